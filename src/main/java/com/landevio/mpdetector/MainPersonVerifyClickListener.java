/*
 * Maps a tapped row of a main-screen list to an activity launch. Rows 0 and 1 both open
 * PersonVerifyActivity, row 2 opens MPBillhtlperActivity, and each launch carries a different
 * "typeApp" string extra. Any other position does nothing.
 */
package com.landevio.mpdetector;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.landevio.mpdetector.billhelper.MPBillhtlperActivity;
import com.landevio.mpdetector.personverify.PersonVerifyActivity;

class MainPersonVerifyClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    MainPersonVerifyClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        // Position is the row's index in the adapter, so reordering the list's entries changes
        // which screen each row opens.
        switch (position) {
            case 0:
                intent = new Intent(activity, PersonVerifyActivity.class);
                intent.putExtra("typeApp", "personVerify");
                activity.startActivity(intent);
                return;
            case 1:
                // This is the same target as row 0; only the "typeApp" value "zhudaibao" tells the
                // two launches apart.
                intent = new Intent(activity, PersonVerifyActivity.class);
                intent.putExtra("typeApp", "zhudaibao");
                activity.startActivity(intent);
                return;
            case 2:
                intent = new Intent(activity, MPBillhtlperActivity.class);
                intent.putExtra("typeApp", "zhuzhangbao");
                activity.startActivity(intent);
                return;
            default:
                return;
        }
    }
}
