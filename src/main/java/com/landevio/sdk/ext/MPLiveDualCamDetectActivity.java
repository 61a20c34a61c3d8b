/*
 * Runs a liveness check that pairs each front-camera preview frame with a frame sampled from the
 * back camera. When the detector reports a live face, it saves the frame and a face crop, returns
 * a JSON result and closes. The activity is the front camera's preview callback.
 * PreviewFrameSampler copies every fifth back-camera frame into templateFrame under frameLock.
 * onPreviewFrame pauses that copying, runs detectLive on both frames and passes the outcome to
 * handleLiveResult. handleLiveResult maps the face box to screen coordinates, draws it and starts
 * a FaceSaveTask, guarded by the saving flag. The task writes the images off the main thread, then
 * sets the activity result and releases both cameras.
 */
package com.landevio.sdk.ext;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.landevio.sdk.mpbasecore.ui.MPCamera;
import com.landevio.sdk.mpbasecore.ui.MPAbsAlgorithmActivity;
import com.landevio.sdk.mpbasecore.ui.MPAlgorithmAgent;
import com.landevio.sdk.mpbasecore.ui.MPDrawView;
import com.landevio.sdk.mpbasecore.ui.MPPreviewWidget;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mplivedetect.LiveDetectInput;
import com.landevio.sdk.mplivedetect.LiveDetectResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live dual-camera detection activity.
 * Frames of the front camera are checked by the live detector together with
 * frames sampled from the back camera.
 */
public class MPLiveDualCamDetectActivity extends MPAbsAlgorithmActivity {
    /**
     * Front camera, whose frames drive detection. releasePreviews sets it to null, and onStart
     * tests for null to recreate both cameras.
     */
    private MPCamera recordCamera;
    private MPCamera secondCamera;
    private MPPreviewWidget recordPreview;
    private MPPreviewWidget secondPreview;

    /**
     * Overwritten by every detectLive call, together with the input built for it.
     */
    private LiveDetectResult liveDetectResult;
    private LiveDetectInput liveDetectParam;
    /**
     * Screen size in pixels, read in onCreate and divided by the preview size to get scaleX and
     * scaleY.
     */
    private int windowWidth;
    private int windowHeight;
    private float scaleX;
    private float scaleY;

    private FrameLayout faceDetectContainer;
    private MPDrawView drawView;
    private String appPackage;
    /**
     * Replaced from the "savepath" extra, or by defaultSaveDir when that extra is empty.
     */
    private String saveDir = "";
    private String defaultSaveDir = Environment.getExternalStorageDirectory() + "/Landevio/APP/LiveDualCam/";

    /**
     * Index 0 holds the decoded crop and index 1 the decoded full frame, both written from the
     * background task.
     */
    private Bitmap[] savedBitmaps;
    /**
     * Latest sampled back-camera frame. It stays null until the sampler stores one, and detection
     * does not run while it is null.
     */
    private byte[] templateFrame = null;
    /**
     * True while detection reads templateFrame. The sampler and cacheFrame skip copying while it
     * is set.
     */
    private boolean frameCopyBlocked = false;
    private Object frameLock = new Object();
    /**
     * Guard against starting a new detection before handleLiveResult has finished for the current
     * frame.
     */
    private boolean detecting = false;
    /**
     * Zero until the first front frame reads the preview size; a zero value triggers that lookup.
     */
    private int previewWidth;
    private int previewHeight;
    /**
     * Detection runs only while this is not 1.
     */
    private int resultState = 0;
    /**
     * Counts frames without a live result and is reset to 0 once a face box is found.
     */
    private int missCount = 0;
    // 0: 人脸框水平镜像
    private int mirrorMode = 1;
    /**
     * Set when a FaceSaveTask starts and cleared in onSaveDone. While it is true, no box is drawn
     * and no further save starts.
     */
    private boolean saving = false;

    /**
     * Fraction of the face width and height added on each side of the crop. With 0.25, a face 200
     * pixels wide gains 50 pixels left and right.
     */
    private double faceExpandRatio = 0.25;

    /**
     * Changes visibility only when the view is currently visible.
     */
    private void hideDrawView(MPDrawView drawView2) {
        if (drawView2 != null && drawView2.getVisibility() == View.VISIBLE) {
            drawView2.setVisibility(View.GONE);
        }

    }

