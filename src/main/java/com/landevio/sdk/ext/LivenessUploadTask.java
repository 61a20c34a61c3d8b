package com.landevio.sdk.ext;

import android.content.Intent;
import android.os.AsyncTask;

import com.landevio.sdk.mpbasecore.http.SilentResult;
import com.landevio.sdk.mpbasecore.http.DefaultHttpClient;

import java.util.HashMap;

class LivenessUploadTask  extends AsyncTask {
	
	final MPLiveDetectActivity activity;

	LivenessUploadTask(MPLiveDetectActivity a) {
		activity = a;
	}


	protected String uploadLivenessImages(Void... voids) {
		activity.networkConfig = new DefaultHttpClient(activity.createUploadConfig());
		activity.networkConfig.setupConnection("http://203.0.113.48:6600/LivenessDetection/LivenessDetectByImages.do",
				null);

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("content_data", activity.buildMultipartText(activity.getUploadTextParams()));
		params.put("file_list", activity.getUploadFiles());

		SilentResult result = activity.networkConfig.sendRequest(params);
		activity.networkConfig.disconnect();
		String responseText = activity.parseResponse(result);
		return responseText;
	}


	protected void finishWithResult(String responseText) {
		super.onPostExecute(responseText);
		int code = activity.parseResultCode(responseText);
		if (code == 2) {
			Intent resultIntent = new Intent();
			resultIntent.putExtra("result", activity.buildResultJson(0, activity.savePath));
			activity.setResult(-1, resultIntent);
			if (activity.cameraHelper != null) {
				activity.cameraHelper.release();
				activity.cameraHelper = null;
			}
			activity.finish();
		} else {
			Intent resultIntent = new Intent();
			resultIntent.putExtra("result", activity.buildResultJson(-1, activity.savePath));
			activity.setResult(-1, resultIntent);
			if (activity.cameraHelper != null) {
				activity.cameraHelper.release();
				activity.cameraHelper = null;
			}
			activity.finish();
		}
	}


	@Override
	protected Object doInBackground(Object[] params) {
		return uploadLivenessImages((Void[]) params);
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
