/*
 * Routes taps on a main-screen tool list. Position 0 starts SampleActivity and position 1 starts
 * MPAlgTestToolsActivity, with no extras. Any other position is ignored.
 */
package com.landevio.mpdetector;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.landevio.mpdetector.algtesttools.MPAlgTestToolsActivity;
import com.landevio.mpdetector.sampletool.SampleActivity;

class MainSampleToolClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    MainSampleToolClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        // Cases are adapter row indices, so the order of the list's entries must match these
        // positions.
        switch (position) {
            case 0:
                intent = new Intent(activity, SampleActivity.class);
                activity.startActivity(intent);
                return;
            case 1:
                intent = new Intent(activity, MPAlgTestToolsActivity.class);
                activity.startActivity(intent);
                return;
            default:
                return;
        }
    }
}
