/*
 * Runs a full-screen card OCR screen on the back camera and requests a 1280x720 preview. onCreate
 * reads the launch extras, asks for camera and storage permission on Android 6.0 and later, binds
 * the views with their click listeners and opens the camera. Each preview frame is cropped to a
 * region scaled from 1280x720 coordinates and passed through the algorithm agent. Recognized text
 * is posted to the handler as message 1026, and quality feedback as 1027, 1028 or 1029.
 * returnResult hands the text back to the caller.
 */
package com.landevio.sdk.ext;

import android.Manifest;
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
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.landevio.sdk.mpbasecore.ui.MPAbsAlgorithmActivity;
import com.landevio.sdk.mpbasecore.ui.MPAlgorithmAgent;
import com.landevio.sdk.mpbasecore.ui.MPCamera;
import com.landevio.sdk.mpbasecore.ui.MPPreviewWidget;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mpcardocr.CardParam;
import com.landevio.sdk.mpcardocr.CardInitParam;
import com.landevio.sdk.mpcardocr.CardResult;

public class SJCardOcrActivity extends MPAbsAlgorithmActivity {
	
	MPCamera previewController;
	
    private MPPreviewWidget previewWidget;
    
    ImageButton flashButton;
    private ImageButton closeButton;
    TextView resultText;
    /**
     * Used when no savepath extra is given; it is built once at class load from the external
     * storage directory.
     */
    private static final String DEFAULT_SAVE_PATH = 
            Environment.getExternalStorageDirectory()+"/Examplesoft/APP/Card/card.jpg";
    private String savePath;
    private String devCode;

    String packageName;
    CardInitParam cardAlgorithm;
    private CardParam cardParams;

    /**
     * Overwritten by readIntentExtras, where cardType falls back to 2 and cardSubType to 0 when
     * the extras are absent.
     */
    private int cardType = 0;
    private int cardSubType = 0;
    
    /**
     * These stay 0 until the first frame reads the camera's real preview size.
     */
    private int previewWidth = 0;
    private int previewHeight = 0;
    
    /**
     * Becomes true on the first frame with code 0 and non-empty text and is never reset, so later
     * frames only log.
     */
    private boolean ocrSucceeded = false;

    Handler handler = new CardOcrHandler(this);
        
    /**
     * Finishes the activity and returns the recognized message as result.
     */
    final void returnResult(String msg) {
        // The text is returned under the cardmsg extra with RESULT_OK, and SystemClock.sleep then
        // blocks the calling thread for 500 ms before finish.
        Logger.debug("SJCardOcrActivity", "backToActivity()  msg -> " + msg);
        Intent intent = new Intent();
        intent.putExtra("cardmsg", msg);
        setResult(RESULT_OK, intent);
        SystemClock.sleep(500);
        finish();
    }
    
    private void readIntentExtras() {
        Intent intent = getIntent();
        devCode = intent.getStringExtra("devCode");
        // The save-path key is the lowercase savepath, unlike the savePath key the VIN screen
        // reads.
        savePath = intent.getStringExtra("savepath");
        cardType = intent.getIntExtra("cardtype", 2);
        cardSubType = intent.getIntExtra("cardsubtype", 0);
        Logger.debug("SJCardOcrActivity", "intent get savePath = " + savePath);
        if (TextUtils.isEmpty(savePath)) {
            savePath = DEFAULT_SAVE_PATH;
        }
    }
    
    private void bindViews() {
        // Views are found by name in the host app's package, so the layout must define these four
        // ids; the click listeners are attached here as well.
        previewWidget = (MPPreviewWidget) findViewById(MpUtils
                .getResourceId(packageName, "id", "recog_surface_view"));
        flashButton = (ImageButton) findViewById(MpUtils.getResourceId(
                packageName, "id", "imgbtn_flash"));
        closeButton = (ImageButton) findViewById(MpUtils.getResourceId(
                packageName, "id", "img_btn_qual_close"));
        resultText = (TextView) findViewById(
                MpUtils.getResourceId(packageName, "id", "tv_qual_res_msg"));

        flashButton.setOnClickListener(new CardOcrLampClickListener(this));
        closeButton.setOnClickListener(new CardOcrCloseClickListener(this));
    }
    
    private void initPreview() {
        // Asks for a 1280x720 back-camera preview; onPreviewFrame still reads the actual size from
        // the camera, so the crop scales if another size is granted.
        previewController = new MPCamera(this, this,
                Camera.CameraInfo.CAMERA_FACING_BACK, 1280, 720);
        previewWidget.init(previewController);
    }
    
