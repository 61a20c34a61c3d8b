/*
 * Runs a driving licence OCR over back-camera preview frames inside an MPAbsAlgorithmActivity.
 * onCreate reads the intent extras, sets a fullscreen, screen-on window, inflates a layout looked
 * up by name, requests permissions, binds the buttons and starts the preview. Each frame is passed
 * whole with its size to the algorithm agent. The first non-empty result text is posted to the
 * handler as message 1026, after which ocrSuccess makes later frames return at once;
 * finishWithResult hands a text back to the caller. onPause stops and releases the camera.
 */
package com.landevio.sdk.ext;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageButton;
import android.widget.Toast;

import com.landevio.sdk.mpbasecore.ui.MPAbsAlgorithmActivity;
import com.landevio.sdk.mpbasecore.ui.MPAlgorithmAgent;
import com.landevio.sdk.mpbasecore.ui.MPCamera;
import com.landevio.sdk.mpbasecore.ui.MPPreviewWidget;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mpdrivinglicenceocr.DrivingLicenceOcrConfig;
import com.landevio.sdk.mpdrivinglicenceocr.DrivingLicenceOcrFrame;
import com.landevio.sdk.mpdrivinglicenceocr.DrivingLicenceOcrResult;

public class MPDrivingLicenceOcrActivity extends MPAbsAlgorithmActivity {
	
	DrivingLicenceOcrConfig algInput;
	private DrivingLicenceOcrFrame frameData;
	
	MPCamera previewConfig;
	private MPPreviewWidget previewWidget;
	private ImageButton closeButton;
	
	private int previewWidth;
	private int previewHeight;
	private String devCode;
	private String savePath;
	/**
	 * Once true, onPreviewFrame returns before touching the camera or the algorithm.
	 */
	private boolean ocrSuccess = false;
	
	ImageButton flashButton;
	private static final String defaultSavePath = Environment.getExternalStorageDirectory() 
			+ "/VendorSdk/APP/DrivingLicence/card.jpg";
	String packageName;
	
	public MPDrivingLicenceOcrActivity() {
	}

	/**
	 * Result goes back under "cardmsg" with RESULT_OK; the calling thread sleeps 500 ms before
	 * finish.
	 */
	final void finishWithResult(String text) {
		Logger.debug("MPDrivingLicenceOcrActivity", "backToActivity()  msg -> " + text);
		Intent intent = new Intent();
		intent.putExtra("cardmsg", text);
		setResult(Activity.RESULT_OK, intent);
		SystemClock.sleep(500L);
		finish();
	}

	private void readIntentExtras(){
		Intent intent = this.getIntent();
		devCode = intent.getStringExtra("devCode"); 
		packageName = intent.getStringExtra("package");
		savePath = intent.getStringExtra("savepath");
		Logger.debug("MPDrivingLicenceOcrActivity", "intent get savePath = " + savePath);
		// A missing or empty "savepath" extra falls back to defaultSavePath, which becomes the
		// config's imagePath.
		if(TextUtils.isEmpty(savePath)) {
			savePath = defaultSavePath;
		}
	}
	
	Handler handler = new DrivingLicenceHandler(this);
			
	/**
	 * Views are looked up by name in packageName, so this needs setContentView done and
	 * packageName resolved first.
	 */
	private void bindViews(){
		previewWidget = (MPPreviewWidget) findViewById(MpUtils.getResourceId(packageName, "id", "recog_surface_view"));
		flashButton = (ImageButton) findViewById(MpUtils.getResourceId(packageName, "id", "imgbtn_flash"));		
		closeButton = (ImageButton) findViewById(MpUtils.getResourceId(packageName, "id", "img_btn_qual_close"));
		
		flashButton.setOnClickListener(new DrivingLicenceOcrClickListener(this));
		closeButton.setOnClickListener(new DrivingLicenceOcrExitListener(this));
	}
	
	private void initPreview(){
		previewConfig = new MPCamera(this, this, Camera.CameraInfo.CAMERA_FACING_BACK);
		previewWidget.init(previewConfig);
	}
	
