/*
 * Starts SampleDetectActivity with startActivity and no extras, so unlike the other buttons no
 * result is delivered back to MainNewActivity.
 */
package com.landevio.mpdetector.rvsp;

import android.content.Intent;
import android.view.View;

import com.landevio.mpdetector.sampletool.SampleDetectActivity;

class SampleDetectClickListener implements View.OnClickListener {
    final MainNewActivity activity;

    SampleDetectClickListener(MainNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.context, SampleDetectActivity.class);
        activity.startActivity(intent);
    }
}
