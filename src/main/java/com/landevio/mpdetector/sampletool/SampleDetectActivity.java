/*
 * Runs a camera screen that photographs a document and saves two JPEGs per shot: the whole picture
 * and a crop matching the on-screen RectView frame. onCreate sizes that frame from the requested
 * object aspect ratio and opens the back camera, and the first preview frame records the scale
 * between picture size and screen. A capture hands the JPEG bytes to SaveImageTask, which writes
 * both files off the main thread and records the paths unless an IO error occurred. The camera is
 * released in onPause and rebuilt in onResume, and the listener classes share state through
 * package-private fields.
 */
package com.landevio.mpdetector.sampletool;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import com.landevio.mpdetector.R;
import com.landevio.sdk.mpbasecore.ui.MPCamera;
import com.landevio.sdk.mpbasecore.ui.MPPreviewWidget;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SampleDetectActivity extends Activity implements Camera.PreviewCallback {

    private RectView rectView;
    private MPPreviewWidget previewWidget;
    private ImageButton closeButton;
    ImageButton flashButton;
    private ImageButton takePhotoButton;

    /**
     * Set to null in onPause and recreated in onResume; the click listeners skip their work while
     * it is null.
     */
    MPCamera cameraHelper;

    private ProgressDialog pd;

    /**
     * Default folder for generated image paths; each name is a random UUID plus a _full or _cut
     * suffix.
     */
    String saveDir = Environment.getExternalStorageDirectory() + "/Landevio/ImageSample/";
    /**
     * Stays zero until the first preview frame, which lets onPreviewFrame compute the scale only
     * once; nothing resets it afterwards.
     */
    private int mCameraWidth = 0;
    private int mCameraHeight = 0;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Picture pixels per screen pixel on each axis. For example, a 1920-pixel-wide picture on a
     * 1080-pixel-wide screen gives mScaleW of about 1.78.
     */
    private float mScaleW;
    private float mScaleH;
    private int mLeft;
    private int mRight;
    private int mTop;
    private int mBottom;
    float rectLeft;
    float rectTop;
    float rectRight;
    float rectBottom;

    String fullImagePath;
    String cutImagePath;
    /**
     * Paths of each pair saved without an IO error during this session, added together so the two
     * lists stay index-aligned.
     */
    ArrayList<String> fullPaths = new ArrayList<String>();
    ArrayList<String> cutPaths = new ArrayList<String>();
    private boolean saveFailed;

    /**
     * Requested object size. onCreate keeps width at least as large as height, and a zero in
     * either means no initial frame is set.
     */
    private int objWidth = 0;
    private int objHeight = 0;
    private Button finishButton;

    private String packageName;
    Handler mHandler = new DetectHandler(this);

    private long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        packageName = this.getApplicationContext().getPackageName();
        int resId_mp_sample_activity_detect = MpUtils.getResourceId(packageName, "layout", "mp_sample_activity_detect");
        setContentView(resId_mp_sample_activity_detect);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The screen size drives both the initial frame layout and the camera-to-screen scale.
        mScreenWidth = wm.getDefaultDisplay().getWidth();
        mScreenHeight = wm.getDefaultDisplay().getHeight();

        Intent intent = getIntent();
        fullImagePath = intent.getStringExtra("imageSample");
        cutImagePath = intent.getStringExtra("imageSampleCut");
        objWidth = intent.getIntExtra("objWidth", 0);
        objHeight = intent.getIntExtra("objHeight", 0);
        // A portrait size is swapped so width is the longer side; for example, 444 by 664 becomes
        // 664 by 444.
        if (objWidth > 0 && objHeight > 0 && objWidth < objHeight) {
            int temp = objWidth;
            objWidth = objHeight;
            objHeight = temp;
        }
        String uuid = UUID.randomUUID() + "";
        if (TextUtils.isEmpty(fullImagePath)) {
            fullImagePath = saveDir + uuid + "_full" + ".jpg";
        }
        if (TextUtils.isEmpty(cutImagePath)) {
            cutImagePath = saveDir + uuid + "_cut" + ".jpg";
        }

        // initViews must run first because initCamera uses the previewWidget that it looks up.
        initViews();
        initCamera();
    }

    private void initCamera() {
        int resWidth = 1280;
        int resHeight = 720;
        cameraHelper = new MPCamera(this, this, Camera.CameraInfo.CAMERA_FACING_BACK, resWidth, resHeight);
        previewWidget.init(cameraHelper);

    }

    private void initViews() {

        // Views are resolved by name through MpUtils, except RectView, which uses R.id.rect
        // directly.
        int previewWidgetId = MpUtils.getResourceId(packageName, "id", "sv_bankcarddetect");
        previewWidget = (MPPreviewWidget) findViewById(previewWidgetId);
        rectView = (RectView) findViewById(R.id.rect);
        int closeButtonId = MpUtils.getResourceId(packageName, "id", "imgbtn_backcarddetect_close");
        closeButton = (ImageButton) findViewById(closeButtonId);
        int flashButtonId = MpUtils.getResourceId(packageName, "id", "imgbtn_bankcarddetect_flash");
        flashButton = (ImageButton) findViewById(flashButtonId);
        int finishButtonId = MpUtils.getResourceId(packageName, "id", "btnFinnish");
        finishButton = (Button) findViewById(finishButtonId);
        int takePhotoButtonId = MpUtils.getResourceId(packageName, "id", "imgbtn_backcarddetect_takephoto");
        takePhotoButton = (ImageButton) findViewById(takePhotoButtonId);

        // 设置滑块位置变化监听事件
        rectView.setLocationListener(new RectListener(this));

        // Fits the frame with a 5-pixel margin on the constraining side and centers it on the
        // other side.
        if (objWidth > 0 && objHeight > 0) {
            int left, top, right, bottom;
            // The aspect ratios are compared by cross-multiplying, so neither ratio is truncated.
            if ((long) objWidth * mScreenHeight > (long) mScreenWidth * objHeight) {
                // Width-limited case. For example, a 1080 by 1920 screen and a 664 by 444 object
                // give finalH = 1070*444/664 = 715, top = 602 and bottom = 1318.
                int margin = 5;
                left = margin;
                right = mScreenWidth - margin;
                int finalH = (mScreenWidth - margin * 2) * objHeight / objWidth;
                top = (mScreenHeight - finalH) / 2;
                bottom = mScreenHeight - top;
            } else {
                // Height-limited case. For example, a 1920 by 1080 screen and a 664 by 444 object
                // give finalW = 1070*664/444 = 1600, left = 160 and right = 1760.
                int margin = 5;
                top = margin;
                bottom = mScreenHeight - margin;
                int finalW = (mScreenHeight - margin * 2) * objWidth / objHeight;
                left = (mScreenWidth - finalW) / 2;
                right = mScreenWidth - left;
            }
            rectView.setRect(left, top, right, bottom);
        }

        closeButton.setOnClickListener(new CloseClickListener(this));

        flashButton.setOnClickListener(new FlashClickListener(this));

        takePhotoButton.setOnClickListener(new CaptureClickListener(this));

        finishButton.setOnClickListener(new ConfirmClickListener(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases the camera while the screen is hidden, and nulls the field so
        // onResume rebuilds it and the flash and shutter listeners ignore taps meanwhile.
        if (cameraHelper != null) {
            cameraHelper.stopPreview();
            cameraHelper.release();
            cameraHelper = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After onCreate the camera already exists, so only a resume that follows onPause
        // recreates it.
        if (cameraHelper == null) {
            previewWidget.setVisibility(View.INVISIBLE);
            int resWidth = 1280;
            int resHeight = 720;
            cameraHelper = new MPCamera(this, this, Camera.CameraInfo.CAMERA_FACING_BACK, resWidth, resHeight);
            previewWidget.init(cameraHelper);
            previewWidget.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mCameraWidth == 0) {
            // 摄像头实际分辨率
            mCameraWidth = camera.getParameters().getPictureSize().width;
            mCameraHeight = camera.getParameters().getPictureSize().height;
            // 计算摄像头图像分辨率与屏幕分辨率之间的比值
            mScaleW = mCameraWidth / (float) mScreenWidth;
            mScaleH = mCameraHeight / (float) mScreenHeight;
            Logger.debug("SampleDetectActivity", "mCameraWidth = " + mCameraWidth + ","
                    + "mCameraHeight = " + mCameraHeight + "," +
                    "mScreenWidth = " + mScreenWidth + "," +
                    "mScreenHeight = " + mScreenHeight + ", " +
                    "mScaleW = " + mScaleW + ", " +
                    "mScaleH = " + mScaleH);
        }
    }

    /**
     * 保存图片
     */
    private void saveBitmap(byte[] data, Rect rect, String imagePath) {
        // Writes data as a quality-100 JPEG at imagePath, creating missing folders. A null rect
        // writes the whole decoded picture; otherwise only the rect region is written. Only
        // FileNotFoundException and IOException set saveFailed.
        try {
            File file = new File(imagePath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream outStream = new FileOutputStream(file);
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (rect == null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            } else {
                // createBitmap takes x, y, width and height, so the edges are converted to a size;
                // a region outside the bitmap makes it throw.
                Bitmap bitmapCut = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top);
                bitmapCut.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            }
            outStream.flush();
            outStream.close();

        } catch (FileNotFoundException e) {
            saveFailed = true;
            e.printStackTrace();
        } catch (IOException e) {
            saveFailed = true;
            e.printStackTrace();
        }
    }

    /**
     * 设置子线程来进行存储
     */
    class SaveImageTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            byte[] data = (byte[]) params[0];
            // The map pairs the full path with a null rect and the cut path with the scaled crop,
            // so the loop writes both files.
            HashMap<String, Rect> rectMap = buildRectMap();
            // Reset before the writes so that a failure from an earlier shot does not block this
            // shot's paths.
            saveFailed = false;
            for (Map.Entry<String, Rect> entry : rectMap.entrySet()) {
                saveBitmap(data, entry.getValue(), entry.getKey());
            }
            // On failure neither path is recorded, though a file already written for this shot
            // stays on disk.
            if (saveFailed) {
                return null;
            }
            fullPaths.add(fullImagePath);
            cutPaths.add(cutImagePath);

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Closes the dialog from onPreExecute and restarts the preview that ShutterCallback
            // stopped, unless the camera was released meanwhile.
            pd.dismiss();
            if (cameraHelper != null) {
                cameraHelper.startPreview();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(SampleDetectActivity.this);
            pd.setMessage("正在保存...");
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the dialog stays up until the save finishes.
            pd.setCancelable(false);
            pd.show();
        }
    }

    /**
     * Passed to takePicture by CaptureClickListener.
     */
    Camera.PictureCallback pictureCallback = new ShutterCallback(this);

    private HashMap<String, Rect> buildRectMap() {
        HashMap<String, Rect> rectMap = new HashMap<String, Rect>();
        rectMap.put(fullImagePath, null);
        // Scales the screen frame to picture pixels and trims 5 screen pixels from the top and
        // bottom. For example, rectTop 602 with mScaleH 0.5625 gives mTop = 607*0.5625 = 341.
        // Before the first preview frame both scales are 0, so the rect has zero size.
        mLeft = (int) (rectLeft * mScaleW);
        mTop = (int) ((rectTop + 5) * mScaleH);
        mRight = (int) (rectRight * mScaleW);
        mBottom = (int) ((rectBottom - 5) * mScaleH);
        Log.d("", "======2=====mLeft:" + mLeft + "   mTop:" + mTop + "   mRight:" + mRight + "   mBottom:" + mBottom);
        Rect rect = new Rect(mLeft, mTop, mRight, mBottom);
        rectMap.put(cutImagePath, rect);
        return rectMap;
    }

    /**
     * 判断是否为快速双击事件
     */
    protected boolean isDoubleClick() {
        // Returns true when this call comes within 1000 ms of the previous one, and records the
        // time either way. For example, taps at t, t+800 and t+1900 ms return false, true, false,
        // because each tap is measured from the one before.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > 1000) {
            lastClickTime = System.currentTimeMillis();
            return false;
        } else {
            lastClickTime = System.currentTimeMillis();
            return true;
        }
    }
}
