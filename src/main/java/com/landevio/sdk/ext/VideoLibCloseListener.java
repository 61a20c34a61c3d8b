/*
 * On click, finishes the activity directly, without stopping recording or setting a result here.
 */
package com.landevio.sdk.ext;

import android.view.View;

class VideoLibCloseListener implements View.OnClickListener {
    final MPVideoLibActivity activity;

    VideoLibCloseListener(MPVideoLibActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
