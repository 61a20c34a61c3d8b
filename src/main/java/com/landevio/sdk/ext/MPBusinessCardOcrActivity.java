/*
 * Captures a business card from the back camera preview and runs OCR on it through the algorithm
 * agent set up by MPAbsAlgorithmActivity's hooks. onPreviewFrame keeps the latest NV21 frame and
 * its size. RecognizeTask writes that frame to two JPEG files, the full frame and a central crop.
 * It then decodes the crop into an ARGB pixel array, downsampling large images, and hands it to
 * mAlgAgent. A non-empty result is returned to the caller with both image paths; otherwise a toast
 * appears and the preview restarts. The camera is created in onCreate or onResume and released in
 * onPause.
 */
package com.landevio.sdk.ext;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import java.util.UUID;

/**
 * 名片识别界面
 */
public class MPBusinessCardOcrActivity extends MPAbsAlgorithmActivity {
    private static final String TAG = MPBusinessCardOcrActivity.class.getSimpleName();

    private static final String DEFAULT_SAVE_DIR = Environment
            .getExternalStorageDirectory()
            + "/Landevio/APP/BusinessOcr/";

    /**
     * Directory prefix joined directly with file names, so it needs a trailing separator, as the
     * default has.
     */
    private String savePath; // 保存图片的路径
    /**
     * Both paths are fixed once in initFromIntent, so every capture on this screen instance
     * overwrites the same two files.
     */
    private String frontPath = ""; // 完整原图的保存路径
    private String cutPath = ""; // 剪切过后的识别源图的保存路径
    String packageName;

    private MPPreviewWidget previewWidget;
    private ImageButton closeButton;// 关闭按钮
    ImageButton flashButton;// 闪光灯按钮

    private ImageButton takePhotoButton;// 拍照按钮
    MPCamera previewHelper; // 预览模块
    com.landevio.sdk.mpbusinesscard.BusinessCardInitParam initParam;// 初始化算法组件输入参数类
    private com.landevio.sdk.mpbusinesscard.BusinessCardParam imageData; // 识别业务卡片数据输入类
    private ProgressDialog progressDialog;

    /**
     * Latest preview buffer, replaced on every frame callback; it stays null until the first frame
     * arrives.
     */
    private byte[] previewData;
    /**
     * Read from the camera on the first frame; it stays 0 until then.
     */
    private int previewWidth;
    private int previewHeight;

    Handler handler = new BusinessCardLampHandler(this);
    private long lastClickTime = 0l;

    Camera.PictureCallback pictureCallback = new BusinessCardPictureCallback(this);

