/*
 * Runs a full-screen camera screen that checks face quality on preview frames and then records a
 * video. The caller supplies options and receives the recorded video and audio paths through
 * intent extras. onCreate reads the intent extras (resolution, save path and tip text) and binds
 * views and button listeners by resource name. It then creates the CameraController, either
 * directly or once the runtime camera permission is granted. Preview frames pass through
 * onPreviewFrame into detectFace, which reports progress to eventHandler through message codes.
 * The static captureDone and captureState are shared by every instance and are reset across the
 * lifecycle callbacks.
 */
package com.landevio.sdk.ext;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landevio.mpvideoqualitycheck.FaceQualityChecker;
import com.landevio.mpvideoqualitycheck.VideoQualityChecker;
import com.landevio.sdk.mpbasecore.ui.MPAbsAlgorithmActivity;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mpfacequalitydetect.MPFaceQualDetectResult;
import com.landevio.sdk.videocheck.CameraController;
import com.landevio.sdk.videocheck.CustomDialog2;
import com.landevio.sdk.videocheck.DrawView;
import com.landevio.sdk.videocheck.VideoRecorder;

import java.io.File;
import java.io.InputStream;

import pl.droidsonroids.gif.GifImageView;

@SuppressWarnings("deprecation")
public class MPVideoRecordActivity extends MPAbsAlgorithmActivity {

	/**
	 * Static, so every instance sees it; detectFace sets it after the fifth consecutive good frame
	 * and resetCaptureState clears it.
	 */
	public static boolean captureDone = false;
	/**
	 * A negative value means face detection is still running; detectFace only analyses frames
	 * while it is negative and sets it to 0 on success.
	 */
	public static int captureState = -1;
	private ImageView personImage = null;
	TextView tipText = null;
	private TextView readTipText = null;
	TextView lightTipText = null;
	LinearLayout lightLayout = null;
	RelativeLayout playVideoLayout = null, videoStartLayout = null;
	TextView voiceTipText = null;
	String savePath;
	private int screenWidth, screenHeight;

	// camera
	CameraController cameraManager;
	private SurfaceView cameraPreview;

	// video
	private static String videoFileName = "video_capture.mp4";
	/**
	 * Written into savePath next to the video when checkVideoQuality passes.
	 */
	static String audioFileName = "audio_capture.wav";
	/**
	 * These static defaults become the preview size; readIntentExtras may overwrite them, and
	 * because they are static, a chosen size carries over to later instances given no or an
	 * unknown resolution code.
	 */
	private static int videoWidth = 720;
	private static int videoHeight = 1280;

	int lastResult = -1;
	private String tipMessage;
	String resourcePackage;

	private ImageView backImage;
	DrawView drawView = null;
	GifImageView numberGifView;
	ImageView stateImage;

	private boolean isCaptureFinished = false;

	Handler delayHandler;

	Button completeButton = null;
	private Button redoButton = null;
	Button uploadButton = null;
	private Button playButton = null;

	/**
	 * Static time of the last accepted click, shared by all instances through isDoubleClick.
	 */
	private static long lastClickTime;
	private FaceQualityChecker faceQualityChecker;
	LinearLayout timerLayout;
	/**
	 * Counts consecutive frames whose detection result is 0; any other result resets it.
	 */
	private int goodFrameCount = 0;
	Toast toast;
	// 错误码对应的提示数组
	final String[] faceTips = { "没有检测到人脸", "没有检测到人脸", "闭眼", "侧面过度，请您摆正脸部", "侧面过度，请您摆正脸部",
			"侧面过度，请您摆正脸部", "抬头过高，请您稍微低头", "低头过低，请您抬头", "光线过弱", "光线过强", "图像模糊", "光线不均衡",
			"带墨镜", };
	RelativeLayout rightButtonLayout;
	boolean isStopped = false;
	int retryLimit = 4;
	@SuppressLint("SdCardPath")
	public static String defaultImagePath = "/sdcard/mp/idface-gz.jpg";

	// 人脸状态指标数组
	private int[] face_score = new int[7];
	boolean isRecording = false;

	private boolean muliThread = false;

	/**
	 * Drops a frame that arrives while the previous one is still being analysed.
	 */
	private boolean isProcessingFrame = false;

