/*
 * Runs a two-sided ID card capture-and-OCR screen and returns the recognised fields to its caller
 * as JSON. Tapping the front or reverse button opens MPIDCardQualDetectActivity for a side, and
 * onActivityResult takes that activity's static previewBitmap and shows it. It then runs OcrTask,
 * which packs the pixels into an IDCardParam and calls mAlgAgent off the main thread.
 * handleOcrResult parses the text into frontResult or reverseResult, keyed by sideFlag. Once both
 * sides hold text, buildResultJson runs and the activity finishes with RESULT_OK. ocrRunning is
 * set for the whole span and makes the back key do nothing.
 */
package com.landevio.sdk.ext;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.ui.MPAbsAlgorithmActivity;
import com.landevio.sdk.mpbasecore.ui.MPAlgorithmAgent;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mpidcardocr.IDCardParam;
import com.landevio.sdk.mpidcardocr.IDCardRemoteParam;
import com.landevio.sdk.mpidcardocr.IDCardResult;

import java.io.File;
import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class MPIDCardOCRActivity extends MPAbsAlgorithmActivity {

	static final String TAG = "MPIDCardOCRActivity";  // ¸÷ÖÖºê
	private ImageButton frontCardButton;  //Ç°ÅÄÕÕ°´Å¥
	private ImageButton reverseCardButton;
	private ImageView frontImageView;
	private ImageView reverseImageView;
	private ImageView frontSuccBg;  //ÅÄÕÕ³É¹¦±³¾°
	private ImageView reverseSuccBg;
	private TextView frontTipText;  //Çë½«Éí·ÝÖ¤Õýà¤²à×¼È··ÅÔÚ¿òÄÚÄ¿Ê¶ÏÄâ
	private TextView reverseTipText;
	TextView frontSuccText;  //OCR×´Ì¬TEXT
	TextView reverseSuccText;
	private Button backButton;
	private long startTime;

	private long elapsedTime;
	private String packageName;
	IDCardResult ocrResult;  //OCR½á¹û
	private String  savePath;
	private IDCardParam ocrInput; //OCRÊäÈë²ÎÊý
	private ProgressDialog progressDialog;
	AlgorithmConfig initParam;  // OCRÊÚÈ¨²ÎÊý
	/**
	 * Side of the capture being processed, taken from the "cardflag" extra: 1 is the front, -1 is
	 * the reverse, and any other value updates neither side.
	 */
	private int sideFlag;    //Ö¤¼þÀàÐÍ 1 Õý 0 Î´Öª -1 ·´
	private String frontResult;  //OCR½á¹û
	private String reverseResult;  //OCR½á¹û
	/**
	 * Read from the "modeflag" extra and only passed on to the detect activity.
	 */
	private int modeFlag;  //0 ±¾µØOCR   1 ÕúÍø¾»OCR  2 Á½ÖÖOCR
	/**
	 * Defaults to 1 when the extra is absent; only forwarded to the detect activity.
	 */
	private int saveFlag = 1;    //0 ²»±£´æÕÕÆ¬   1 ±£´æÕýÃæ  2½ö·´Ãæ 3 ¶¼±£´æ
	/**
	 * initData overwrites this with false when the "faceflag" extra is missing, so the true
	 * initialiser only holds before onCreate.
	 */
	private boolean faceFlag = true;   //ÎÞÓÃ
	private boolean ocrRunning = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request 99 with RESULT_OK is handled; cancelled or other results leave the screen
		// unchanged.
		switch(requestCode) {
		case 99:  //ÊÕµ½Í¼Ïñº¬ÓÐÖ¤¼þÐÅÏ¢
			switch(resultCode) {
			case Activity.RESULT_OK:
				ocrRunning = true;
				sideFlag = data.getIntExtra("cardflag", 0);
				Logger.debug(TAG, "onActivityResult flag = " + sideFlag);
				// A flag of 0 is only logged; processing continues, but showCaptureResult and
				// handleOcrResult then match neither side.
				if (sideFlag==0) {
					Logger.debug(TAG, "onActivityResult -> flag = 0 ,take pic fail");
				}
				Bitmap mBitmap = MPIDCardQualDetectActivity.previewBitmap;
				if (mBitmap!=null){
					//½«Í¼ÏñÏÔÊ¾³öÀ´
					showCaptureResult(sideFlag, mBitmap);
					// The bitmap comes from a static field of the detect activity rather than the
					// result Intent, so it must be set there before this result arrives.
					new OcrTask().execute(new Bitmap[]{mBitmap});
				}else{
					Logger.debug(TAG, "onActivityResult -> MPIDCardQualDetectActivity.mBitmap is null");
					ocrRunning = false;
				}
				break;
			}
		}
	}
    class OcrTask extends AsyncTask {
        /**
		* ÔÚºóÌ¨Ö´ÐÐ,ÀàËÆÏß³Ì,Ö´ÐÐocr
		*/
        protected IDCardResult doOcr(Bitmap... bitmaps){
        	Logger.debug(TAG, "doInBackground");
        	prepareOcrInput(bitmaps[0]);
        	long start_time = System.nanoTime();
        	// Runs on the AsyncTask worker thread; the result is stored in ocrResult as well as
        	// returned to onPostExecute.
        	ocrResult = (IDCardResult) mAlgAgent.executeAlgorithm(ocrInput);
        	long stop_time = System.nanoTime();
        	// Nanoseconds divided by 1,000,000 gives milliseconds, e.g. 250,000,000 ns logs 250.
        	Logger.debug(TAG, "one pic rec use time:"+(stop_time-start_time)/1000000+"hs");
            return  ocrResult;
        }
        /**
		 * OcrÖ´ÐÐºóÔÚÖ÷ÏßµÈ´ý³bug,Ëã·¨½á¹ûÊä³ö
		 * @param result
         */
        protected void onOcrDone(IDCardResult result){
			super.onPostExecute(result);
			handleOcrResult(result);
			// Cleared only after the result is handled, so the back key stays blocked until the UI
			// reflects the outcome.
			ocrRunning = false;
		}

        @Override
        protected Object doInBackground(Object[] objects) {
            return doOcr((Bitmap[])objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onOcrDone((IDCardResult)o);
        }
		/**
		 * ÔÚÖ±ÐÐocr Ö®Ç°ÔÚÖ÷Ïß³ÌÏÔÊ¾ProgressDialog
		 * ÒÔ±çÊ¶"¹·Ê¶±ð" ×´Ì¬
		 */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
			progressDialog = new ProgressDialog(MPIDCardOCRActivity.this);
			progressDialog.setTitle(getStringRes(getApplicationContext(),"mp_idcard_reming_pic_is_ocring"));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			// Both buttons are hidden only after both sides have been captured, so the spinner
			// appears only for the second OCR pass. onOcrFail and the success path dismiss it
			// under the same condition.
			if(frontCardButton.getVisibility()!=View.VISIBLE && reverseCardButton.getVisibility()!=View.VISIBLE)
				progressDialog.show();
        }
    }
	/**
	 * ÍÆËÍocr½á¹û
	 * @Param result : ocr½á¹û
	 */
	private void handleOcrResult(IDCardResult result){
		String card_msg=null;
		// The text is cut at the first "#$". "$" is then removed and "#" becomes ",". For example
		// "Name:A#Sex:B#$x" gives "Name:A,Sex:B" with score 2. When "#$" is missing or at index 0
		// the message is "", which scores -1 and counts as a failure.
		if (result!=null && !TextUtils.isEmpty(result.text)){
			int len = result.text.indexOf("#$");
			String detc_result = "";
			if(len > 0) {
				detc_result = result.text.substring(0, len);
			} else {
				detc_result = "";
			}
			card_msg = detc_result.replace("$","");
			card_msg = card_msg.replace("#", ",");
			int sucFlag = countFieldScore(card_msg);
			Logger.debug(TAG,"idCardOcr() card msg -> "+result.text);
			//³É¹¦Ê¶±ðOCR
			if (sideFlag == 1){
				if (sucFlag>0){
					frontResult = card_msg;
					onFrontSucc();
				}else{
					onOcrFail();
				}
			}
			if (sideFlag == -1){
				if (sucFlag>0){
					reverseResult = card_msg;
					onReverseSucc();
				}else{
					onOcrFail();
				}
			}
			// Runs after each successful side. The JSON is built only once both results hold more
			// than two characters, whichever side finished last.
			if (frontResult!=null && frontResult.length()>2 && reverseResult!=null && reverseResult.length()>2){
				Logger.debug(TAG,"OCR THREAD ->OCR FINISH RESULT = "+frontResult+reverseResult);
				String retJson = buildResultJson();
				progressDialog.dismiss();
				backToActivity(retJson);
			}
		} else {
			onOcrFail();
		}
	}
	/**
	 * ¼ÆËãÃ¿¸öocr½á¹ûµÄÓÐÐ§ÐÔ
	 *
	 */
	private int countFieldScore(String ostr){
		int score = 0;
		String[] field;
		field = ostr.split(",");
		for(int i=0; i<field.length;i++) {
			String[] sub = field[i].split(":");
			if(sub.length <= 1)
				score--;
			else
				score++;
		}
		return score;
	}

	private String getStringRes(Context con, String res) {
		// Resource ids are looked up by name against packageName, so onCreate must resolve
		// packageName before any call.
		return con.getResources().getString(MpUtils.getResourceId(packageName, "string", res));
	}
	private void initData() {
		Logger.debug(TAG, "initData()");
		// Reads the launch extras. savePath falls back to a folder under external storage, and
		// mkdirs creates any missing parent directories.
		modeFlag = getIntent().getIntExtra("modeflag", 0);
		saveFlag = getIntent().getIntExtra("saveflag", 1);
		faceFlag = getIntent().getBooleanExtra("faceflag", false);   //·µÎÞ×÷ÓÃ
		Logger.debug(TAG, "initData() -> modeflag = "+modeFlag);
		packageName = getIntent().getStringExtra("package");

		savePath = getIntent().getStringExtra("savepath");
		if(TextUtils.isEmpty(savePath)){
			savePath = Environment.getExternalStorageDirectory()+"/Landevio/APP/idcard/";
		}
		File file=new File(savePath);
		if(!file.exists()){
			file.mkdirs();
		}
	}
	void startQualDetect(int flag){
		Intent intent = new Intent(this, MPIDCardQualDetectActivity.class);
		intent.putExtra("cardflag", flag);
		intent.putExtra("modeflag", modeFlag);
		intent.putExtra("saveflag", saveFlag);
		intent.putExtra("savepath", savePath);
		// Request code 99 must match the case in onActivityResult, or the captured image is never
		// processed.
		startActivityForResult(intent, 99);
	}
	private void showCaptureResult(int flag, Bitmap bitmap){
		// The capture button and tip are hidden for the side shown. The progress dialog and
		// onOcrFail rely on this visibility to tell when both sides are in progress.
		if(flag==1) {
			frontCardButton.setVisibility(View.GONE);
			frontTipText.setVisibility(View.GONE);
			frontSuccBg.setVisibility(View.VISIBLE);
			frontSuccText.setText(getStringRes(getApplicationContext(), "mp_idcard_take_pic_succ"));
			frontSuccText.setVisibility(View.VISIBLE);
			frontImageView.setImageBitmap(bitmap);
		}
		if(flag==-1) {
			reverseCardButton.setVisibility(View.GONE);
			reverseTipText.setVisibility(View.GONE);
			reverseSuccBg.setVisibility(View.VISIBLE);
			reverseSuccText.setText(getStringRes(getApplicationContext(), "mp_idcard_take_pic_succ"));
			reverseSuccText.setVisibility(View.VISIBLE);
			reverseImageView.setImageBitmap(bitmap);
		}
	}
	@SuppressLint("NewApi")
	private void prepareOcrInput(Bitmap bitmap){
		// Buffer sized to the bitmap's byte count so copyPixelsToBuffer fits the raw pixels, whose
		// backing array becomes imageData.
		ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getByteCount());
		bitmap.copyPixelsToBuffer(byteBuffer);
		ocrInput = new IDCardParam();
		// The flag bit and savePath are set only for front captures when faceFlag is true;
		// otherwise flag is cleared.
		if (faceFlag && sideFlag==1){
			ocrInput.flag = ocrInput.flag|1;
			ocrInput.savePath = savePath;
 		}
		else{
			ocrInput.flag = 0;
		}
		ocrInput.imageData = byteBuffer.array();
		ocrInput.width = bitmap.getWidth();
		ocrInput.height = bitmap.getHeight();
		ocrInput.channels = 2;
		// The side value is passed through the stride field.
		ocrInput.stride = sideFlag;  //ÕýÃæ1£¬·´Ãæ-1
	}
	private void initViews(){
		frontCardButton=(ImageButton) findViewById(MpUtils.getResourceId(packageName, "id", "img_btn_card_front"));
		frontImageView = (ImageView) findViewById(MpUtils.getResourceId(packageName, "id", "img_idcard_front"));
		reverseImageView = (ImageView) findViewById(MpUtils.getResourceId(packageName, "id", "img_idcard_reverse"));
		frontSuccBg = (ImageView) findViewById(MpUtils.getResourceId(packageName, "id", "img_take_front_succ_bg"));
		reverseSuccBg = (ImageView) findViewById(MpUtils.getResourceId(packageName, "id", "img_take_reverse_succ_bg"));
		reverseCardButton=(ImageButton) findViewById(MpUtils.getResourceId(packageName, "id", "img_btn_card_reverse"));
		frontTipText=(TextView) findViewById(MpUtils.getResourceId(packageName, "id", "tv_take_pic_front"));
		reverseTipText=(TextView) findViewById(MpUtils.getResourceId(packageName, "id", "tv_take_pic_reverse"));
		frontSuccText = (TextView) findViewById(MpUtils.getResourceId(packageName, "id", "tv_take_front_succ"));
		reverseSuccText = (TextView) findViewById(MpUtils.getResourceId(packageName, "id", "tv_take_reverse_succ"));
		backButton=(Button) findViewById(MpUtils.getResourceId(packageName, "id", "titleBackBtn"));


		// Success backgrounds and texts start hidden; the card buttons start visible, which the
		// dialog logic depends on.
		frontSuccBg.setVisibility(View.GONE);
		reverseSuccBg.setVisibility(View.GONE);
		frontSuccText.setVisibility(View.GONE);
		reverseSuccText.setVisibility(View.GONE);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		frontCardButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startQualDetect(1);
				// startTime is set only for front captures, so onFrontSucc measures from the front
				// tap through OCR.
				startTime = System.nanoTime();
			}
		});
		reverseCardButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startQualDetect(-1);
			}
		});
		
	}
	private void backToActivity(String target) {
		Logger.debug(TAG, "backToActivity() card msg -> "+frontResult+reverseResult);

		Intent intent = new Intent();
		intent.putExtra("cardmsg", target);
		setResult(Activity.RESULT_OK, intent);
		// Blocks the main thread for 100 ms between setting the result and finishing.
		SystemClock.sleep(100);
		finish();
	}
	private void onFrontSucc() {
		Logger.debug(TAG, "onIDCardOcrFrontSucc() -> ocr succ, mFlag = " + this.sideFlag);
		frontSuccText.setVisibility(View.VISIBLE);
		frontSuccText.setText(getStringRes(getApplicationContext(), "mp_idcard_remind_ocr_succ"));
		// Elapsed time is logged in milliseconds, e.g. 1,500,000,000 ns becomes 1500.
		elapsedTime = System.nanoTime()-startTime;
		Logger.debug(TAG, "one pic total use time = "+elapsedTime/1000000+"hs");
	}
	private void onReverseSucc() {
		Logger.debug(TAG, "onIDCardOcrReverseSucc() -> ocr succ, mFlag = " + this.sideFlag);
		reverseSuccText.setVisibility(View.VISIBLE);
		reverseSuccText.setText(getStringRes(getApplicationContext(), "mp_idcard_remind_ocr_succ"));
	}
	private void onOcrFail() {
		Logger.debug(TAG, "onIDCardOcrFail() -> ocr fail, mFlag = " + this.sideFlag);
		// Dismisses only when the dialog could have been shown, i.e. both buttons hidden. The
		// failed side's button is then made visible again so that side can be recaptured.
		if (frontCardButton.getVisibility()!=View.VISIBLE && reverseCardButton.getVisibility()!=View.VISIBLE) {
			progressDialog.dismiss();
		}
		if (sideFlag == 1) {
			frontSuccText.setVisibility(View.VISIBLE);
			frontSuccText.setText(getStringRes(getApplicationContext(), "mp_idcard_remind_ocr_fail"));
			frontCardButton.setVisibility(View.VISIBLE);
		}
		if (sideFlag == -1) {
			reverseSuccText.setVisibility(View.VISIBLE);
			reverseSuccText.setText(getStringRes(getApplicationContext(), "mp_idcard_remind_ocr_fail"));
			reverseCardButton.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onBackPressed() {
		Logger.info("onBackPressed", "onBackPressed enter");
		// While OCR runs the back key is swallowed, so the activity can't finish mid-task.
		if ( ocrRunning ) {
			// if ocr running ,do not deal with key event
			Logger.info("idocr", "ocr running");
		} else {
			super.onBackPressed();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Intent extras are read first so packageName and savePath are set before the base class
		// and the layout lookup. requestWindowFeature must precede setContentView.
		initData();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		checkCameraPermission();
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	              WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
	              WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// An empty or missing "package" extra falls back to the app's own package for resource
		// lookups.
		if (TextUtils.isEmpty(packageName)) {
			packageName = getApplicationContext().getPackageName();
		}
		setContentView(MpUtils.getResourceId(packageName, "layout", "mp_idcard_activity_idcardorc"));

		initViews();

	}

	@Override
	protected void onDestroy() {
		// Clearing both results ensures a later instance starts without a stale side.
		frontResult = null;
		reverseResult = null;
	  	super.onDestroy();		
	}

	@Override
	protected boolean onDetectedSuccess(String content, Bitmap bitmap) {
		return true;
	}

	@Override
	protected void onDetectedRestart() {
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void constructInitParam() {

		// The base class supplies the algorithm setup; this provides its configuration with flag 0
		// and the application context.
		initParam = new IDCardRemoteParam();
		initParam.flag = 0;
		initParam.context = getApplicationContext();
		
	}

	@Override
	protected void initAlgorithmAgent() {
		mAlgAgent = new MPAlgorithmAgent(this, 6);

	}

	@Override
	protected void initAlgorithmListener() {
		mListener = new IDCardOcrConfigProvider(this);
	  
	}


	private static boolean needsPermissionCheck() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	private void checkCameraPermission() {
		// Runtime camera permission applies only from API 23. Earlier versions go straight to
		// onCameraReady, which has an empty body.
		if(!needsPermissionCheck()) {
			onCameraReady();
			return;
		}
		String strPermCamera = Manifest.permission.CAMERA;
		if(checkSelfPermission(strPermCamera) != PackageManager.PERMISSION_GRANTED) {
			shouldShowRequestPermissionRationale(strPermCamera);
			// Request code 0 is what onRequestPermissionsResult checks.
			requestPermissions(new String[]{strPermCamera}, 0);

		} else {
			onCameraReady();

		}
	}

	private void onCameraReady() {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 0) {
			// An empty grant array leaves the screen as it is without a message.
			if( grantResults.length == 0) {
				return;
			}
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				onCameraReady();
			} else {
				Toast.makeText(this, "Camera permission reject!", Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	protected void onAlgorithInit(int initRet) {
		// A negative init result shows a toast and closes the screen, since OCR can't run.
		if ( initRet < 0 ) {
			Toast.makeText(this, "Algorithm init fail!", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	

	
	/**
	 * ½«½á¹û×öÒ»¸ö¼òµ¥µÄÕûÀí,²¢°ÑÆäÒÔjson·½Ê½·µ»Ø
	 * @return
	 */
	private String buildResultJson(){
		JSONObject resultObj=new JSONObject();//¶ÔÏó
		JSONObject contentObj=new JSONObject();
		JSONObject frontInfoObj=new JSONObject();
		JSONObject backInfoObj=new JSONObject();
		// Each side's message is split into "label:value" pairs. Only pairs with exactly one colon
		// are kept, so a value containing a colon is dropped. Labels are matched exactly against
		// nameStrArray or backnameStrArray, and the matching index picks the JSON key from
		// idStrArray or backidStrArray. Unknown labels are skipped.
		String[] msg1 = frontResult.split(",");
		String[] msg2 = reverseResult.split(",");
		String[] idStrArray={"name","gender","nation","date_of_birth","address","id_number"};
		String[] nameStrArray={"\u59d3\u540d",	"\u6027\u522b","\u6c11\u65cf",	"\u51fa\u751f","\u4f4f\u5740","\u8eab\u4efd\u8bc1\u53f7\u7801"};
		String[] backidStrArray={"issued_by","valid_until"};
		String[] backnameStrArray={"\u7b7e\u53d1\u673a\u5173",	"\u671f\u9650"};
		Logger.debug(TAG, "msg1 = "+msg1.toString()+"msg1.length = "+msg1.length);
		for (int i=0; i<msg1.length; i++) {
			try {
				String[] thisMsg = msg1[i].split(":");
				if(thisMsg.length == 2){
					int idx = indexOfString(thisMsg[0], nameStrArray);
					if(idx >= 0)
						frontInfoObj.put(idStrArray[idx],thisMsg[1]);
				}
			}catch (JSONException err){
				err.printStackTrace();
			}
		}
		for (int i=0; i<msg2.length; i++) {
			try {
				String[] thisMsg = msg2[i].split(":");
				if(thisMsg.length == 2){
					int idx = indexOfString(thisMsg[0], backnameStrArray);
					if(idx >= 0)
						backInfoObj.put(backidStrArray[idx],thisMsg[1]);
				}
			}catch (JSONException err){
				err.printStackTrace();
			}
		}
		try {
			contentObj.put("front_info", frontInfoObj);
			contentObj.put("back_info", backInfoObj);
		}catch (JSONException err){
			err.printStackTrace();
		}
		try {
			resultObj.put("idcard_info", contentObj);
		}catch (JSONException err){
			err.printStackTrace();
		}
		// Shape is {"idcard_info":{"front_info":{...},"back_info":{...}}}, with missing fields
		// simply absent.
		String jsonResult = resultObj.toString();
		Logger.debug(TAG, "result jsonstring:"+jsonResult);
		return jsonResult;
	}
	/**
	 * Linear exact-match search returning the first matching index, or -1 when none matches.
	 */
	private int indexOfString(String key,String[] nts){
		int i=0 ;
		for ( i=0;i<nts.length;i++){
			if(nts[i].equals(key))
				return i;
		}
		return -1;
	}
}
