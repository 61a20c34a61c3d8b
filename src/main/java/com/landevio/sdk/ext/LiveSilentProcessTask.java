/*
 * Runs silent liveness detection off the UI thread on the frames the detect activity saved. A
 * non-cancelable spinner is shown from onPreExecute until onPostExecute.
 */
package com.landevio.sdk.ext;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.landevio.sdk.mplivedetect.LiveDetectInput;

import java.io.File;
import java.util.ArrayList;

/** Background task — runs silent liveness detection on saved frames. */
class LiveSilentProcessTask extends AsyncTask<Void, Boolean, Integer> {

    final MPLiveSilentDetectActivity activity;

    LiveSilentProcessTask(MPLiveSilentDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        long start = System.nanoTime();

        LiveDetectInput liveInput = new LiveDetectInput();
        liveInput.messages = new ArrayList<String>();
        // Paths follow savePath/imageNamePrefix + index + .jpg. With prefix "live" and captureNum
        // 3, that gives live0.jpg, live1.jpg and live2.jpg.
        for (int i = 0; i < activity.captureNum; i++) {
            liveInput.messages
                    .add(activity.savePath + File.separator + activity.imageNamePrefix + i + ".jpg");
        }

        // Runs the engine on this background thread. The verdict is not read here, and the
        // returned 1 carries no outcome.
        activity.initAgent.executeAlgorithm(liveInput);

        long finish = System.nanoTime();
        long elapsed = finish - start;

        return 1;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage(
                activity.getStringResource(activity.getApplicationContext(), "mp_livesilent_processing"));
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // setCancelable(false) keeps back presses from closing the dialog, so only onPostExecute
        // dismisses it.
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();
    }
}