	private static final int ACTION_REQUEST_PERMISSIONS = 1543;
	
	/**
	 * On API 23 and later, when camera access is missing, camera and external storage access are
	 * requested together under code 1543.
	 */
	public void requestCameraPermission() {	
		if (needsRuntimePermissions()) {            
			if (!hasCameraPermission()) {
				if (shouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA)) 
				{
				}
				
				requestPermissions(new String[] { Manifest.permission.CAMERA, 
						Manifest.permission.WRITE_EXTERNAL_STORAGE }, ACTION_REQUEST_PERMISSIONS);
	        }
	    }
	}
	
	public boolean hasCameraPermission() {
	    // Short-circuits to true below API 23, so checkSelfPermission is only reached on versions
	    // that have it.
	    return !needsRuntimePermissions() || (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
	}

	public boolean needsRuntimePermissions() {
	    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}
	
	@Override
	protected void constructInitParam() {
		algInput = new DrivingLicenceOcrConfig();
		algInput.context = this;
		// An empty or missing devCode is swapped for a fixed string before it becomes authCode.
		if(TextUtils.isEmpty(devCode)) 
			devCode = "YOUR_DEV_CODE";
		algInput.authCode = devCode;
		algInput.imagePath = savePath;
	}

	@Override
	protected void initAlgorithmAgent() {
		mAlgAgent = new MPAlgorithmAgent(this, 10);
	}

	@Override
	protected void initAlgorithmListener() {
		mListener = new DrivingLicenceOcrConfigProvider(this);
	}
	
	@Override
	protected void onAlgorithInit(int result)  {
		if (result < 0) {
			Toast.makeText(this, "Algorithm init fail!", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so devCode and savePath already hold the caller's values
		// before the base class is set up; constructInitParam reads both.
		readIntentExtras();
		// Window features must be requested before content is set, hence ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		Window myWindow = this.getWindow();
		myWindow.setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN); 
		myWindow.setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON, LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Resource lookups fall back to the app's own package when the caller named none.
		if(TextUtils.isEmpty(packageName)) {
			packageName = getApplicationContext().getPackageName();
		}
		
		setContentView(MpUtils.getResourceId(packageName, "layout", "mp_driving_licence_ocr_activity"));
		requestCameraPermission();
		bindViews();	
		initPreview();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected boolean onDetectedSuccess(String version, Bitmap image) {
		return false;
	}

	@Override
	protected void onDetectedRestart() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Null check and reset keep a repeated onPause from releasing the camera twice.
		if(previewConfig != null) {
			previewConfig.stopPreview();
			previewConfig.release();
			previewConfig = null;
		}
	}
	
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if(ocrSuccess) 
		{
			Logger.debug("MPDrivingLicenceOcrActivity", "onPreviewFrame()--> ocrSuccess");
			return ;
		}

		// Preview size is read from the camera on every frame rather than cached.
		previewWidth = camera.getParameters().getPreviewSize().width;
		previewHeight = camera.getParameters().getPreviewSize().height;
		frameData = new DrivingLicenceOcrFrame();
		
		frameData.data = data;
		frameData.width = previewWidth;
		frameData.height = previewHeight;
		// The whole frame is sent with no recognition rectangle; a null result or empty text posts
		// nothing, so the next frame simply tries again.
		DrivingLicenceOcrResult result = (DrivingLicenceOcrResult) mAlgAgent.executeAlgorithm(frameData);
		if (result != null && !TextUtils.isEmpty(result.resultText)) {
			ocrSuccess = true;
			Message msg = Message.obtain(handler, 1026, result.resultText);
			msg.sendToTarget();
		}			
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
	        int[] grantResults) {
	    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

	    if (requestCode == ACTION_REQUEST_PERMISSIONS) {
	        for (int grantResult : grantResults) {
	            if (grantResult != PackageManager.PERMISSION_GRANTED) {                    
	            }
	        }
	    }
	}
}