    /**
     * A negative left or top means no face, so the view is left as it is. Otherwise it is shown
     * and the box is drawn in screen coordinates.
     */
    private void showFaceRect(MPDrawView drawView2, int left, int top, int right, int bottom) {
        if (drawView2 != null) {
            if (left < 0 || top < 0) {
                Logger.debug("MPLiveDualCamDetectActivity", "showDrawLine() ==> not found face");
                return;
            }
            if (drawView2.getVisibility() != View.VISIBLE) {
                drawView2.setVisibility(View.VISIBLE);
            }
            drawView2.drawBox(left, top, right, bottom);
        }
    }

    /**
     * Only resultCode 1 with a non-zero width and height counts as a found face. Any other result,
     * including null when detection was skipped, counts a miss and hides the box. data is the
     * front frame that would be saved.
     */
    private void handleLiveResult(LiveDetectResult result, byte[] data) {
        if (result != null && result.resultCode == 1) {
            if (result.faceRect != null) {
                Logger.info("MPLiveDualCamDetectActivity", "live result=" + result.resultCode +
                        ",face positon=" + result.faceRect[0] +
                        "," + result.faceRect[1] + "," + result.faceRect[2] + "," + result.faceRect[3] +
                        ",");
            }

            // A zero width or height is treated as no face. The log line above is skipped when
            // faceRect is null.
            if (result.faceRect == null || result.faceRect[2] == 0 || result.faceRect[3] == 0) {
                Logger.info("MPLiveDualCamDetectActivity", "no face");
            } else {
                missCount = 0;
                int tempX = 0;
                int tempY = 0;
                int tempR = 0;
                int tempB = 0;
                int iw = result.faceRect[2];
                int ih = result.faceRect[3];

                // Flips the box horizontally: left = (previewWidth - x - w) * scaleX. With
                // previewWidth 640, x 100, w 200 and scaleX 1.5, tempX = 960 - 150 - 300 = 510 and
                // tempR = 810.
                if (mirrorMode == 0) {
                    int mw = previewWidth;
                    tempX = (int) (mw * scaleX - result.faceRect[0] * scaleX - iw * scaleX);
                    tempY = (int) (result.faceRect[1] * scaleY);
                    tempR = (int) (tempX + iw * scaleX);
                    tempB = (int) (tempY + ih * scaleY);
                } else {
                    // Plain scaling. With x 100, w 200 and scaleX 1.5, tempX = 150 and tempR =
                    // 450. Each value is truncated to int.
                    tempX = (int) (result.faceRect[0] * scaleX);
                    tempY = (int) (result.faceRect[1] * scaleY);
                    tempR = (int) (tempX + iw * scaleX);
                    tempB = (int) (tempY + ih * scaleY);
                }

                // The screen box is only drawn here. The save task receives the raw result and
                // frame, so the crop is computed in preview coordinates.
                if (!MPLiveDualCamDetectActivity.this.saving) {
                    showFaceRect(drawView, tempX, tempY, tempR, tempB);
                    MPLiveDualCamDetectActivity.this.saving = true;
                    // The argument order matters, because saveFaceImages casts index 0 to the
                    // result and index 1 to the frame bytes.
                    new FaceSaveTask().execute(result, data);
                }
            }
        } else {
            missCount++;
            hideDrawView(drawView);
        }
    }

    /**
     * Views are looked up by name in appPackage's resources, so appPackage must be set and the
     * layout must define these ids.
     */
    private void initViews() {
        faceDetectContainer = (FrameLayout) findViewById(MpUtils.getResourceId(appPackage, "id", "fl_mul_face_detect"));
        recordPreview = (MPPreviewWidget) findViewById(MpUtils.getResourceId(appPackage, "id", "sv_facequalitydetect_record"));
        secondPreview = (MPPreviewWidget) findViewById(MpUtils.getResourceId(appPackage, "id", "sv_second"));
        drawView = createDrawView();
        faceDetectContainer.addView(drawView);
    }