    public void checkCameraPermission() {
        // Below Android 6.0 permissions are granted at install time, so nothing is requested.
        if (!needsRuntimePermission()) return;
        if (!hasCameraPermission()) {
            shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
            // The request is asynchronous and its answer arrives in onRequestPermissionsResult
            // under code 1543; onCreate goes on to bind views and open the camera without waiting.
            requestPermissions(new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE },
                1543);
        }
    }
    public boolean hasCameraPermission() {
        if (!needsRuntimePermission()) return true;
        // Only CAMERA is checked, so a missing storage grant on its own does not trigger a
        // request.
        return checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean needsRuntimePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    protected void constructInitParam() {
        cardAlgorithm = new CardInitParam();
        cardAlgorithm.context = this;
        // An empty devCode is replaced by a fixed literal before it is set as authCode.
        if (TextUtils.isEmpty(devCode)) {
        	devCode = "YOUR_DEV_CODE";
        }
        cardAlgorithm.authCode = devCode;
        cardAlgorithm.savePath = savePath;
        // savePath and cardType come from readIntentExtras, so the extras must be read before this
        // runs.
        cardAlgorithm.cardType = cardType;
        
    }

    @Override
    protected void initAlgorithmAgent() {
        mAlgAgent = new MPAlgorithmAgent(this, 19);
    }

    @Override
    protected void initAlgorithmListener() {
        mListener = new CardOcrCallback(this);
    }

    @Override
    protected void onAlgorithInit(int code) {
        if (code < 0) {
            Toast.makeText(this, "Algorithm init fail!", Toast.LENGTH_SHORT)
                    .show();
            finish();
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        readIntentExtras();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        packageName = getApplicationContext().getPackageName();
        setContentView(MpUtils.getResourceId(packageName, "layout",
                "sj_card_ocr_activity"));
        checkCameraPermission();
        bindViews();
        initPreview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onDetectedRestart() {

    }

    @Override
    protected boolean onDetectedSuccess(String result, Bitmap resultBitmap) {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (previewController != null) {
            previewController.stopPreview();
            previewController.release();
            previewController = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The size is read on the first frame; an exception drops the frame and leaves the sizes
        // at 0, so the next frame tries again.
        if (previewWidth == 0 || previewHeight == 0) {
            try {
                previewWidth = camera.getParameters().getPreviewSize().width;
                previewHeight = camera.getParameters().getPreviewSize().height;
            } catch (Exception e) {
                Logger.warn("SJCardOcrActivity", "camera get parameters failed");
                return;
            }
        }
        
        if (ocrSucceeded) {
            // 已经ocr成功
            Logger.debug("SJCardOcrActivity", "onPreviewFrame()--> ocrSuccess");
            
        } else {
            // 还在不停检测
            cardParams = new CardParam();
            cardParams.pixels = data;
            cardParams.width = previewWidth;
            cardParams.height = previewHeight;
            int left = 215;
            int top = 90;
            int right = 850;
            int bottom = 540;
            // The crop box is given in 1280x720 coordinates and scaled by the real preview size,
            // and right and bottom add the scaled left and top. At 1280x720 the box is 215,90 to
            // 1065,630. At 1920x1080 the ratio is 1.5, giving 322,135 to 1597,945.
            float cropWidthRatio = (float) previewWidth / 1280;
            float cropHeightRatio = (float) previewHeight / 720;
            cardParams.left = (int) (left * cropWidthRatio) - 0;
            cardParams.top = (int) (top * cropHeightRatio) - 0;
            cardParams.right = (int) (right * cropWidthRatio)
                    + (int) (left * cropWidthRatio);
            cardParams.bottom = (int) (bottom * cropHeightRatio)
                    + (int) (top * cropHeightRatio);
            long startTime = System.nanoTime();
            CardResult result = (CardResult) mAlgAgent.executeAlgorithm(cardParams);
            
            long timeConsume = System.nanoTime() - startTime;
            Logger.debug("Examplesoft", "MPPassportOcr  executeAlgorithm code="
                    + ", alg time=" + timeConsume / 1000000 + "ms");
            // Success needs a non-null result, code 0 and non-empty text; only then is
            // ocrSucceeded set and message 1026 sent with the text.
            if(result != null && result.code == 0){
                if (!TextUtils.isEmpty(result.text)) {
                    // detect succes
                    ocrSucceeded = true;
                    Message.obtain(handler, 1026,
                            result.text).sendToTarget();
                }
            }
            // Feedback is sent for every processed frame, including the successful one. A negative
            // clearResult gives 1027, and otherwise a non-zero sideResult gives 1028. In any other
            // case, including a null result, 1029 is sent after 2000 ms.
            if (result != null && result.clearResult < 0) {
                handler.sendEmptyMessage(1027);
            } else if (result != null && result.sideResult != 0) {
                handler.sendEmptyMessage(1028);
            } else {
                handler.sendEmptyMessageDelayed(1029, 2000);
            }
        }
        
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResult);
		// 1543 is the request code used by checkCameraPermission; only the number of results is
		// read.
		if (requestCode == 1543) {
			int length = grantResult.length;
		}
	}
    
}