	TextView secondText = null, deSecondText = null;

	private void onInitHook() {

	}

	private void onReleaseHook() {

	}

	/**
	 * Turns a detection result code into the arg1 index sent with message 32, truncating toward
	 * zero: 8 gives 3, 12 gives 3 and 128 gives 7, while anything above 128 gives -1.
	 */
	private int log2(int num) {
		if (num > 128) {
			return -1;
		} else {
			return (int) (Math.log(num) / Math.log(2));
		}
	}

	@Override
	protected void constructInitParam() {
	}

	/**
	 * The dialog is not cancelable, so the user must press its only button, handled by
	 * DismissRetryListener.
	 */
	final void showVideoErrorRetryDialog(String tip) {
		Builder builder = new Builder(MPVideoRecordActivity.this);
		builder.setTitle("视频异常");
		builder.setMessage(tip);
		builder.setNegativeButton("再看看", new DismissRetryListener(this));
		builder.setCancelable(false);
		builder.show();
	}

	@Override
	protected boolean onDetectedSuccess(String tempfilePath, Bitmap bm) {
		return false;
	}

	/**
	 * The dialog shows the image at tempFilePath; confirming goes to RecordDialogClickListener and
	 * retaking goes to RecordStopDialogListener.
	 */
	final void showImageConfirmDialog(String tempFilePath) {
		CustomDialog2.Builder builder = new CustomDialog2.Builder(
				MPVideoRecordActivity.this, tempFilePath);
		builder.setMessage("图片确认");
		builder.setPositiveButton("确定", new RecordDialogClickListener(this));

		builder.setNegativeButton("重拍", new RecordStopDialogListener(this));

		if (builder != null && builder.create() != null) {
			builder.create().show();
		}
	}

	/**
	 * Not cancelable; the confirm button is the only way out and is handled by
	 * RecreateDialogListener.
	 */
	final void showWarningTip(String tip) {
		Builder builder = new Builder(MPVideoRecordActivity.this);
		builder.setTitle("温馨提示").setMessage(tip)
				.setPositiveButton("确定", new RecreateDialogListener(this))
				.setCancelable(false).show();
	}

	@Override
	protected void onAlgorithInit(int resCode) {
	}

	/**
	 * Runs before super.onCreate and before any view exists, so it only sets fields and the
	 * recorder's static output path. Resolution codes 0 to 4 map to a width by height, for example
	 * 2 gives 480 by 640; a missing extra (-1) or any other value leaves the current static size.
	 */
	private void readIntentExtras() {
		// get outside parameters
		Intent intent = getIntent();
		tipMessage = intent.getStringExtra("tipmessage");
		savePath = intent.getStringExtra("savePath");
		int videorosolution = intent.getIntExtra("videorosolution", -1);
		if (videorosolution == 0) {
			videoWidth = 240;
			videoHeight = 320;
		} else if (videorosolution == 1) {
			videoWidth = 288;
			videoHeight = 352;
		} else if (videorosolution == 2) {
			videoWidth = 480;
			videoHeight = 640;
		} else if (videorosolution == 3) {
			videoWidth = 720;
			videoHeight = 1280;
		} else if (videorosolution == 4) {
			videoWidth = 1080;
			videoHeight = 1920;
		}

		// set output path
		if (TextUtils.isEmpty(savePath)) {
			String path = Environment.getExternalStorageDirectory().getPath();
			savePath = path + "/SampleVendor/APP/VideoRecord";
		}
		// Creates the whole directory tree when it is absent, so the recorder has a folder to
		// write into.
		File outputDir = new File(savePath);
		if (!outputDir.exists()) {
			outputDir.mkdirs();
		}

		// The path is held by VideoRecorder and read back from it by checkVideoQuality.
		VideoRecorder.setOutputPath(savePath + File.separator
				+ videoFileName);
	}

	/**
	 * The audio conversion runs only when checkVideo accepts the recorded file; the returned flag
	 * is the check result alone.
	 */
	final boolean checkVideoQuality() {
		VideoQualityChecker vqc = new VideoQualityChecker();
		boolean ok = true;
		ok = vqc.checkVideo(MPVideoRecordActivity.this,
				VideoRecorder.getOutputPath());
		if (ok) {
			vqc.convertVideo(VideoRecorder.getOutputPath(), savePath
					+ File.separator + audioFileName);
		}
		return ok;
	}

