/*
 * Routes taps on the home screen's feature grid. The tapped position picks a class from
 * activityClasses and stores it in selectedActivity. Positions 10 to 14 launch that class directly
 * with a fixed typeCode extra; every other position goes through startFeature, which may first ask
 * for camera permission.
 */
package com.landevio.mpdetector;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class MainItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final MainActivity activity;

    MainItemClickListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View aview, int i, long l) {
        // The position must fall within activityClasses, which has 16 entries, or this throws.
        activity.selectedActivity = activity.activityClasses[i];
        // Positions 10 to 14 all hold MainNewActivity, so the typeCode extra is the only thing
        // that tells them apart.
        if (i == 10) {
            Intent intent = new Intent(activity, activity.selectedActivity);
            intent.putExtra("typeCode", 4096);
            activity.startActivity(intent);
        } else if (i == 11) {
            Intent inte = new Intent(activity, activity.selectedActivity);
            inte.putExtra("typeCode", 32);
            activity.startActivity(inte);
        } else if (i == 12) {
            Intent secIntent = new Intent(activity, activity.selectedActivity);
            secIntent.putExtra("typeCode", 16);
            activity.startActivity(secIntent);
        } else if (i == 13) {
            Intent thirdIntent = new Intent(activity, activity.selectedActivity);
            thirdIntent.putExtra("typeCode", 64);
            activity.startActivity(thirdIntent);
        } else if (i == 14) {
            Intent fourthIntent = new Intent(activity, activity.selectedActivity);
            fourthIntent.putExtra("typeCode", 16384);
            activity.startActivity(fourthIntent);
        } else {
            activity.startFeature();
        }
    }
}
