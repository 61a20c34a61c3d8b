/*
 * Runs liveness detection in the background on saved sample frames. The task returns no outcome,
 * and the engine call produces the result.
 */
package com.landevio.sdk.ext;

import android.os.AsyncTask;

import com.landevio.sdk.mplivedetect.LiveDetectInput;

import java.io.File;
import java.util.ArrayList;

/** Background task — runs liveness detection on collected sample frames. */
class SampleDetectTask extends AsyncTask<Void, Boolean, Integer> {

    final MPLiveSilentSampleActivity activity;

    SampleDetectTask(MPLiveSilentSampleActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        long start = System.nanoTime();

        LiveDetectInput liveInput = new LiveDetectInput();
        liveInput.messages = new ArrayList<String>();
        // The frame count is fixed at 3, and paths are savePath/filePrefix + 0..2 + .jpg; for
        // example, prefix "s" gives s0.jpg, s1.jpg and s2.jpg.
        for (int i = 0; i < 3; i++) {
            liveInput.messages
                    .add(activity.savePath + File.separator + activity.filePrefix + i + ".jpg");
        }

        // Runs on this worker thread until the engine call returns. The returned 1 is the same
        // whatever the engine decides.
        activity.algorithmAgentLive.executeAlgorithm(liveInput);

        long finish = System.nanoTime();
        long elapsed = finish - start;

        return 1;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
