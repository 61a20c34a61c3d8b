/*
 * On click, stops recording before finishing the activity; this path sets no result.
 */
package com.landevio.sdk.ext;

import android.view.View;

class FaceQualStopFinishListener implements View.OnClickListener {
    final MPVideoLibFaceQualActivity activity;

    FaceQualStopFinishListener(MPVideoLibFaceQualActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.stopVideo();
        activity.finish();
    }
}
