/*
 * Runs one 1-vs-1 comparison off the UI thread for StartRecognitionListener and reaches the
 * activity through that listener. onPreExecute shows a progress dialog and stores it on the
 * activity. The background step initialises the algorithm agent with FLAG_ALG and calls the local
 * or remote similarity method. onPostExecute dismisses the dialog and makes the start button
 * clickable again.
 */
package com.landevio.mpdetector.facesearch1vs1;

import android.app.ProgressDialog;
import android.os.AsyncTask;

class RecognitionTask extends AsyncTask<Void, Integer, Void> {

    final StartRecognitionListener listener;


    RecognitionTask(StartRecognitionListener listener) {
        this.listener = listener;
    }

    protected Void doRecognition(Void... arg0) {

        listener.activity.initAlgorithmAgent(listener.activity.FLAG_ALG);
        // The low bit picks the route: the local tab's 5 gives 5 & 1 = 1 (local), and the remote
        // tab's 6 gives 6 & 1 = 0 (remote).
        if ((listener.activity.FLAG_ALG & 1) > 0) {
            listener.activity.getFeatureSimilarity_1vs1_local();
        } else {
            listener.activity.getFeatureSimilarity_1vs1_remote_RVSP();
        }
        return null;
    }

    protected void handleResult(Void result) {
        super.onPostExecute(result);
        // Dismisses the dialog created in onPreExecute and re-enables the button that
        // StartRecognitionListener disabled before calling execute.
        listener.activity.mProgressDialog.dismiss();
        listener.activity.mBtnStart.setClickable(true);
    }

    protected void handleProgress(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected Void doInBackground(Void... params) {
        return doRecognition(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        handleResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.activity.mProgressDialog = ProgressDialog.show(listener.activity, "", "正在识别，请稍后");
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        handleProgress(values);
    }
}
