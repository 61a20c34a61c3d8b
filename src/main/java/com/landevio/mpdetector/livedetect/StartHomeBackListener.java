/*
 * Back button of the start home screen; pressing it just finishes the activity.
 */
package com.landevio.mpdetector.livedetect;

import android.view.View;

class StartHomeBackListener implements View.OnClickListener {

    final LiveDetectStartHomeActivity activity;

    StartHomeBackListener(LiveDetectStartHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
