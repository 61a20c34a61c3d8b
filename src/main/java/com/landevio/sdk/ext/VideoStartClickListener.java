/*
 * On click, calls activity.startVideo() directly; the face-quality and liveness handlers instead
 * wait for a preview width before starting.
 */
package com.landevio.sdk.ext;

import android.view.View;

class VideoStartClickListener implements View.OnClickListener {
    final MPVideoLibActivity activity;

    VideoStartClickListener(MPVideoLibActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startVideo();
    }
}
