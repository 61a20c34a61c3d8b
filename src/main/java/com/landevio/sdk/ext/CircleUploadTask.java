/*
 * Uploads the circle activity's liveness images and text fields to a server, then finishes the
 * activity based on the reply. doInBackground creates an HTTP client from the activity's upload
 * config, sends one request, disconnects and turns the reply into text. onPostExecute runs on the
 * main thread and parses a code from that text. It reports success only for code 2 and releases
 * the camera in both cases.
 */
package com.landevio.sdk.ext;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.landevio.sdk.mpbasecore.http.SilentResult;
import com.landevio.sdk.mpbasecore.http.DefaultHttpClient;
import com.landevio.sdk.mpbasecore.util.MpUtils;

import java.util.HashMap;

class CircleUploadTask  extends AsyncTask {
final MPLiveDetectCircleActivity activity;

	CircleUploadTask(MPLiveDetectCircleActivity activity) {
		this.activity = activity;
	}


	protected String uploadLivenessImages(Void... voids) {
		// Each run creates a new client and stores it on the activity, replacing any earlier one.
		activity.httpClient = new DefaultHttpClient(activity.createUploadConfig());
		// 上传服务器地址取自服务器设置 serverIpPort，未设置时用默认地址
		String ipPort = MpUtils.getString(activity, "serverIpPort");
		if (TextUtils.isEmpty(ipPort)) {
			ipPort = "203.0.113.48:6600";
		}
		// The endpoint is plain HTTP on the chosen host and port, with a fixed path.
		activity.httpClient.setupConnection("http://" + ipPort + "/LivenessDetection/LivenessDetectByImages.do",
				null);

		HashMap<String, Object> params = new HashMap<String, Object>();
		// The request carries two entries: content_data holds the text parameters built into
		// multipart text, and file_list holds the files to send.
		params.put("content_data", activity.buildMultipartText(activity.getUploadTextParams()));
		params.put("file_list", activity.getUploadFiles());

		SilentResult result = activity.httpClient.sendRequest(params);
		// The connection is closed as soon as sendRequest returns, before the reply is converted
		// to text.
		activity.httpClient.disconnect();
		String responseText = activity.getSilentText(result);
		return responseText;
	}


	protected void finishWithResult(String responseText) {
		super.onPostExecute(responseText);
		int code = activity.parseResultCode(responseText);
		// Only code 2 counts as a pass and gives status 0; every other code gives -1.
		if (code == 2) {
			Intent resultIntent = new Intent();
			resultIntent.putExtra("result", activity.buildResultJson(0, activity.savePath));
			activity.setResult(Activity.RESULT_OK, resultIntent);
			if (activity.camera != null) {
				activity.camera.release();
				activity.camera = null;
			}
			activity.finish();
		} else {
			Intent resultIntent = new Intent();
			resultIntent.putExtra("result", activity.buildResultJson(-1, activity.savePath));
			activity.setResult(Activity.RESULT_OK, resultIntent);
			if (activity.camera != null) {
				activity.camera.release();
				activity.camera = null;
			}
			activity.finish();
		}
	}


	@Override
	protected Object doInBackground(Object[] params) {
		return uploadLivenessImages();
	}


	@Override
	protected void onPostExecute(Object responseText) {
		finishWithResult((String) responseText);
	}


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
