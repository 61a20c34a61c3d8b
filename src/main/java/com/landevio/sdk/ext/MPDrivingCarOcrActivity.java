/*
 * Runs a driving card OCR over back-camera preview frames inside an MPAbsAlgorithmActivity.
 * onCreate reads the intent extras, sets a fullscreen, screen-on window, inflates a layout looked
 * up by name, requests permissions, binds the buttons and starts the preview. Each frame is
 * wrapped with its size and a recognition rectangle scaled from 1280x720, then passed to the
 * algorithm agent, and the result is turned into numbered messages for the handler. A successful
 * read sets ocrSuccess, after which later frames are dropped; onPause stops and releases the
 * camera.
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
import android.widget.TextView;
import android.widget.Toast;

import com.landevio.sdk.mpbasecore.ui.MPAbsAlgorithmActivity;
import com.landevio.sdk.mpbasecore.ui.MPAlgorithmAgent;
import com.landevio.sdk.mpbasecore.ui.MPCamera;
import com.landevio.sdk.mpbasecore.ui.MPPreviewWidget;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mpdrivingcarocr.DrivingCarOcrConfig;
import com.landevio.sdk.mpdrivingcarocr.DrivingCarOcrFrame;
import com.landevio.sdk.mpdrivingcarocr.DrivingCarOcrResult;

public class MPDrivingCarOcrActivity extends MPAbsAlgorithmActivity {
	
	DrivingCarOcrConfig algInput;
	private DrivingCarOcrFrame frameData;
	
	MPCamera previewConfig;
	private MPPreviewWidget previewWidget;
	private ImageButton closeButton;
	
	private int previewWidth = 0;
	private int previewHeight = 0;
	private String devCode;
	private String savePath;
	/**
	 * Set once a frame yields a non-empty message with result code 0; from then on onPreviewFrame
	 * returns before building any frame.
	 */
	private boolean ocrSuccess = false;
	
