/*
 * Back button of the start screen; pressing it finishes the activity.
 */
package com.landevio.mpdetector.livedetect;

import android.view.View;

class StartBackListener implements View.OnClickListener {

    final LiveDetectStartActivity activity;

    StartBackListener(LiveDetectStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