	final void showVideoErrorUploadDialog(String tip) {
		Builder builder = new Builder(MPVideoRecordActivity.this);
		builder.setTitle("视频异常");
		builder.setMessage(tip);
		// Offers a choice: upload anyway through SaveResultDialogListener, or dismiss and look
		// again through DismissAlertListener.
		builder.setPositiveButton("直接上传",
				new SaveResultDialogListener(this));
		builder.setNegativeButton("再看看", new DismissAlertListener(
				this));
		builder.setCancelable(false);
		builder.show();

	}

	private static boolean isMarshmallowOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/**
	 * The activity result code is always RESULT_OK, so the caller must read the "result" extra to
	 * tell outcomes apart; this method does not finish the activity.
	 */
	protected void setResultData(int resultCode, String video_path,
			String audio_path, String msg) {
		Intent data = new Intent();
		data.putExtra("result", resultCode);
		data.putExtra("videopath", video_path);
		data.putExtra("audiopath", audio_path);
		data.putExtra("errmessage", msg);
		this.setResult(RESULT_OK, data);

	}

	/**
	 * The back key does not close the screen directly; it waits for the user to confirm.
	 */
	@Override
	public void onBackPressed() {
		// user press BACK key
		showExitConfirmDialog("确认退出吗？");
	}

	private void showExitConfirmDialog(String tip) {
		Builder builder = new Builder(MPVideoRecordActivity.this);
		builder.setTitle("警告");
		builder.setMessage(tip);
		// Confirming goes to CancelResultDialogListener and cancelling goes to
		// DismissHintListener.
		builder.setPositiveButton("确认",
				new CancelResultDialogListener(this));
		builder.setNegativeButton("取消", new DismissHintListener(this));
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * Needs cameraPreview from initViews and the size from readIntentExtras, so it must run after
	 * both. Camera events go to eventHandler, and frames reach onPreviewFrame because this
	 * activity is the preview callback.
	 */
	private void initCamera() {
		// initialize reused objects
		cameraManager = new CameraController(this, cameraPreview);
		cameraManager.setPreviewSize(videoWidth, videoHeight);
		cameraManager.setHandler(eventHandler);
		cameraManager.setPreviewCallback(this);
	}

	public static void resetCaptureState() {
		captureDone = false;
		captureState = -1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate so the size and save path exist before the base class
		// sets up; requestWindowFeature must precede setContentView.
		readIntentExtras();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// With no resource package set, every resource name is looked up in the application's own
		// package.
		if (TextUtils.isEmpty(resourcePackage)) {
			resourcePackage = this.getApplicationContext().getPackageName();
		}
		int layout_id = MpUtils.getResourceId(resourcePackage, "layout",
				"wms_activity_camera");
		setContentView(layout_id);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;
		screenHeight = metric.heightPixels;

		// Clears the shared static state before the views and camera start, so leftovers from an
		// earlier instance cannot skip detection.
		resetCaptureState();
		initViews();

		onInitHook();

		// On API 23 and later the camera permission is checked at runtime; when it is missing,
		// request code 1 is sent and the camera is built later in onRequestPermissionsResult.
		if (isMarshmallowOrLater()) {
			if (this.checkSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				this.shouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA);
				this.requestPermissions(new String[] { android.Manifest.permission.CAMERA }, 1);
			} else {
				initCamera();
			}
		} else {
			initCamera();
		}
	}

