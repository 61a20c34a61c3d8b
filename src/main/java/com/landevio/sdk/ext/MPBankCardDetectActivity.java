/*
 * Captures a bank card from the camera preview and returns the recognised details to the calling
 * screen. onCreate sets up the output paths and the service URL, binds the views and starts the
 * preview. onPreviewFrame keeps the newest frame and its size in fields. DetectTask later reads
 * those fields off the UI thread, saves the full frame and two crops as JPEGs, sends the full
 * frame through the base class's algorithm agent, and finishes with the results. The camera is
 * released in onPause and rebuilt in onResume.
 */
package com.landevio.sdk.ext;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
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
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MPBankCardDetectActivity extends MPAbsAlgorithmActivity {

	private static final String LOG_TAG = MPBankCardDetectActivity.class
	        .getSimpleName();

	/**
	 * 手机本地存储的默认根路径。
	 */
	private static final String DEFAULT_SAVE_DIR = Environment
	        .getExternalStorageDirectory()
	        + "/VisionSdk/APP/BankcardDetect/";

	// Camera
	MPCamera detector;
	private MPPreviewWidget previewWidget;

	/**
	 * Holds the newest preview frame, which is replaced on every onPreviewFrame call and read by
	 * DetectTask on its worker thread.
	 */
	private byte[] previewData;
	/**
	 * Stays zero until the camera parameters are first read; DetectTask derives its crop
	 * rectangles from these values.
	 */
	private int previewWidth;
	private int previewHeight;

	String packageName;

	// 缓存目录
	private String savePath;

	private String frontImagePath = "";
	private String cutImagePath = "";
	private String cutSmallImagePath = "";

	// Algorithm paramter
	BankCardInitParam initParam;
	private BankCardDetectParam detectParam;

	private ImageButton closeButton, takePhotoButton;

	ImageButton flashButton;
	private ProgressDialog progressDialog;

	Handler uiHandler = new BankCardHandler(this);

	private String requestUrl;

	private String apiKey;

	private long lastClickTime = 0;

	Camera.PictureCallback pictureCallback = new BankCardDetectPictureCallback(
	        this);

	/**
	 * 初始化参数
	 */
	private void initParams() {
		// File names are appended straight onto savePath, so a supplied path must end with a
		// separator.
		savePath = getIntent().getStringExtra("savePath");
		if (TextUtils.isEmpty(savePath))
			savePath = DEFAULT_SAVE_DIR;

		// Each path gets its own random UUID, so every activity instance writes new files.
		frontImagePath = savePath + UUID.randomUUID()
		        + "_BankCardFront.jpg";
		cutImagePath = savePath + UUID.randomUUID()
		        + "_BankCardCut.jpg";
		cutSmallImagePath = savePath + UUID.randomUUID()
		        + "_BankCardCutSmall.jpg";

		// 设置接口key
		if (TextUtils.isEmpty(apiKey))
			apiKey = "YOUR_API_KEY";

		requestUrl = getIntent().getStringExtra("requesturl");

		// Without a requesturl extra, host and port come from the stored serverIpPort setting; if
		// that is empty as well, a fixed default endpoint is used, and both choices share the same
		// service path.
		if (TextUtils.isEmpty(requestUrl)) {
			// 识别服务地址取自服务器设置，未设置时用默认地址
			String serverIpPort = MpUtils.getString(this, "serverIpPort");
			requestUrl = TextUtils.isEmpty(serverIpPort) ? "http://recognition.example/imageRecognition/serviceAlgForFile"
			        : "http://" + serverIpPort + "/imageRecognition/serviceAlgForFile";
		}
	}

	/**
	 * Sends the saved full frame, with fixed service codes, through mAlgAgent and returns the
	 * agent's result directly; DetectTask.doInBackground calls it only after frontImagePath has
	 * been written.
	 */
	private BankCardDetectResult runDetection() {
		detectParam = new BankCardDetectParam();
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("apiKey", apiKey);
		requestParams.put("serviceType", "2");
		requestParams.put("responseType", "0");
		requestParams.put("verifyType", "1");

		detectParam.textMap = requestParams;
		detectParam.imagePath = frontImagePath;
		detectParam.extra = "";

		return (BankCardDetectResult) mAlgAgent.executeAlgorithm(detectParam);
	}

	/**
	 * 初始化预览窗口
	 */
	private void initPreview() {
		detector = new MPCamera(this, this, 0);
		previewWidget.init(detector);
	}

	private void bindViews() {
		previewWidget = (MPPreviewWidget) findViewById(MpUtils.getResourceId(
		        packageName, "id", "sv_bankcarddetect"));
		closeButton = (ImageButton) findViewById(MpUtils.getResourceId(
		        packageName, "id", "imgbtn_backcarddetect_close"));
		flashButton = (ImageButton) findViewById(MpUtils.getResourceId(
		        packageName, "id", "imgbtn_bankcarddetect_flash"));
		takePhotoButton = (ImageButton) findViewById(MpUtils
		        .getResourceId(packageName, "id",
		                "imgbtn_backcarddetect_takephoto"));
	}

	private void bindListeners() {
		closeButton
		        .setOnClickListener(new BankCardDetectCloseListener(this));
		flashButton.setOnClickListener(new BankCardLampListener(this));
		takePhotoButton
		        .setOnClickListener(new BankCardConfirmListener(this));
	}

	/**
	 * 按钮防重处理
	 */
	protected boolean isRepeatedTap() {
		boolean result = false;
		// Every call resets lastClickTime, so the 3000 ms window restarts on each tap: a first tap
		// returns false, and taps 2000 ms and then 2500 ms later both return true, since each gap
		// is measured from the previous tap.
		if ((System.currentTimeMillis() - lastClickTime) > 3000L) {
			lastClickTime = System.currentTimeMillis();
		} else {
			lastClickTime = System.currentTimeMillis();
			result = true;
		}
		return result;
	}

	@Override
	protected void constructInitParam() {
		initParam = new BankCardInitParam();
		initParam.context = getApplicationContext();
		initParam.flag = 2;
		initParam.extraInfo = requestUrl;
	}

	@Override
	protected void initAlgorithmAgent() {
		mAlgAgent = new MPAlgorithmAgent(this, 4);
	}

	@Override
	protected void initAlgorithmListener() {
		mListener = new BankCardDetectConfigProvider(this);
	}

	@Override
	protected void onAlgorithInit(int result) {
		// A negative result closes the screen after a toast; zero or above lets it continue.
		if (result < 0) {
			Toast.makeText(this, "Algorithm init fail!", Toast.LENGTH_SHORT)
			        .show();
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 初始化结果图片存储路径以及缓存目录
		initParams();

		// initParams runs before this call, so requestUrl and the paths are already set if the
		// base class builds its init parameters during onCreate.
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
		        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		packageName = this.getApplicationContext().getPackageName();

		setContentView(MpUtils.getResourceId(packageName, "layout",
		        "mp_bankcarddetect_activity"));
		// 初始化各view
		bindViews();
		// 初始化预览控件
		initPreview();
		// 绑定监听器
		bindListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onDetectedRestart() {

	}

	@Override
	protected boolean onDetectedSuccess(String result, Bitmap detectedImage) {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the camera after onPause has nulled it; on the first resume after onCreate, the
		// existing camera is kept.
		if (detector == null) {
			initPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (detector != null) {
			detector.stopPreview();
			detector.release();
			detector = null;
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, final Camera camera) {
		previewData = data;
		// The size is read once; if getParameters throws, a zero stays and the read is retried on
		// the next frame.
		if (previewWidth == 0 || previewHeight == 0) {
			try {
				previewWidth = camera.getParameters().getPreviewSize().width;
				previewHeight = camera.getParameters().getPreviewSize().height;
			} catch (Exception exception) {
				Logger.warn(LOG_TAG, "camera get parameters failed");
			}
		}
	}

	// 保存当前预览帧并执行识别
	class DetectTask extends AsyncTask<Void, Integer, BankCardDetectResult> {

		@Override
		protected BankCardDetectResult doInBackground(Void... params) {
			saveYuvAsJpeg(
			        previewData,
			        previewWidth,
			        previewHeight,
			        new Rect(0, 0, previewWidth, previewHeight),
			        frontImagePath);
			// Central crop with integer division: a 1280x720 preview gives left 213, top 90, right
			// 213*5 = 1065 and bottom 90*7 = 630, an 852x540 region.
			saveYuvAsJpeg(
			        previewData,
			        previewWidth,
			        previewHeight,
			        new Rect(previewWidth / 6, previewHeight / 8,
			                previewWidth / 6 * 5, previewHeight / 8 * 7),
			        cutImagePath);
			// Narrow band below the middle: for 1280x720, left 256, top 360, right (int) 998.4 =
			// 998 and bottom 468, a 742x108 region.
			saveYuvAsJpeg(
			        previewData,
			        previewWidth,
			        previewHeight,
			        new Rect(previewWidth / 5, previewHeight / 2, (int) (previewWidth * 0.78), (int) (previewHeight * 0.65)),
			        cutSmallImagePath);

			return runDetection();
		}

		@Override
		protected void onPostExecute(BankCardDetectResult detectResult) {
			showResult(detectResult);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(MPBankCardDetectActivity.this, "",
			        "正在识别，请稍后");
		}

		protected void showResult(BankCardDetectResult detectResult) {
			super.onPostExecute(detectResult);
			progressDialog.dismiss();
			// 返回的信息
			String res = TextUtils.isEmpty(detectResult.resCd) ? "网络异常"
			        : detectResult.resMsg;
			// res is a fixed network-error text when resCd is empty, otherwise the service
			// message; the toast appears unless res contains the success marker.
			if (!res.contains("成功"))
				Toast.makeText(MPBankCardDetectActivity.this, res,
				        Toast.LENGTH_SHORT).show();
			String cardNum = detectResult.cardNumber;
			String bankName = detectResult.bankName;

			JSONObject obj = new JSONObject();
			String Str_cardInfo = "";
			try {
				// An empty card number or bank name becomes an empty string; resCd and resMsg go
				// in as they are, and org.json drops a key whose value is null.
				String cardnumStr = TextUtils.isEmpty(cardNum) ? ""
				        : cardNum;
				String banknameStr = TextUtils.isEmpty(bankName) ? ""
				        : bankName;
				obj.put("cardnum", cardnumStr);
				obj.put("bankname", banknameStr);
				obj.put("resCd", detectResult.resCd);
				obj.put("resMsg", detectResult.resMsg);
				Str_cardInfo = obj.toString();
				Logger.debug(LOG_TAG,
				        "===================Str_cardInfo:" + Str_cardInfo);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			finishWithResult(detectResult, Str_cardInfo, res);
		}
	}

	/**
	 * 获取结果，结束当前页面
	 */
	private void finishWithResult(BankCardDetectResult detectResult,
	        String Str_cardInfo, String res) {
		// 返回结果图片路径
		Intent intent = getIntent();
		// The launching intent is reused as the result, so any extras it came with are returned as
		// well.
		intent.putExtra("cardInfo", Str_cardInfo);
		intent.putExtra("result", detectResult.ocrResult);
		intent.putExtra("resMsg", res);
		intent.putExtra("pathBankCardCut", cutImagePath);
		intent.putExtra("pathBankCardSmall", cutSmallImagePath);
		// RESULT_OK is set whatever the outcome, so callers tell failure apart through resCd in
		// cardInfo or through resMsg; the full-frame path is not returned.
		this.setResult(Activity.RESULT_OK, intent);
		this.finish();
	}

	/**
	 * 将 NV21 预览数据的指定区域保存为 JPEG
	 */
	private void saveYuvAsJpeg(byte[] data, int width, int height, Rect rect,
	        String outPath) {
		try {
			YuvImage image = new YuvImage(data, ImageFormat.NV21, width,
			        height, null);
			File file = new File(outPath);
			if (!file.getParentFile().exists())
				file.getParentFile().mkdirs();
			if (!file.exists())
				file.createNewFile();
			FileOutputStream os = new FileOutputStream(file);
			// Only the rect region is compressed, at JPEG quality 80, and rect must lie within the
			// frame.
			image.compressToJpeg(rect, 80, os);
			os.flush();
			os.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
