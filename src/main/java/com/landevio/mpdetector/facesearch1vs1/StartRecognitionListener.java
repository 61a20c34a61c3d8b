/*
 * Start-button handler. It runs a RecognitionTask only when both image-ready flags are set and
 * both static image paths are non-null; otherwise it shows a short toast.
 */
package com.landevio.mpdetector.facesearch1vs1;

import android.view.View;
import android.widget.Toast;

import com.landevio.mpdetector.R;

class StartRecognitionListener implements View.OnClickListener {

    final MPFaceSearch1vs1Activity activity;

    StartRecognitionListener(MPFaceSearch1vs1Activity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.mImg1Ok && activity.mImg2Ok && MPFaceSearch1vs1Activity.mImagePath[0] != null
                && MPFaceSearch1vs1Activity.mImagePath[1] != null) {
            // Disabling the button before starting prevents a second concurrent task;
            // RecognitionTask's onPostExecute restores clickability.
            activity.mBtnStart.setClickable(false);
            RecognitionTask task = new RecognitionTask(this);
            task.execute();
        } else {
            Toast.makeText(activity, R.string.tv_facesearch_1vs1_tips_no_takephoto, Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