    /**
     * Writes the NV21 frame, clipped to rect, as a JPEG at quality 80, creating parent directories
     * first. I/O errors are printed, not thrown, so recognize may go on to read a missing file.
     */
    private void saveYuvAsJpeg(byte[] previewData, int width,
                               int height, Rect rect, String savepath) {

        try {
            YuvImage yuv = new YuvImage(previewData,
                    ImageFormat.NV21, width, height, null);

            File saveFile = new File(savepath);

            if (!saveFile.getParentFile().exists()) {
                saveFile.getParentFile().mkdirs();
            }

            if (!saveFile.exists()) {
                saveFile.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(saveFile);
            yuv.compressToJpeg(rect, 80, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs before super.onCreate and reads the "savePath" and "package" extras. An empty savePath
     * falls back to DEFAULT_SAVE_DIR.
     */
    private void initFromIntent() {
        Intent incomingIntent = this.getIntent();
        savePath = incomingIntent.getStringExtra("savePath");
        packageName = incomingIntent.getStringExtra("package");

        if (TextUtils.isEmpty(savePath)) {
            savePath = DEFAULT_SAVE_DIR;
        }

        // A random UUID prefix keeps files from separate screen instances apart, for example
        // savePath + "<uuid>_BusinessCardFront.jpg".
        frontPath = savePath + UUID.randomUUID() + "_BusinessCardFront.jpg";
        cutPath = savePath + UUID.randomUUID() + "_BusinessCardCut.jpg";
    }

    /**
     * Needs previewWidget to be found first, and is called again from onResume after onPause has
     * released the camera.
     */
    private void initPreview() {
        /* 注册预览数据回调 */
        previewHelper = new MPCamera(this, this, Camera.CameraInfo.CAMERA_FACING_BACK);
        previewWidget.init(previewHelper);
    }

    private void findViews() {
        previewWidget = (MPPreviewWidget) this.findViewById(MpUtils.getResourceId(packageName, "id", "sv_bankcarddetect"));
        closeButton = (ImageButton) this.findViewById(MpUtils.getResourceId(
                packageName, "id", "imgbtn_backcarddetect_close"));
        flashButton = (ImageButton) this.findViewById(MpUtils.getResourceId(
                packageName, "id", "imgbtn_bankcarddetect_flash"));
        takePhotoButton = (ImageButton) this.findViewById(MpUtils
                .getResourceId(packageName, "id",
                        "imgbtn_backcarddetect_takephoto"));
    }

    private void bindListeners() {
        closeButton.setOnClickListener(new BusinessCardCloseListener(this));
        flashButton.setOnClickListener(new BusinessCardFlashListener(this));
        takePhotoButton.setOnClickListener(new BusinessCardCaptureListener(this));
    }

    /**
     * Decodes in two passes: the first reads only the bounds (bm is null), and the second decodes
     * the pixels with the chosen sample size. Downsampling happens only when both sides exceed
     * 2000. For example, 4160x3120 gives 4160/2000+1 = 3, which BitmapFactory rounds down to a
     * power of two, 2. If decoding fails, imageData is still passed with its default fields.
     */
    public com.landevio.sdk.mpbusinesscard.BusinessCardResult recognize() {
        imageData = new com.landevio.sdk.mpbusinesscard.BusinessCardParam();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        Bitmap bm = BitmapFactory.decodeFile(cutPath, opts);
        int width = opts.outWidth;
        int height = opts.outHeight;

        // 宽高都超过2000时按比例缩小采样
        int size = 1;
        if (width > 2000
                && height > 2000) {
            if (width > height) {
                size = (width / 2000) + 1;
            } else {
                size = (height / 2000)
                        + 1;
            }
        }

        opts.inSampleSize = size;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opts.inJustDecodeBounds = false;

        bm = BitmapFactory.decodeFile(cutPath, opts);

        if (bm != null) {
            imageData.width = bm.getWidth();
            imageData.height = bm.getHeight();
            imageData.pixels = new int[imageData.width
                    * imageData.height];

            // Copies pixels row by row with stride equal to the width, so pixel (x, y) is at index
            // y*width + x.
            bm.getPixels(imageData.pixels, 0,
                    imageData.width, 0, 0,
                    imageData.width, imageData.height);
        }

        return (com.landevio.sdk.mpbusinesscard.BusinessCardResult) mAlgAgent
                .executeAlgorithm(imageData);
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
     * thread, so file writing and recognition stay off the UI thread.
     */
    class RecognizeTask extends
            AsyncTask<Void, Void, com.landevio.sdk.mpbusinesscard.BusinessCardResult> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(MPBusinessCardOcrActivity.this,
                    "", "正在识别，请稍后");
        }

        @Override
        protected com.landevio.sdk.mpbusinesscard.BusinessCardResult doInBackground(
                Void... params) {

            saveYuvAsJpeg(previewData, previewWidth, previewHeight, new Rect(0, 0, previewWidth, previewHeight), frontPath);
            // The crop keeps the middle two thirds horizontally and three quarters vertically. For
            // example, 1920x1080 gives Rect(320, 135, 1600, 945), an area of 1280x810.
            saveYuvAsJpeg(previewData, previewWidth, previewHeight, new Rect(previewWidth / 6, previewHeight / 8,
                    (previewWidth / 6) * 5, (previewHeight / 8) * 7),
                    cutPath);

            return recognize();
        }

        @Override
        protected void onPostExecute(com.landevio.sdk.mpbusinesscard.BusinessCardResult result) {
            progressDialog.dismiss();

            // result is only logged when the algorithm returned one.
            if (null != result) {
                Logger.info("result", "res=" + result.code + ",mwholeWord length="
                        + (null != result.values ? result.values.length : 0));
            }

            // Success needs at least one recognized value. The launching intent is reused to carry
            // the crop path, the full image path and the result back to the caller.
            if (null != result && null != result.values && result.values.length > 0) {
                for (String s : result.values) {
                    Logger.info("result", s);
                }

                Intent outgoingIntent = getIntent();
                outgoingIntent.putExtra("imagepath", cutPath);
                outgoingIntent.putExtra("imagefull", frontPath);
                outgoingIntent.putExtra("result", result);
                MPBusinessCardOcrActivity.this.setResult(Activity.RESULT_OK,
                        outgoingIntent);
                MPBusinessCardOcrActivity.this.finish();
            } else {
                Toast.makeText(MPBusinessCardOcrActivity.this, "识别失败", Toast.LENGTH_SHORT)
                        .show();
                // On failure the preview restarts so the user can capture again; while the screen
                // is paused there is no camera, and onResume opens a new one.
                if (previewHelper != null) {
                    previewHelper.startPreview(); // 重新预览
                }
            }
        }
    }

    /**
     * Returns true if less than 1500 ms have passed since the previous call, and every call resets
     * the timestamp. For example, calls at 0, 1000 and 2000 ms after a pause return false, true,
     * true, because each is measured from the call just before it.
     */
    protected boolean isRapidClick() {
        boolean isClicked = false;
        if (System.currentTimeMillis() - lastClickTime > 1500) {
            lastClickTime = System.currentTimeMillis();
            isClicked = false;
        } else {
            lastClickTime = System.currentTimeMillis();
            isClicked = true;
        }

        return isClicked;
    }

    @Override
    protected void constructInitParam() {
        // Settings the algorithm is initialized with; the flag and language values are passed
        // through as they are.
        initParam = new com.landevio.sdk.mpbusinesscard.BusinessCardInitParam();
        initParam.context = getApplicationContext();
        initParam.flag = 1;
        initParam.language = 1;
    }

    @Override
    protected void initAlgorithmAgent() {
        // Agent whose executeAlgorithm is called by recognize.
        mAlgAgent = new MPAlgorithmAgent(this, 13);
    }

    @Override
    protected void initAlgorithmListener() {
        mListener = new BusinessCardAlgorithmProvider(this);
    }

    @Override
    protected void onAlgorithInit(int initCode) {
        // A negative init code shows a toast and closes the screen, since recognition cannot run.
        if (initCode < 0) {
            Toast.makeText(this, "Algorithm init fail!",
                    Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }

    /**
     * Returns false without acting; results on this screen come from RecognizeTask instead.
     */
    @Override
    protected boolean onDetectedSuccess(String cardInfo, Bitmap pic) {
        return false;
    }

    @Override
    protected void onDetectedRestart() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first so an explicit "package" extra is in place before the layout is looked up; it
        // falls back to the application's package when empty.
        initFromIntent();

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        /* 保持屏幕常亮 */
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (TextUtils.isEmpty(packageName)) {
            packageName = this.getApplicationContext().getPackageName();
        }
        setContentView(MpUtils.getResourceId(packageName, "layout", "mp_businesscardocr_activity"));

        // Order matters: views must exist before initPreview uses previewWidget and before
        // listeners are bound.
        findViews();
        initPreview();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Keeps a reference to the camera's buffer, not a copy.
        previewData = data;

        // The size is queried until both values are nonzero; if the query fails it is logged and
        // retried on the next frame.
        if (previewWidth == 0 || previewHeight == 0) {
            try {
                previewWidth = camera.getParameters().getPreviewSize().width;
                previewHeight = camera.getParameters().getPreviewSize().height;
            } catch (Exception e) {
                Logger.warn(TAG, "camera get parameters failed");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The preview is set up again if it was released in onPause.
        if (previewHelper == null) {
            initPreview();
        }
    }

    @Override
    protected void onPause() {
        // Stops, releases and clears the camera so onResume knows to create a new one.
        super.onPause();

        if (previewHelper != null) {
            previewHelper.stopPreview();
            previewHelper.release();
            previewHelper = null;
        }
    }
}
