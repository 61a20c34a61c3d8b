/*
 * Runs a full-screen camera preview that reads a passport from each preview frame until one read
 * succeeds. Camera permission is requested at creation, and the preview is built from onCreate,
 * onResume or the permission result, whichever finds the camera still null and permission granted.
 * onPreviewFrame scales a fixed region from 1280x720 coordinates to the real preview size, runs
 * the algorithm agent on it, and posts result or hint codes to resultHandler. Once ocrSuccess is
 * set, every later frame is skipped. The camera is released in onPause, and the algorithm settings
 * come from the intent values read before super.onCreate.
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
import com.landevio.sdk.mppassportocr.PassportOcrConfig;
import com.landevio.sdk.mppassportocr.PassportOcrFrame;
import com.landevio.sdk.mppassportocr.PassportOcrResult;

public class MPPassportOcrActivity extends MPAbsAlgorithmActivity
{

    //Common Call
    String packageName;
    private String devCode;
    private String savePath;
    /**
     * Used as savePath when the intent has no non-empty "savepath" extra.
     */
    private static final String CARD_IMAGE_PATH = Environment.getExternalStorageDirectory() + "/Landevio/APP/Passport/card.jpg";

    //Camera
    private MPPreviewWidget previewWidget;
    MPCamera camera;
    /**
     * Zero means the preview size has not been read yet; onPreviewFrame fills both values on its
     * first successful frame and reuses them afterwards.
     */
    private int previewWidth = 0, previewHeight = 0;

    //OCR
    private PassportOcrFrame ocrFrame;
    PassportOcrConfig ocrConfig;
    //识别成功标识
    private boolean ocrSuccess =false;
    //OCR结果
    TextView resultMsgView;

    //其它布局
    private ImageButton closeButton;
    ImageButton flashButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Intent values are read before super.onCreate. requestWindowFeature must come before any
        // content view is set, so it also precedes setContentView.
        readIntentParams();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The layout and view ids are looked up by name under this package, so an empty "package"
        // extra falls back to the app's own package.
        if(TextUtils.isEmpty(packageName)){
            packageName = getApplicationContext().getPackageName();
        }
        setContentView(MpUtils.getResourceId(packageName, "layout", "mp_passport_ocr_activity"));

        //请求摄像头权限
        requestCameraPermission();

        //绑定布局元素
        bindViews();

        //绑定预览控件到摄像头
        if(hasCameraPermission()) {
            // Without permission at this point, the preview is built later by
            // onRequestPermissionsResult or onResume.
            initPreview();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check stops onResume from building a second camera when onCreate or the
        // permission callback has already built one.
        if(camera == null && hasCameraPermission())
        {
            initPreview();
        }
    }

    @Override
    protected void onPause() {
        // The camera is released on every pause and rebuilt in onResume.
        super.onPause();
        // camera is set to null so the next onResume passes its null check and rebuilds the
        // preview.
        if(camera != null)
        {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // If reading the parameters throws, the frame is dropped and both sizes stay zero, so the
        // read is tried again on the next frame.
        if (previewWidth == 0 || previewHeight == 0) {
            try {
                previewWidth = camera.getParameters().getPreviewSize().width;
                previewHeight = camera.getParameters().getPreviewSize().height;
            } catch (Exception e) {
                Logger.warn(MPPassportOcrActivity.class.getSimpleName(),"camera get parameters failed");
                return ;
            }
        }

        // 识别成功后停止识别
        if(ocrSuccess){
            Logger.debug(MPPassportOcrActivity.class.getSimpleName(),"onPreviewFrame()--> ocrSuccess");
            return ;
        }
        // A new frame object is built for every frame that gets this far, and it wraps the
        // callback's byte array directly.
        ocrFrame = new PassportOcrFrame();
        ocrFrame.imageData = data;
        ocrFrame.width = previewWidth;
        ocrFrame.height = previewHeight;
        //此处对区域进行转换
        int x=215 ;
        int y=90 ;
        int w=850 ;
        int h=540 ;
        int[] box = new int[4];
        // The region is written in 1280x720 coordinates and scaled to the real preview. At
        // 1920x1080 both ratios are 1.5, giving left 322, top 135, right 322+1275=1597 and bottom
        // 135+810=945. At 1280x720 the box is 215,90,1065,630.
        float xRatio = (float)previewWidth/1280;
        float yRatio = (float)previewHeight/720;

        box[0] =(int)(x*xRatio)-0;
        box[1] =(int)(y*yRatio)-0;
        box[2] =(int)(x*xRatio)+(int)(w*xRatio);
        box[3] =(int)(y*yRatio)+(int)(h*yRatio);
        ocrFrame.left = box[0];
        ocrFrame.top = box[1];
        ocrFrame.right = box[2];
        ocrFrame.bottom = box[3];

        //执行识别
        long startTime = System.nanoTime();
        // The call is timed in nanoseconds and logged in milliseconds; the log does not include
        // the result code.
        PassportOcrResult result = (PassportOcrResult)mAlgAgent.executeAlgorithm(ocrFrame);
        Logger.debug("Landevio","MPPassportOcr  executeAlgorithm code=" +
                ", alg time=" + (System.nanoTime() - startTime) / 1000000 + "ms");

        //识别成功，通知结果
        if(result!=null&&result.code==0&&!TextUtils.isEmpty(result.message))
        {
            ocrSuccess=true;
            // The flag is set before posting, so frames that arrive while code 1026 is queued stop
            // at the ocrSuccess check. The message's obj is the recognized text.
            Message.obtain(resultHandler, 1026, result.message).sendToTarget();
        }

        //提示消息
        if(result != null && result.clearResult < 0)
        {
            // Exactly one hint code is sent per processed frame. A negative clearResult wins over
            // a nonzero sideResult, and a null result falls through to the delayed 1029.
            resultHandler.sendEmptyMessage(1027);
        }
        else if(result != null && result.sideResult != 0)
        {
            resultHandler.sendEmptyMessage(1028);
        }
        else
        {
            // Sent two seconds after any frame with no clarity or side problem, including a null
            // result or a successful read.
            resultHandler.sendEmptyMessageDelayed(1029, 2 * 1000);
        }
    }
    /**
     * Built when the activity instance is created, so it exists before the first preview frame can
     * arrive.
     */
    Handler resultHandler = new PassportOcrHandler(this);

    /**
     * The text goes back under the "cardmsg" extra with RESULT_OK. The calling thread is blocked
     * for 500 ms before finish.
     */
    final void backToCaller(String cardmsg){
        Logger.debug(MPPassportOcrActivity.class.getSimpleName(),"backToActivity()  msg -> " + cardmsg);
        Intent intent = new Intent();
        intent.putExtra("cardmsg", cardmsg);
        setResult(RESULT_OK, intent);
        SystemClock.sleep(500);
        finish();
    }


    /**
     * The intent key read here is "savepath", all lowercase. devCode may stay empty here;
     * constructInitParam supplies its fallback.
     */
    private void readIntentParams()
    {
        Intent intent = getIntent();
        devCode = intent.getStringExtra("devCode");
        packageName = intent.getStringExtra("package");
        savePath = intent.getStringExtra("savepath");
        Logger.debug("MPPassportOcrActivity", "intent get savePath = " + savePath);
        if(TextUtils.isEmpty(savePath)){
            savePath = CARD_IMAGE_PATH;
        }
    }

    private void bindViews()
    {
        previewWidget = (MPPreviewWidget) findViewById(MpUtils.getResourceId(packageName, "id", "recog_surface_view"));

        flashButton = (ImageButton) findViewById(MpUtils.getResourceId(packageName, "id", "imgbtn_flash"));
        closeButton = (ImageButton) findViewById(MpUtils.getResourceId(packageName, "id", "img_btn_qual_close"));

        resultMsgView = (TextView) findViewById(MpUtils.getResourceId(packageName, "id", "tv_qual_res_msg"));

        //设置点击事件
        flashButton.setOnClickListener(new PassportLampListener(this));
        closeButton.setOnClickListener(new PassportCloseListener(this));
    }

    /**
     * Requests 1280x720, the same base resolution the recognition region in onPreviewFrame is
     * written in.
     */
    private void initPreview(){
        camera = new MPCamera(this, this, 0 , 1280, 720);
        previewWidget.init(camera);
    }

    @Override
    protected void constructInitParam(){
        // Packs the activity, the intent's devCode and the save path into the config. An empty
        // devCode is replaced by a fixed built-in code before it goes into licenseKey.
        ocrConfig = new PassportOcrConfig();

        ocrConfig.context = this;

        //设置决策代码
        if(TextUtils.isEmpty(devCode))
        {
            devCode = "5O235ZKM5LQM5OM";
        }
        ocrConfig.licenseKey = devCode;
        //设置图片存放路径
        ocrConfig.savePath = savePath;
    }

    @Override
    protected void initAlgorithmAgent(){
        // The second argument is passed to the agent unchanged.
        mAlgAgent = new MPAlgorithmAgent(this, 14);
    }

    @Override
    protected void initAlgorithmListener(){

        mListener = new PassportOcrCallback(this);
    }

    @Override
    protected void onAlgorithInit(int code) {

        // A negative init code shows a toast and closes the activity with no result set; zero or
        // positive codes do nothing.
        if(code < 0){
            Toast.makeText(this, "Algorithm init fail!", Toast.LENGTH_SHORT).show();
            finish();
            return ;
        }
    }

    @Override
    protected void onDetectedRestart() {

    }

    @Override
    protected boolean onDetectedSuccess(String imgProcPath, Bitmap bmp) {
        return false;
    }

    /**
     * Only on API 23 and later, and only while camera access is missing, are camera and
     * external-storage write access requested together under code 1543.
     */
    public void requestCameraPermission() {
        if(needsRuntimePermission()) {
            if(!hasCameraPermission()) {
                if(shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    requestPermissions(
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1543);
                } else {
                    requestPermissions(
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1543);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // request code is set in requestCameraPermission() method.
        if(requestCode == 1543) {
            int grantCount = grantResults.length;
            // The preview is built only if the camera still does not exist and camera access is
            // now granted, whatever happened to the storage grant.
            if(grantCount > 0 && camera == null && hasCameraPermission()) {
                initPreview();
            }
        }
    }

    public boolean hasCameraPermission() {
        // Below API 23 permissions are granted at install time, so this returns true there without
        // asking the system.
        return !needsRuntimePermission()
                || (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
    }

    public boolean needsRuntimePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
