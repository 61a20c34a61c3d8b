/*
 * Returns the capture session's outcome to the caller: the current full and cut paths plus the
 * lists of saved pairs go into the result intent with RESULT_OK, then the activity finishes.
 */
package com.landevio.mpdetector.sampletool;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final SampleDetectActivity activity;

    ConfirmClickListener(SampleDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // These paths belong to the latest capture request, so they can name files that were never
        // written if that save failed.
        intent.putExtra("imageSample", activity.fullImagePath);
        intent.putExtra("imageSampleCut", activity.cutImagePath);
        intent.putExtra("paths", activity.fullPaths);
        intent.putExtra("pathsCut", activity.cutPaths);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
