package com.landevio.sdk.ext;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.landevio.sdk.mpbankcarddetect.BankCardDetectParam;
import com.landevio.sdk.mpbankcarddetect.BankCardDetectResult;
import com.landevio.sdk.mpbankcarddetect.BankCardInitParam;
import com.landevio.sdk.mpbasecore.ui.MPAbsAlgorithmActivity;
import com.landevio.sdk.mpbasecore.ui.MPAlgorithmAgent;
import com.landevio.sdk.mpbasecore.ui.MPCamera;
import com.landevio.sdk.mpbasecore.ui.MPPreviewWidget;
import com.landevio.sdk.mpbasecore.util.MpUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行卡本地识别界面（竖屏）：预览帧在取景框内逐帧识别，识别成功后以 "cardinfo" 返回卡信息
 */
public class MPBankCardOCRDetectActivity extends MPAbsAlgorithmActivity {

	boolean portrait = true;
	String packageName;

	// Camera
	MPCamera cameraPreview;
	private MPPreviewWidget previewWidget;
	MPCardfinderView finderView;

	View flashButton;
	TextView flashOpText;
	private TextView tipsText;
	private View closeButton, takePhotoButton;

	// 超时计数：每秒一次，达到 maxFrameCount 时提示识别失败
	int tickCount = 0;
	int maxFrameCount = 10;

	Handler uiHandler = new BankCardDetectHandler(this);

	volatile boolean exiting = false;
	volatile boolean detectInProgress = false;
	private ExecutorService detectExecutor = Executors.newSingleThreadExecutor();

	private byte[] previewData;
	private int previewWidth;
	private int previewHeight;

	// 识别结果
	String cardInfoJson;

	// Algorithm paramter
	BankCardInitParam initParam;

	private void bindViews() {
		previewWidget = (MPPreviewWidget) findViewById(MpUtils.getResourceId(
		        packageName, "id", "sv_bankcarddetect"));
		finderView = (MPCardfinderView) findViewById(MpUtils.getResourceId(
		        packageName, "id", "viewfinder_view"));
		flashButton = findViewById(MpUtils.getResourceId(packageName, "id",
		        "imgbtn_bankcarddetect_flash"));
		flashOpText = (TextView) findViewById(MpUtils.getResourceId(
		        packageName, "id", "tv_bankcarddetect_flash_op"));
		tipsText = (TextView) findViewById(MpUtils.getResourceId(packageName,
		        "id", "tv_bankcarddetect_tips"));
		closeButton = findViewById(MpUtils.getResourceId(packageName, "id",
		        "imgbtn_backcarddetect_close"));
		takePhotoButton = findViewById(MpUtils.getResourceId(packageName,
		        "id", "imgbtn_backcarddetect_takephoto"));
	}

	private void bindListeners() {
		closeButton.setOnClickListener(new CaptureClickListener(this));
		flashButton.setOnClickListener(new LampToggleClickListener(this));
		takePhotoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cameraPreview != null && previewData != null) {
					cameraPreview.takePicture(new BankCardPictureCallback(
					        MPBankCardOCRDetectActivity.this));
				}
			}
		});
	}

	@Override
	protected void constructInitParam() {
		initParam = new BankCardInitParam();
		initParam.context = getApplicationContext();
		// 第0位为1：使用本地识别引擎
		initParam.flag = 1;
		initParam.engineType = BankCardInitParam.TYPE_SIMPLE;
	}

	@Override
	protected void initAlgorithmAgent() {
		mAlgAgent = new MPAlgorithmAgent(this, 4);
	}

	@Override
	protected void initAlgorithmListener() {
		mListener = new BankCardCallback(this);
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
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
		        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		packageName = this.getApplicationContext().getPackageName();
		setContentView(MpUtils.getResourceId(packageName, "layout",
		        "mp_bankcarddetect_portrait_activity"));
		bindViews();
		bindListeners();

		cameraPreview = new MPCamera(this, this, 0, 90);
		previewWidget.init(cameraPreview);
		uiHandler.sendEmptyMessageDelayed(1028, 1000);
	}

	/**
	 * 识别失败提示：重试或退出
	 */
	void showRecognizeFailDialog() {
		exiting = true;
		new AlertDialog.Builder(this)
		        .setMessage(tipsText.getText())
		        .setPositiveButton("重试", new BankCardRetryDialogListener(this))
		        .setNegativeButton("退出", new BankCardExitDialogListener(this))
		        .setCancelable(false).show();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (previewWidth == 0 || previewHeight == 0) {
			previewWidth = cameraPreview.getPreviewWidth();
			previewHeight = cameraPreview.getPreviewHeight();
			// 取景框：界面中部的银行卡区域
			finderView.setFinderRect(new Rect(finderView.getWidth() / 10,
			        finderView.getHeight() * 3 / 10, finderView.getWidth() * 9 / 10,
			        finderView.getHeight() * 6 / 10));
		}
		previewData = data;
		if (exiting || detectInProgress) {
			return;
		}
		detectExecutor.execute(new FrameRecognizeRunnable(this, data.clone()));
	}

	/**
	 * 识别一帧预览数据，成功时保存卡信息并通知界面结束
	 */
	void processFrame(byte[] frame) {
		BankCardDetectParam detectParam = new BankCardDetectParam();
		detectParam.imageData = frame;
		detectParam.width = previewWidth;
		detectParam.height = previewHeight;
		BankCardDetectResult result = (BankCardDetectResult) mAlgAgent
		        .executeAlgorithm(detectParam);
		if (result == null || result.code != 0
		        || TextUtils.isEmpty(result.cardNumber) || exiting) {
			return;
		}
		JSONObject obj = new JSONObject();
		try {
			obj.put("cardnum", result.cardNumber);
			obj.put("bankname", text(result.bankName));
			obj.put("cardtype", text(result.cardType));
			obj.put("banknum", text(result.recogNumber));
			obj.put("cardname", text(result.cardName));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		cardInfoJson = obj.toString();
		exiting = true;
		uiHandler.sendEmptyMessage(1026);
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}

	// 拍照后识别最近一帧
	class PictureTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			detectInProgress = true;
			processFrame(previewData);
			detectInProgress = false;
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			if (!exiting && cameraPreview != null) {
				cameraPreview.startPreview();
			}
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
		uiHandler.removeMessages(1028);
		detectExecutor.shutdown();
		if (cameraPreview != null) {
			cameraPreview.release();
			cameraPreview = null;
		}
		super.onDestroy();
	}
}