	/**
	 * Unlike the other dialogs this one stays cancelable; its confirm button goes to
	 * ExitAppDialogListener.
	 */
	public void showTipDialog(String tip) {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				MPVideoRecordActivity.this);
		builder.setTitle("温馨提示").setMessage(tip)
				.setPositiveButton("确定", new ExitAppDialogListener(this))
				.show();
	}

	private void initViews() {

		// Every view is found by id name within resourcePackage, so the layout must define each of
		// these names.
		cameraPreview = (SurfaceView) findViewById(MpUtils.getResourceId(
				resourcePackage, "id", "camera_preview"));

		delayHandler = new Handler();

		tipText = (TextView) findViewById(MpUtils.getResourceId(
				resourcePackage, "id", "tvTip"));
		voiceTipText = (TextView) findViewById(MpUtils.getResourceId(
				resourcePackage, "id", "tvVoiceTip"));

		readTipText = (TextView) findViewById(MpUtils.getResourceId(
				resourcePackage, "id", "tvReadTip"));
		// The layout's own text stays unless the intent supplied a tip message.
		if (!TextUtils.isEmpty(tipMessage)) {
			readTipText.setText(tipMessage);
		}
		lightTipText = (TextView) findViewById(MpUtils.getResourceId(
				resourcePackage, "id", "tvLightTip"));

		lightLayout = (LinearLayout) findViewById(MpUtils.getResourceId(
				resourcePackage, "id", "layoutLight"));

		lightLayout = (LinearLayout) findViewById(MpUtils.getResourceId(
				resourcePackage, "id", "layoutLight"));

		playVideoLayout = (RelativeLayout) findViewById(MpUtils.getResourceId(
				resourcePackage, "id", "layout_play_video"));

		videoStartLayout = (RelativeLayout) findViewById(MpUtils
				.getResourceId(resourcePackage, "id", "layout_video_start"));

		drawView = (DrawView) findViewById(MpUtils.getResourceId(
				resourcePackage, "id", "draw_view"));

		timerLayout = (LinearLayout) findViewById(MpUtils.getResourceId(
				resourcePackage, "id", "timerLinear"));

		stateImage = (ImageView) findViewById(MpUtils.getResourceId(
				resourcePackage, "id", "iv_state"));

		secondText = (TextView) findViewById(MpUtils.getResourceId(
				resourcePackage, "id", "textViewSecond"));
		deSecondText = (TextView) findViewById(MpUtils.getResourceId(
				resourcePackage, "id", "textViewDeSecond"));

		// Starts the timer display at zero.
		secondText.setText("00");
		deSecondText.setText("0");

		personImage = (ImageView) findViewById(MpUtils.getResourceId(
				resourcePackage, "id", "img_person"));

		// Must follow the personImage lookup, because loadBackground sets that view's background.
		loadBackground("wms_mp_face_camera");

		backImage = (ImageView) findViewById(MpUtils.getResourceId(
				resourcePackage, "id", "btn_back"));

		backImage.setOnClickListener(new VideoRecordCloseClickListener(this));

		completeButton = (Button) findViewById(MpUtils.getResourceId(
				resourcePackage, "id", "btn_complete"));

		completeButton
				.setOnClickListener(new VideoRecordStartClickListener(this));

		redoButton = (Button) findViewById(MpUtils.getResourceId(
				resourcePackage, "id", "btn_redo"));

		redoButton.setOnClickListener(new VideoRecordRetryClickListener(this));

		uploadButton = (Button) findViewById(MpUtils.getResourceId(
				resourcePackage, "id", "btn_upload"));

		uploadButton.setOnClickListener(new VideoRecordConfirmClickListener(
				this));

		playButton = (Button) findViewById(MpUtils.getResourceId(
				resourcePackage, "id", "btn_play"));
		playButton.setOnClickListener(new VideoPlayClickListener(this));

		rightButtonLayout = (RelativeLayout) findViewById(MpUtils
				.getResourceId(resourcePackage, "id", "layout_right_btn"));

		numberGifView = (GifImageView) findViewById(MpUtils.getResourceId(
				resourcePackage, "id", "gifiv_num"));
		numberGifView.setVisibility(View.INVISIBLE);
	}

	/**
	 * As a field initializer it exists before onCreate runs, so initCamera and detectFace can both
	 * use it.
	 */
	Handler eventHandler = new VideoRecordHandler(this);

	/**
	 * Reports true for a click 1 to 1999 ms after the last accepted one. Only a non-double click
	 * updates the timestamp, so clicks at 0, 1500 and 2500 ms give false, true, false, and the
	 * third becomes the new reference.
	 */
	public static boolean isDoubleClick() {
		boolean isDoubleClick = false;
		long currentTime = System.currentTimeMillis();
		long timeD = currentTime - lastClickTime;
		if (0 < timeD && timeD < 2000) {
			isDoubleClick = true;
		} else {
			lastClickTime = currentTime;
		}
		return isDoubleClick;
	}


	private void loadBackground(String preBackground) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel, which lowers the memory the full-screen background
		// takes.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		InputStream inputStream = this.getResources().openRawResource(
				MpUtils.getResourceId(resourcePackage, "drawable",
						preBackground));
		Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
		// The background is applied only when decoding produced a usable bitmap.
		if (bitmap != null && !bitmap.isRecycled()) {
			BitmapDrawable mBitmapDrawable = new BitmapDrawable(
					this.getResources(), bitmap);
			personImage.setBackgroundDrawable(mBitmapDrawable);
		}

	}

	/**
	 * Countdown task posted on delayHandler; onDestroy removes it so it cannot run on a destroyed
	 * activity.
	 */
	Runnable pendingTask = new RecordCountdownTask(
			this);

	@Override
	protected void onDestroy() {
		onReleaseHook();
		if (delayHandler != null) {
			delayHandler.removeCallbacks(pendingTask);
		}
		// Stops any recording through the camera controller before the base class tears down.
		if (cameraManager != null) {
			cameraManager.stopRecording();
		}
		super.onDestroy();
	}

	private int frameCounter = 0;

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {

		// The preview size is read from the camera parameters on every frame, before the busy
		// guard.
		int width = camera.getParameters().getPreviewSize().width;
		int height = camera.getParameters().getPreviewSize().height;

		if (isProcessingFrame) {
			return;
		}
		isProcessingFrame = true;

		// No analysis happens while recording or after a stop; the guard is cleared first so later
		// frames are still handled.
		if (isRecording || isStopped) {
			isProcessingFrame = false;
			return;
		}

		if (!isCaptureFinished) {
			detectFace(data, width, height);
		}
		isProcessingFrame = false;

	}

	/**
	 * Works only while captureState is negative, and creates and initialises the checker on the
	 * first call. A result of 0 counts toward five in a row; the fifth one releases the checker,
	 * marks capture done and sends message 5. Any other result resets the count and sends message
	 * 32, whose arg1 comes from log2 (16 gives 4), followed by message 9.
	 */
	public void detectFace(byte[] datas, int width, int height) {
		if (captureState < 0) {

			if (this.faceQualityChecker == null) {
				this.faceQualityChecker = new FaceQualityChecker(this);
				this.faceQualityChecker.initAlgorithm();
			}

			int imgMode = 1;

			MPFaceQualDetectResult res = faceQualityChecker.detectFaceWithMode(
					datas, width, height, imgMode);

			// five good frames in a row finish the capture
			if (res.result == 0) {
				goodFrameCount += 1;
				if (goodFrameCount >= 5) {
					if (faceQualityChecker != null) {
						faceQualityChecker.releaseAlgorithm();
					}
					goodFrameCount = 0;
					captureState = 0;
					captureDone = true;
					isCaptureFinished = true;
					eventHandler.sendEmptyMessage(5);
				}
			} else {
				goodFrameCount = 0;
				Message msg = eventHandler.obtainMessage();
				msg.what = 32;
				msg.arg1 = log2(res.result);

				eventHandler.sendMessage(msg);
				eventHandler.sendEmptyMessage(9);
			}
		}
	}

	@Override
	protected void onDetectedRestart() {
	}

	@Override
	protected void onRestart() {
		// Clears the shared state before the base class restarts, so detection runs again.
		resetCaptureState();
		super.onRestart();
	}

	@Override
	protected void onResume() {
		// Resets the shared capture state and the stopped flag only when not recording, so a
		// recording in progress keeps its state across resume.
		Log.w("CameraActivity", "isRecording=" + isRecording);
		if (!isRecording) {
			captureState = -1;
			captureDone = false;
			isStopped = false;
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Clears the shared state on every pause, whatever the recording state.
		resetCaptureState();
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		// Code 1 matches the camera request made in onCreate; a denial only shows a toast, and the
		// camera stays uncreated.
		switch (requestCode) {
		case 1: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				initCamera();
			} else {
				Toast.makeText(this, "权限被拒绝, 不能启动相机.", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		}
	}

	@Override
	protected void initAlgorithmAgent() {

	}

	@Override
	protected void initAlgorithmListener() {

	}

}
