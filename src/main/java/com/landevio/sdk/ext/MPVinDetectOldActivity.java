/*
 * Runs a full-screen detection screen on the back camera using the VinDetect algorithm classes.
 * onCreate reads the launch extras, loads the layout and views by resource name from packageName,
 * opens the camera and wires the close and flash buttons. Each preview frame goes through the
 * algorithm agent until one yields text. That frame is then saved as a cropped JPEG, the text is
 * posted to the handler as message 1026, and later frames are skipped. onDestroy releases the
 * algorithm.
 */
package com.landevio.sdk.ext;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.landevio.sdk.mpbasecore.ui.MPAbsAlgorithmActivity;
import com.landevio.sdk.mpbasecore.ui.MPAlgorithmAgent;
import com.landevio.sdk.mpbasecore.ui.MPCamera;
import com.landevio.sdk.mpbasecore.ui.MPPreviewWidget;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mpvindetect.VinDetectInitParam;
import com.landevio.sdk.mpvindetect.VinDetectParam;
import com.landevio.sdk.mpvindetect.VinDetectResult;

import java.util.UUID;

public class MPVinDetectOldActivity extends MPAbsAlgorithmActivity {
    private static final String TAG = MPVinDetectOldActivity.class
            .getSimpleName();

    /**
     * Evaluated once when the class loads; it ends with a separator so that a generated file name
     * can be appended straight to it.
     */
    private static final String DEFAULT_SAVE_DIR = 
            Environment.getExternalStorageDirectory()+"/Examplesoft/APP/VinDetect/";
    String savePath;
    private int previewWidth;
    private int previewHeight;
    /**
     * Set when the first frame yields text and never cleared here, so every later frame returns
     * early.
     */
    private boolean detectFinished = false;
    private byte[] frameData;
    
    Handler handler = new VinDetectOldHandler(this);
    
    MPCamera previewController;
    private MPPreviewWidget previewWidget;
    private ImageButton closeButton;
    ImageButton flashButton;
    
    /**
     * Replaced by constructInitParam with a fresh VinDetectInitParam whose context is this
     * activity.
     */
    VinDetectInitParam vinDetector;
    private VinDetectParam detectParams;
    String packageName;
    private String devCode;
    
    private void readIntentExtras() {
        Intent intent = getIntent();
        devCode = intent.getStringExtra("devCode");
        // An empty package extra is replaced in onCreate by the application's own package name.
        packageName = intent.getStringExtra("package");
        savePath = intent.getStringExtra("savePath");
        if (TextUtils.isEmpty(savePath)) {
            savePath = DEFAULT_SAVE_DIR;
        }
        // A random UUID plus .jpg is appended directly, so a savePath extra that names a directory
        // must end in a separator; the default gives .../VinDetect/<uuid>.jpg.
        savePath += UUID.randomUUID() + ".jpg";
    }
    
    private void initPreview() {
        // Passes this activity twice and asks for the back camera; previewWidget must already be
        // bound by bindViews.
        previewController = new MPCamera(this, this,
                Camera.CameraInfo.CAMERA_FACING_BACK);
        previewWidget.init(previewController);
    }
    
    private void bindViews() {
        // Views are located by resource name within packageName, so the layout must define
        // svVinDetect, imgbtnClose and imgbtnFlash.
        previewWidget = (MPPreviewWidget) findViewById(MpUtils.getResourceId(
                packageName, "id", "svVinDetect"));
        closeButton = (ImageButton) findViewById(MpUtils.getResourceId(
                packageName, "id", "imgbtnClose"));
        flashButton = (ImageButton) findViewById(MpUtils.getResourceId(
                packageName, "id", "imgbtnFlash"));
    }
    
    private void bindListeners() {
        closeButton.setOnClickListener(new VinDetectOldCloseClickListener(this));
        flashButton.setOnClickListener(new VinDetectOldLampClickListener(this));
    }

    @Override
    protected void onAlgorithInit(int code) {
        // Any negative init code shows a short toast and ends the screen; zero or above lets
        // detection go ahead.
        if (code < 0) {
            Toast.makeText(this, "Algorithm init fail!", Toast.LENGTH_SHORT)
                    .show();
            finish();
            return;
        }
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so devCode, packageName and savePath are already
        // set for anything the base onCreate triggers.
        readIntentExtras();
        // requestWindowFeature has to come before setContentView, which Android enforces.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (TextUtils.isEmpty(packageName)) {
            packageName = getApplicationContext().getPackageName();
        }
        setContentView(MpUtils.getResourceId(packageName, "layout",
                "mp_vin_detect_activity"));
        // bindViews must run before initPreview, which hands the camera to previewWidget, and
        // before bindListeners, which uses both buttons.
        bindViews();
        initPreview();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAlgAgent.releaseAlgorithm();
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
        frameData = data;
        // The preview size is read lazily on the first frame; if getParameters throws, the frame
        // is dropped and the sizes stay 0, so the next frame tries again.
        if (previewWidth == 0 || previewHeight == 0) {
            try {
                previewWidth = camera.getParameters().getPreviewSize().width;
                previewHeight = camera.getParameters().getPreviewSize().height;
            } catch (Exception e) {
                Logger.warn(TAG, "camera get parameters failed");
                return;
            }
        }
        
        if (detectFinished) {
            // 已经检测成功
            Logger.debug(TAG, "onPreviewFrame detect is finish");
            return;
        }
        
        // A new parameter object is built for each frame from the stored frame and size, and
        // devCode is passed in its imagePath field.
        detectParams = new VinDetectParam();
        detectParams.imageData = frameData;
        detectParams.imageWidth = previewWidth;
        detectParams.imageHeight = previewHeight;
        detectParams.imagePath = devCode;
        
        long startTime;
        startTime = System.nanoTime();
        VinDetectResult vinResult = (VinDetectResult) mAlgAgent.executeAlgorithm(detectParams);
        // Elapsed nanoseconds divided by 1,000,000 give whole milliseconds, so 45,800,000 ns is
        // logged as 45.
        long timeConsume = System.nanoTime() - startTime;
        Logger.debug(TAG, "onPreviewFrame ----> 每帧检测耗时: " + timeConsume / 1000000
                + "毫秒");
        
        // Only a non-empty resultText counts as success, and detectFinished is set on that same
        // frame so that no later frame is processed.
        if (!TextUtils.isEmpty(vinResult.resultText)) {
            detectFinished = true;
            Rect camRect = new Rect();
            // The saved crop spans 15% to 85% of the width and 45% to 60% of the height; for
            // 1280x720 that is left 192, top 324, right 1088, bottom 432.
            camRect.left = (int) (previewWidth * 0.15);
            camRect.top = (int) (previewHeight * 0.45);
            camRect.right = (int) (previewWidth * 0.85);
            camRect.bottom = (int) (previewHeight * 0.6);
            MpUtils.saveYuvAsJpeg(data, previewWidth, previewHeight, camRect,
                    savePath);
            Message.obtain(handler, 1026,
                    vinResult.resultText).sendToTarget();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause frees the camera, so it is opened again here when coming back.
        if (previewController == null) {
            initPreview();
        }
    }

    @Override
    protected void constructInitParam() {
        vinDetector = new VinDetectInitParam();
        vinDetector.context = this;
    }

    @Override
    protected void initAlgorithmAgent() {
        mAlgAgent = new MPAlgorithmAgent(this, 8);
    }

    @Override
    protected void initAlgorithmListener() {
        mListener = new VinDetectOldCallback(this);
    }

}
