/*
 * Runs the detection engine on a background thread over three face images saved under the circle
 * activity's savePath. doInBackground builds the image paths and hands them to the activity's
 * detectAgent. The task itself always returns 1, and onPostExecute only passes that value to the
 * base AsyncTask.
 */
package com.landevio.sdk.ext;

import android.os.AsyncTask;

import com.landevio.sdk.mplivedetect.LiveDetectInput;

import java.io.File;
import java.util.ArrayList;

class CircleFaceAlgorithmTask    extends AsyncTask {
final MPLiveDetectCircleActivity activity;

	CircleFaceAlgorithmTask(MPLiveDetectCircleActivity activity) {
		this.activity = activity;
	}


	protected Integer runFaceAlgorithm(Void... voids) {
		LiveDetectInput detectInput = new LiveDetectInput();
		detectInput.messages = new ArrayList<>();
		// Builds savePath/face_from_live_detect_0.jpg through _2.jpg, so the images are expected
		// under exactly those names.
		for (int i = 0; i < 3; i++) {
			detectInput.messages.add(activity.savePath + File.separator + "face_from_live_detect_" + i + ".jpg");
		}
		activity.detectAgent.executeAlgorithm(detectInput);
		return 1;
	}


	protected void handleAlgorithmResult(Integer faceResult) {
		// Nothing on the activity changes here; the value 1 is only passed to the base
		// implementation.
		super.onPostExecute(faceResult);
	}


	@Override
	protected Object doInBackground(Object[] params) {
		return runFaceAlgorithm();
	}


	@Override
	protected void onPostExecute(Object faceResult) {
		handleAlgorithmResult((Integer) faceResult);
	}


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