//****************************行驶证OCR相关***************************//
	TextView resultMsg;
	ImageButton flashButton;
	private static final String defaultSavePath = Environment.getExternalStorageDirectory() 
			+ "/VendorSdk/APP/DrivingCard/drivingcar.jpg";
	String packageName;
	
	public MPDrivingCarOcrActivity() {
	}

	/**
	 * Returns the text to the caller under the "cardmsg" extra with RESULT_OK, then blocks the
	 * calling thread for 500 ms before finishing.
	 */
	final void finishWithResult(String text) {
		Logger.debug("MPDrivingCarOcrActivity", "backToActivity()  msg -> " + text);
		Intent intent = new Intent();
		intent.putExtra("cardmsg", text);
		setResult(Activity.RESULT_OK, intent);
		SystemClock.sleep(500L);
		finish();
	}

	/**
	 * The "package" extra selects whose resources MpUtils.getResourceId searches; when it is
	 * absent, onCreate falls back to the application package. A missing or empty "savepath" falls
	 * back to defaultSavePath.
	 */
	private void readIntentExtras(){
		Intent intent = this.getIntent();
		devCode = intent.getStringExtra("devCode"); 
		packageName = intent.getStringExtra("package");
		savePath = intent.getStringExtra("savepath");
		Logger.debug("MPDrivingCarOcrActivity", "intent get savePath = " + savePath);
		if(TextUtils.isEmpty(savePath)) {
			savePath = defaultSavePath;
		}
	}
	
	Handler handler = new DrivingCarHandler(this);
			
	/**
	 * Views are found by name through MpUtils in the resolved package, so this must run after
	 * setContentView and after packageName is set.
	 */
	private void bindViews(){
		previewWidget = (MPPreviewWidget) findViewById(MpUtils.getResourceId(packageName, "id", "recog_surface_view"));
		flashButton = (ImageButton) findViewById(MpUtils.getResourceId(packageName, "id", "imgbtn_flash"));		
		closeButton = (ImageButton) findViewById(MpUtils.getResourceId(packageName, "id", "img_btn_qual_close"));
		resultMsg = (TextView) findViewById(MpUtils.getResourceId(packageName, "id", "tv_qual_res_msg"));
		
		flashButton.setOnClickListener(new DrivingCarFlashListener(this));
		closeButton.setOnClickListener(new DrivingCarCloseListener(this));
	}
	
	private void initPreview(){
		previewConfig = new MPCamera(this, this, Camera.CameraInfo.CAMERA_FACING_BACK, 1280, 720);
		previewWidget.init(previewConfig);
	}
	
	private static final int ACTION_REQUEST_PERMISSIONS = 1543;
	
	/**
	 * Only on API 23 and later, and only when camera access is missing, asks for camera and
	 * external storage access together under request code 1543; storage access is never asked for
	 * on its own.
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
	    // Short-circuits to true below API 23, so checkSelfPermission is only called on versions
	    // that have it.
	    return !needsRuntimePermissions() || (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
	}

	public boolean needsRuntimePermissions() {
	    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}
	
	@Override
	protected void constructInitParam() {
		algInput = new DrivingCarOcrConfig();
		algInput.context = this;
		// An empty or missing devCode is replaced by a fixed string before it becomes the config's
		// authKey.
		if(TextUtils.isEmpty(devCode)) 
			devCode = "YOUR_DEV_CODE";
		algInput.authKey = devCode;
		algInput.savePath = savePath;
	}

	@Override
	protected void initAlgorithmAgent() {
		mAlgAgent = new MPAlgorithmAgent(this, 15);
	}

	@Override
	protected void initAlgorithmListener() {
		mListener = new DrivingCarAlgorithmProvider(this);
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
		// Extras are read before super.onCreate so devCode and savePath already hold the caller's
		// values before the base class is set up; constructInitParam reads both.
		readIntentExtras();
		// Android only accepts window features requested before content is added, so this stays
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		Window myWindow = this.getWindow();
		myWindow.setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		myWindow.setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON, LayoutParams.FLAG_KEEP_SCREEN_ON);

		if(TextUtils.isEmpty(packageName)) {
			packageName = getApplicationContext().getPackageName();
		}
		
		setContentView(MpUtils.getResourceId(packageName, "layout", "mp_driving_car_ocr_activity"));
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
		// The null check and reset keep a second onPause from stopping or releasing the same
		// camera again.
		if(previewConfig != null) {
			previewConfig.stopPreview();
			previewConfig.release();
			previewConfig = null;
		}
	}
	
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		
		// Zero marks the preview size as not yet read; it is read once and cached. If reading
		// parameters throws, the frame is skipped and the next frame tries again because a field
		// is still zero.
		if(previewWidth == 0 || previewHeight == 0) {
			try{			
				previewWidth = camera.getParameters().getPreviewSize().width;
				previewHeight = camera.getParameters().getPreviewSize().height;
			} catch(Exception e) {
				Logger.warn("MPDrivingCarOcrActivity", "camera get parameters failed");
				return;
			}
		}
		
		if(ocrSuccess) 
		{
			Logger.debug("MPDrivingCarOcrActivity", "onPreviewFrame()--> ocrSuccess");
			return ;
		}
		
		frameData = new DrivingCarOcrFrame();
		frameData.imageData = data;
		frameData.width = previewWidth;
		frameData.height = previewHeight;
		
		// recognition area in 1280x720 coordinates, scaled to the preview size
		int[] rect = new int[]{215, 90, 850, 540};
		// rect is used as left, top, width and height; right and bottom add the scaled offset to
		// the scaled size. At 1280x720 the rates are 1.0, giving 215, 90, 1065, 630; at 640x360
		// they are 0.5, giving 107 (107.5 truncated), 45, 532, 315.
		float widthRate = (float) previewWidth / 1280f;
		float heightRate = (float) previewHeight / 720f;
		frameData.left = (int) (rect[0] * widthRate) - 0*10;
		frameData.top = (int) (rect[1] * heightRate) -  0*10;
		frameData.right = (int) (rect[2] * widthRate) + (int) (rect[0] * widthRate);
		frameData.bottom = (int) (rect[3] * heightRate) + (int) (rect[1] * heightRate);
		
		long startTime = System.nanoTime();	  
		DrivingCarOcrResult result = (DrivingCarOcrResult) mAlgAgent.executeAlgorithm(frameData);
		long currentTime = System.nanoTime();	
		Logger.debug("VendorSdk", "MPPassportOcr  executeAlgorithm code=, alg time=" + (currentTime - startTime) / (1000 * 1000) + "ms");
				
		// Success needs a non-null result, code 0 and a non-empty message; the message text
		// travels as the obj of message 1026.
		if (result != null && result.resultCode == 0 && !TextUtils.isEmpty(result.message)) {
			ocrSuccess = true;
			Message msg = Message.obtain(handler, 1026, result.message);
			msg.sendToTarget();
		}			
		// Runs on every processed frame, including the one that just succeeded: negative
		// clearStatus posts 1027, else non-zero sideStatus posts 1028, and anything else, a null
		// result included, posts 1029 after 2000 ms.
		if (result != null && result.clearStatus < 0) {
			handler.sendEmptyMessage(1027);
		}
		else if (result != null && result.sideStatus != 0)
		{
			handler.sendEmptyMessage(1028);
		}
		else
		{
			handler.sendEmptyMessageDelayed(1029, 2000l);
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
