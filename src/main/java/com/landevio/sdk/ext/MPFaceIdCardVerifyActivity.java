/*
 * Shows a face photo and an ID-card photo whose file paths arrive as intent extras, compares them
 * through MPAlgorithmAgent on an AsyncTask, and returns the similarity to the caller. onCreate
 * starts VerifyTask, and its background step calls verifyFaces, which first runs initVerifier to
 * create the agent. The main-thread step reads the shared searchResult field, puts the score into
 * the result intent and finishes. A null result, status 3 or status -4 all report similarity 0.
 */
package com.landevio.sdk.ext;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.Toast;

import com.landevio.sdk.mpbasecore.ui.MPAlgorithmAgent;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mpfacesearch.FaceSearchInitParam;
import com.landevio.sdk.mpfacesearch.FaceSearchParam;
import com.landevio.sdk.mpfacesearch.FaceSearchResult;

import java.util.HashMap;

public class MPFaceIdCardVerifyActivity extends Activity {
	FaceSearchInitParam searchConfig;
	private MPAlgorithmAgent algorithmAgent;
	private FaceSearchParam searchRequest;
	private FaceSearchResult searchResult;
	private String packageName;
	/**
	 * Copied into searchConfig.flag by initVerifier on each comparison.
	 */
	private int verifyFlag = 6;
	private ImageView faceImageView;
	private ImageView idCardImageView;
	
	/**
	 * Only doInBackground runs off the main thread; execute must get the face path first and the
	 * ID-card path second, because runVerify reads them by index.
	 */
	class VerifyTask extends AsyncTask<String, Integer, FaceSearchResult> {
		private ProgressDialog progressDialog;
		@Override
		protected FaceSearchResult doInBackground(String... params) {
			return runVerify(params);
		}

		@Override
		protected void onPostExecute(FaceSearchResult superResult) {
			showResult(superResult);
		}
		
		@Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MPFaceIdCardVerifyActivity.this);
            progressDialog.setMessage("正在比对中...");
            progressDialog.show();
        }
		
		protected FaceSearchResult runVerify(String... params)  {
			return verifyFaces(params[0],params[1]);
		}
		
		/**
		 * By the time this runs, verifyFaces has stored the returned object in searchResult, so
		 * the status checks below read that field rather than the parameter.
		 */
		protected void showResult(FaceSearchResult superResult) {
			super.onPostExecute(superResult);
			// 比对中屏幕旋转时旧界面已销毁，其对话框不能再关闭，结果由新界面的比对给出
			if(isDestroyed())
			{
				return;
			}
			progressDialog.dismiss();
			// A null result leaves searchResult null as well, so a fresh result with score 0 is
			// created before the intent is filled.
			if(superResult == null)
			{
				Toast.makeText(MPFaceIdCardVerifyActivity.this, "网络异常，请检测网络是否正常！", Toast.LENGTH_SHORT).show();
				searchResult = new FaceSearchResult();
				searchResult.similarity = 0;
			}
			else{
				// Statuses 3 and -4 were already zeroed in verifyFaces and only add the toast
				// here; any other nonzero status passes its similarity through unchanged.
				if(searchResult.status == 0)
				{
					searchResult.similarity = superResult.similarity;			
				}
				else if(searchResult.status == 3)
				{
					Toast.makeText(MPFaceIdCardVerifyActivity.this, "网络异常，请检测网络是否正常！", Toast.LENGTH_SHORT).show();
					searchResult.similarity = 0;
				}
				else if(searchResult.status == -4)
				{
					Toast.makeText(MPFaceIdCardVerifyActivity.this, "网络异常，请检测网络是否正常！", Toast.LENGTH_SHORT).show();
					searchResult.similarity = 0;
				}
			}
			
			// The launching intent is reused, so the caller gets back its own extras plus the
			// similarity extra.
			Intent intent = getIntent();
			intent.putExtra("similarity", searchResult.similarity);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
	
	/**
	 * Runs on the worker thread; the face path goes into imageUrl and the ID-card path into data.
	 */
	private FaceSearchResult verifyFaces(String facePath, String idCardPath) {
		initVerifier();
		
		searchRequest = new FaceSearchParam();
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("apiKey", "YOUR_API_KEY");
		params.put("serviceType", "8"); 
		params.put("responseType", "0");
		params.put("verifyType", "1");
		params.put("template", "");
		searchRequest.properties = params;
		
		searchRequest.imageUrl = facePath;
		searchRequest.data = idCardPath;
		searchResult = (FaceSearchResult)algorithmAgent.executeAlgorithm(searchRequest);
		// These two statuses have their score forced to 0; other nonzero statuses keep whatever
		// similarity the agent returned.
		if(searchResult != null && searchResult.status != 0)
		{
			if(searchResult.status == 3)
			{
				searchResult.similarity = 0;
			}	
			else if(searchResult.status == -4 )
			{
				searchResult.similarity = 0;
			}
			
		}
		return searchResult;
	}
	/**
	 * Fills searchConfig and creates the agent that verifyFaces then runs, all on VerifyTask's
	 * worker thread.
	 */
	private void initVerifier() {
		searchConfig = new FaceSearchInitParam();
		searchConfig.context = this.getApplicationContext();
		searchConfig.flag = verifyFlag;
		// 识别服务地址取自服务器设置，未设置时用默认地址
		String serverIpPort = MpUtils.getString(this, "serverIpPort");
		searchConfig.modelPath = TextUtils.isEmpty(serverIpPort) ? "http://recognition.example/imageRecognition/serviceAlgForFile"
		        : "http://" + serverIpPort + "/imageRecognition/serviceAlgForFile";
		algorithmAgent = new MPAlgorithmAgent(this, 3);
		algorithmAgent.initAlgorithm(new FaceIdCardVerifyConfigProvider(this));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since Android requires window features to be requested
		// before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		Window myWindow = this.getWindow();
		myWindow.setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON, LayoutParams.FLAG_KEEP_SCREEN_ON);

		packageName = getApplicationContext().getPackageName();
		// The layout and view ids are resolved by name for the application's package rather than
		// through R constants.
		setContentView(MpUtils.getResourceId(packageName, "layout", "mp_faceidverify_activity"));

		Intent intent = getIntent();
		String facePath = intent.getStringExtra("facePath");
		String idCardPath = intent.getStringExtra("IdcardPath");
		faceImageView =  (ImageView) findViewById(MpUtils.getResourceId(packageName,"id","ivFaceSample"));
		idCardImageView =  (ImageView) findViewById(MpUtils.getResourceId(packageName, "id", "ivIdCardFront"));
		// A path that cannot be decoded gives a null bitmap, which leaves that view blank while
		// the comparison still runs.
		faceImageView.setImageBitmap(BitmapFactory.decodeFile(facePath));
		idCardImageView.setImageBitmap(BitmapFactory.decodeFile(idCardPath));
		VerifyTask task = new VerifyTask();
		task.execute(facePath,idCardPath);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Still null if the activity is destroyed before the background task has reached
		// initVerifier.
		if (algorithmAgent != null) {
			algorithmAgent.releaseAlgorithm();
		}
	}
}