    /**
     * Called before super.onCreate, so it sees only the intent. It creates the save directory if
     * it is missing.
     */
    private void readIntentParams() {
        Intent intent = getIntent();
        if (intent != null) {
            saveDir = intent.getStringExtra("savepath");
            appPackage = intent.getStringExtra("package");
            if (TextUtils.isEmpty(saveDir)) {
                saveDir = defaultSaveDir;
            }
            File dir = new File(saveDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }

    /**
     * The view is sized by wrap-content parameters inside the frame container.
     */
    private MPDrawView createDrawView() {
        MPDrawView view = new MPDrawView(this);
        view.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * The front camera reports frames to this activity and the back camera to a sampler. The back
     * preview surface is made transparent.
     */
    private void initPreviews() {
        recordCamera = new MPCamera(this, this, Camera.CameraInfo.CAMERA_FACING_FRONT,0);
        secondCamera = new MPCamera(this, new PreviewFrameSampler(), Camera.CameraInfo.CAMERA_FACING_BACK,0);
        secondPreview.init(secondCamera);
        secondPreview.getHolder().setFormat(PixelFormat.TRANSPARENT);
        recordPreview.init(recordCamera);
    }

    /**
     * Both fields are set to null so that onStart rebuilds the cameras.
     */
    private void releasePreviews() {
        if (recordCamera != null) {
            recordCamera.release();
            recordCamera = null;
        }
        if (secondCamera != null) {
            secondCamera.release();
            secondCamera = null;
        }
    }

    /**
     * Builds a fresh input each call, with the front frame as imageData and the back frame as
     * previewData, and takes dataLength from the front frame. The call to mAlgAgent is synchronous
     * and may return null. The caller holds frameLock so the template is not rewritten meanwhile.
     */
    public LiveDetectResult detectLive(byte[] cameraData, byte[] templateData, int width, int height) {
        liveDetectParam = new LiveDetectInput();
        liveDetectParam.flag = 0;
        liveDetectParam.imageData = cameraData;
        liveDetectParam.previewData = templateData;
        liveDetectParam.dataLength = cameraData.length;
        liveDetectParam.width = width;
        liveDetectParam.height = height;
        liveDetectParam.checkMode = 3;
        liveDetectParam.detectType = 0;
        liveDetectResult = (LiveDetectResult) mAlgAgent.executeAlgorithm(liveDetectParam);
        if (liveDetectResult != null) {
            Logger.debug("checkLiveDetectLocal", "-1输入异常，0正在检测，1活体，2攻击，3不确定 result=" + liveDetectResult.resultCode);
        }
        return liveDetectResult;
    }

    /**
     * A non-zero code yields empty path fields. Zero yields saveDir and "face_live.jpg", for
     * example {"result":0,"imagepath":saveDir,"imagelive01":"face_live.jpg"}. On a JSONException
     * the returned string stays empty.
     */
    protected String buildResultJson(int resultCode, String path) {
        String result = "";
        JSONObject json = new JSONObject();
        try {
            if (resultCode != 0) {
                json.put("result", resultCode);
                json.put("imagepath", "");
                json.put("imagelive01", "");
            } else {
                json.put("result", resultCode);
                json.put("imagepath", saveDir);
                json.put("imagelive01", "face_live.jpg");
            }
            result = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void constructInitParam() {
    }

    @Override
    protected void initAlgorithmAgent() {
        mAlgAgent = new MPAlgorithmAgent(this, 1);
    }

    @Override
    protected void initAlgorithmListener() {
        // The callback receives this activity.
        mListener = new DualCamDetectCallback(this);
    }

    @Override
    protected void onAlgorithInit(int state) {
        // A negative init state shows a toast and closes the activity.
        if (state < 0) {
            Toast.makeText(this, "Algorithm init fail!", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    public void resumeFrameCopy() {
        this.frameCopyBlocked = false;
    }

    public void pauseFrameCopy() {
        this.frameCopyBlocked = true;
    }

    /**
     * The buffer is allocated with the first frame's length and reused, so a later frame must not
     * be longer. The copy is skipped while frames are blocked, and the sampler calls this under
     * frameLock.
     */
    public void cacheFrame(byte[] frameBytes) {
        if (templateFrame == null) {
            templateFrame = new byte[frameBytes.length];
        }
        if (!this.frameCopyBlocked) {
            System.arraycopy(frameBytes, 0, templateFrame, 0, frameBytes.length);
        }
    }

    /**
     * Encodes the NV21 frame as JPEG at quality 90 to outputPath twice. The whole frame is written
     * first and decoded into result[1]; then cropRect is written to the same path and decoded into
     * result[0]. The file left on disk holds the crop. A failed write is only printed, and the
     * following decode reads whatever the file then holds, or yields null.
     */
    public Bitmap[] saveFrameAndCrop(byte[] frameData, int width, int height, Rect cropRect, String outputPath) {
        Bitmap[] result = new Bitmap[2];

        try {
            YuvImage yuvImage = new YuvImage(frameData, ImageFormat.NV21, width,
                    height, null);
            File file = new File(outputPath);
            // Creates missing parent directories and the file before the first write.
            if (!file.getParentFile().exists()){
                file.getParentFile().mkdirs();
            }
            if (!file.exists()){
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            yuvImage.compressToJpeg(new Rect(0, 0, width, height), 90, fos);
            fos.flush();
            fos.close();

        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        result[1] = BitmapFactory.decodeFile(outputPath);

        try {
            YuvImage yuvImage = new YuvImage(frameData, ImageFormat.NV21, width,
                    height, null);
            File file= new File(outputPath);

            // This opens outputPath again and replaces the full-frame JPEG with the cropped one.
            FileOutputStream fos = new FileOutputStream(file);

            yuvImage.compressToJpeg(cropRect, 90, fos);

            fos.flush();
            fos.close();

        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        result[0] = BitmapFactory.decodeFile(outputPath);
        return result;
    }

    /**
     * readIntentParams runs before super.onCreate, and the no-title feature is requested before
     * setContentView, as Android requires. Views are built before the previews because
     * initPreviews uses the preview widgets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        readIntentParams();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Without a "package" extra, resources are looked up in this app's own package.
        if (TextUtils.isEmpty(appPackage)) {
            appPackage = this.getApplicationContext().getPackageName();
        }
        int layoutId = MpUtils.getResourceId(appPackage, "layout", "mp_live_dualcam_detect_activity");

        setContentView(layoutId);   // 设置当前页面的布局

        WindowManager wm = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        windowWidth = outMetrics.widthPixels;
        windowHeight = outMetrics.heightPixels;
        Logger.debug("MPLiveDualCamDetectActivity", "initView() => mWindowWidth = " + windowWidth
                + ", mWindowHeight = " + windowHeight);

        initViews();
        initPreviews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onDetectedRestart() {

    }

    @Override
    protected boolean onDetectedSuccess(String path, Bitmap bmp) {
        return false;
    }

    /**
     * Runs for each front-camera frame. The preview size is read once; if the camera parameters
     * throw, the frame is dropped and the lookup retries on the next frame. For example, a
     * 1080x1920 window over a 640x480 preview gives scaleX 1.6875 and scaleY 4.0.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (previewWidth == 0 || previewHeight == 0) {
            try {
                previewWidth = camera.getParameters().getPreviewSize().width;
                previewHeight = camera.getParameters().getPreviewSize().height;
                scaleX = (float) (windowWidth) / (float) previewWidth;
                scaleY = (float) (windowHeight) / (float) previewHeight;
            } catch (Exception e) {
                Logger.warn("MPLiveDualCamDetectActivity", "camera get parameters failed");
                return;
            }
        }

        if (recordCamera == null) {
            Logger.error("MPLiveDualCamDetectActivity", "onPreviewFrame()-> camera is null");
        } else if (!detecting) {
            detecting = true;
            LiveDetectResult result = null;
            // Holding frameLock and pausing the copy keeps the sampler from writing templateFrame
            // while the detector reads it.
            if (templateFrame != null && resultState != 1) {
                synchronized (frameLock) {
                    System.nanoTime();
                    pauseFrameCopy();
                    result = detectLive(data, templateFrame, previewWidth, previewHeight);
                    resumeFrameCopy();
                }
            }
            // Also called with a null result, so skipped frames count as misses.
            handleLiveResult(result, data);
            detecting = false;
        }
    }

    /**
     * Rebuilds both cameras after releasePreviews. The front preview stays invisible until its
     * widget is initialised.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (recordCamera == null) {
            recordPreview.setVisibility(View.INVISIBLE);
            // restart camera
            // recordPreview camera front
            recordCamera = new MPCamera(this, this, Camera.CameraInfo.CAMERA_FACING_FRONT, 0);
            // secondCamera camera back
            secondCamera = new MPCamera(this, new PreviewFrameSampler(), Camera.CameraInfo.CAMERA_FACING_BACK, 0);

            // init CameraPreviewer
            recordPreview.init(recordCamera);
            secondPreview.init(secondCamera);

            secondPreview.getHolder().setFormat(PixelFormat.TRANSPARENT);
            recordPreview.setVisibility(View.VISIBLE);
            Logger.debug("MPLiveDualCamDetectActivity", "onStart()-> camera is null, need restart");
        }
    }

    /**
     * Copies frames 5, 10, 15 and so on when copying is not blocked. The flag is tested before
     * taking the lock, and cacheFrame tests it again inside.
     */
    public class PreviewFrameSampler implements Camera.PreviewCallback {
        private int frameCounter = 0;

        public PreviewFrameSampler() {
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            ++this.frameCounter;
            if (this.frameCounter % 5 == 0 && !frameCopyBlocked) {
                synchronized (frameLock) {
                    cacheFrame(data);
                }
            }
        }
    }

    class FaceSaveTask extends AsyncTask {
        /*
         * 保存整帧图片和截取的人脸图片
         */
        protected Boolean saveFaceImages(Object... request) {
            // Expands the face box by faceExpandRatio on each side and clamps it to the preview.
            // Face (100,80,200,240) with ratio 0.25 expands by 50 and 60, giving left 50, top 20,
            // right 350, bottom 380. A face at x 20 clamps left to 0, and right stops at
            // previewWidth - 1.
            int expandWidth = 0;
            int expandHeight = 0;
            if (faceExpandRatio > 0.0) {
                expandWidth = (int) (((LiveDetectResult) request[0]).faceRect[2] * faceExpandRatio);
                expandHeight = (int) (((LiveDetectResult) request[0]).faceRect[3] * faceExpandRatio);
            }
            String livePath = saveDir + File.separator + "face_live.jpg";
            Rect cropRect = new Rect();

            cropRect.left = (((LiveDetectResult) request[0]).faceRect[0] - expandWidth < 0) ? 0 : ((LiveDetectResult) request[0]).faceRect[0] - expandWidth;
            cropRect.top = (((LiveDetectResult) request[0]).faceRect[1] - expandHeight < 0) ? 0 : ((LiveDetectResult) request[0]).faceRect[1] - expandHeight;
            cropRect.right = ((LiveDetectResult) request[0]).faceRect[0] + ((LiveDetectResult) request[0]).faceRect[2] + expandWidth;
            if (cropRect.right >= previewWidth) {
                cropRect.right = previewWidth - 1;
            }
            cropRect.bottom = ((LiveDetectResult) request[0]).faceRect[1] + ((LiveDetectResult) request[0]).faceRect[3] + expandHeight;
            if (cropRect.bottom >= previewHeight) {
                cropRect.bottom = previewHeight - 1;
            }

            savedBitmaps = saveFrameAndCrop((byte[]) request[1],
                    previewWidth, previewHeight, cropRect, livePath);
            // Success means the cropped image could be decoded.
            return savedBitmaps[0] != null;
        }

        /*
         * 返回检测结果并关闭页面
         */
        @SuppressLint("NewApi")
        protected void onSaveDone(Boolean b) {
            // Runs on the main thread. The JSON always carries code 0. A decoded crop gives
            // RESULT_OK with that JSON; otherwise RESULT_CANCELED is set without data. In both
            // cases the cameras are released before finishing.
            saving = false;
            // Skips the result when the activity is already closing; isDestroyed is why NewApi is
            // suppressed.
            if (!MPLiveDualCamDetectActivity.this.isFinishing() && !MPLiveDualCamDetectActivity.this.isDestroyed()) {
                Intent returnIntent = new Intent();
                String result = buildResultJson(0, saveDir);
                returnIntent.putExtra("result", result);
                if (b) {
                    setResult(Activity.RESULT_OK, returnIntent);
                } else {
                    setResult(Activity.RESULT_CANCELED);
                }
                releasePreviews();
                finish();
            } else {
                Logger.warn("MPLiveDualCamDetectActivity",
                        "when showCaptureFaceTask onPostExecute activity isFinishing() || isDestroyed()");
            }
        }

        @Override
        protected Object doInBackground(Object... request) {
            // Runs on the background thread, so disk writes and JPEG encoding stay off the UI
            // thread.
            return this.saveFaceImages(request);
        }

        @Override
        protected void onPostExecute(Object result) {
            this.onSaveDone((Boolean) result);
        }
    }

}
