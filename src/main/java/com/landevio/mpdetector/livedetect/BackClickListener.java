/*
 * Finishes the result activity when its back control is clicked, which returns the user to the
 * screen beneath it in the task.
 */
package com.landevio.mpdetector.livedetect;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final LiveDetectResultActivity activity;

    BackClickListener(LiveDetectResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
