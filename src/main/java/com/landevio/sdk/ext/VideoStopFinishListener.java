/*
 * On click, stops recording first and then calls successFinish(), whereas the close listener only
 * finishes.
 */
package com.landevio.sdk.ext;

import android.view.View;

class VideoStopFinishListener implements View.OnClickListener {
    final MPVideoLibActivity activity;

    VideoStopFinishListener(MPVideoLibActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.stopVideo();
        activity.successFinish();
    }
}
