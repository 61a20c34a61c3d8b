/*
 * On click, stops recording and then finishes; this path sets no result intent.
 */
package com.landevio.sdk.ext;

import android.view.View;

class LiveDetectStopListener implements View.OnClickListener {
    final MPVideoLibLiveDetectActivity activity;

    LiveDetectStopListener(MPVideoLibLiveDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.stopVideo();
        activity.finish();
    }
}
