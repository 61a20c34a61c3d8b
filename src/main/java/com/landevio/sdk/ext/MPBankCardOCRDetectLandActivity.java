package com.landevio.sdk.ext;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.landevio.sdk.mpbankcarddetect.BankCardDetectParam;
import com.landevio.sdk.mpbankcarddetect.BankCardDetectResult;
import com.landevio.sdk.mpbankcarddetect.BankCardInitParam;
import com.landevio.sdk.mpbasecore.ui.MPAbsAlgorithmActivity;
import com.landevio.sdk.mpbasecore.ui.MPAlgorithmAgent;
import com.landevio.sdk.mpbasecore.ui.MPCamera;
import com.landevio.sdk.mpbasecore.ui.MPPreviewWidget;
import com.landevio.sdk.mpbasecore.util.MpUtils;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行卡识别界面（横屏）：拍照后把图片上传到 "requesturl" 识别，以 "cardInfo" 返回卡号和银行名
 */
public class MPBankCardOCRDetectLandActivity extends MPAbsAlgorithmActivity {

	private static final String DEFAULT_SAVE_DIR = Environment
	        .getExternalStorageDirectory()
	        + "/VisionSdk/APP/BankcardDetect/";

	String packageName;

	// Camera
	MPCamera previewHelper;
	private MPPreviewWidget previewWidget;
	ImageButton flashButton;
	private ImageButton closeButton, takePhotoButton;

	Handler handler = new LandDetectHandler(this);
	boolean backPressed = false;

	private byte[] previewData;
	private int previewWidth;
	private int previewHeight;

	private String frontImagePath;
	private String requestUrl;
	private String apiKey;

	// 识别结果
	String cardInfo;

	// Algorithm paramter
	BankCardInitParam constructParam;

	private void initParams() {
		String savePath = getIntent().getStringExtra("savePath");
		if (TextUtils.isEmpty(savePath))
			savePath = DEFAULT_SAVE_DIR;
		frontImagePath = savePath + UUID.randomUUID() + "_BankCardFront.jpg";
		apiKey = getIntent().getStringExtra("apikey");
		requestUrl = getIntent().getStringExtra("requesturl");
	}

	@Override
	protected void constructInitParam() {
		constructParam = new BankCardInitParam();
		constructParam.context = getApplicationContext();
		constructParam.flag = 2;
		constructParam.extraInfo = requestUrl;
	}

	@Override
	protected void initAlgorithmAgent() {
		mAlgAgent = new MPAlgorithmAgent(this, 4);
	}

	@Override
	protected void initAlgorithmListener() {
		mListener = new LandAlgorithmProvider(this);
	}

	@Override
	protected void onAlgorithInit(int result) {
		if (result < 0) {
			Toast.makeText(this, "Algorithm init fail!", Toast.LENGTH_SHORT)
			        .show();
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initParams();
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		packageName = this.getApplicationContext().getPackageName();
		setContentView(MpUtils.getResourceId(packageName, "layout",
		        "mp_bankcarddetect_activity"));

		previewWidget = (MPPreviewWidget) findViewById(MpUtils.getResourceId(
		        packageName, "id", "sv_bankcarddetect"));
		closeButton = (ImageButton) findViewById(MpUtils.getResourceId(
		        packageName, "id", "imgbtn_backcarddetect_close"));
		flashButton = (ImageButton) findViewById(MpUtils.getResourceId(
		        packageName, "id", "imgbtn_bankcarddetect_flash"));
		takePhotoButton = (ImageButton) findViewById(MpUtils.getResourceId(
		        packageName, "id", "imgbtn_backcarddetect_takephoto"));

		closeButton.setOnClickListener(new LandDelayedFinishClickListener(this));
		flashButton.setOnClickListener(new LandLampClickListener(this));
		takePhotoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (previewHelper != null && previewData != null && !backPressed) {
					previewHelper.takePicture(new PictureTakenCallback(
					        MPBankCardOCRDetectLandActivity.this));
				}
			}
		});

		previewHelper = new MPCamera(this, this, 0);
		previewWidget.init(previewHelper);
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		previewData = data;
		if (previewWidth == 0 || previewHeight == 0) {
			previewWidth = previewHelper.getPreviewWidth();
			previewHeight = previewHelper.getPreviewHeight();
		}
	}

	// 保存拍照时的预览帧并上传识别
	class RecognizeTask extends AsyncTask<Void, Void, BankCardDetectResult> {

		@Override
		protected BankCardDetectResult doInBackground(Void... params) {
			MpUtils.saveYuvAsJpeg(previewData, previewWidth, previewHeight,
			        new Rect(0, 0, previewWidth, previewHeight), frontImagePath);

			BankCardDetectParam detectParam = new BankCardDetectParam();
			HashMap<String, String> textMap = new HashMap<String, String>();
			textMap.put("apiKey", apiKey);
			textMap.put("serviceType", "2");
			textMap.put("responseType", "0");
			textMap.put("verifyType", "1");
			detectParam.textMap = textMap;
			detectParam.imagePath = frontImagePath;
			return (BankCardDetectResult) mAlgAgent.executeAlgorithm(detectParam);
		}

		@Override
		protected void onPostExecute(BankCardDetectResult detectResult) {
			if (TextUtils.isEmpty(detectResult.resCd)) {
				Toast.makeText(MPBankCardOCRDetectLandActivity.this, "网络异常",
				        Toast.LENGTH_SHORT).show();
			}
			JSONObject obj = new JSONObject();
			try {
				obj.put("cardnum", TextUtils.isEmpty(detectResult.cardNumber) ? ""
				        : detectResult.cardNumber);
				obj.put("bankname", TextUtils.isEmpty(detectResult.bankName) ? ""
				        : detectResult.bankName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			cardInfo = obj.toString();
			getIntent().putExtra("pathBankCardFront", frontImagePath);
			handler.sendEmptyMessage(1026);
		}
	}

	@Override
	protected void onDetectedRestart() {
	}

	@Override
	protected boolean onDetectedSuccess(String note, Bitmap data) {
		return false;
	}

	@Override
	protected void onDestroy() {
		if (previewHelper != null) {
			previewHelper.release();
			previewHelper = null;
		}
		super.onDestroy();
	}
}
