/*
 * Checks the image quality of an identity card in camera preview frames through an algorithm
 * agent, and shows the user a pass or fail message. onCreate reads the intent extras first, builds
 * the layout and binds the buttons. onResume creates the camera helper once. Each preview frame
 * then fills the shared detectParams with the frame and a card region scaled to the preview size.
 * In mode 0 the frame is checked on the spot, and handleDetectResult stores the output image and
 * posts message 0 or 1 to the handler. The detecting flag is set by runDetect and cleared by the
 * reset and failure methods; while it is set, frames are skipped.
 */
package com.landevio.sdk.ext;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.landevio.sdk.mpbasecore.ui.MPAbsAlgorithmActivity;
import com.landevio.sdk.mpbasecore.ui.MPAlgorithmAgent;
import com.landevio.sdk.mpbasecore.ui.MPCamera;
import com.landevio.sdk.mpbasecore.ui.MPPreviewWidget;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mpidcardqualitydetect.IDCardQualityConfig;
import com.landevio.sdk.mpidcardqualitydetect.QualityRequest;
import com.landevio.sdk.mpidcardqualitydetect.QualityResult;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MPIDCardQualDetectActivity extends MPAbsAlgorithmActivity {

    private MPPreviewWidget previewWidget;

    private ImageButton closeButton;
    private ImageButton takePicButton;
    private Button retakeButton;

    private ImageView resultIcon;
    private TextView messageView;

    ImageButton finishButton;
    private ImageView backgroundView;
    ImageButton flashButton;

    /**
     * Both stay zero until the first preview frame reads the camera's preview size, and a zero
     * value is what triggers that lookup.
     */
    private int previewWidth,previewHeight;

    /**
     * A single request object is reused for every frame: readIntentData sets direction and
     * saveDir, and onPreviewFrame overwrites the image, size and region fields each time.
     */
    private QualityRequest detectParams;
    /**
     * Holds the most recent result; showFailReason reads its flags, so a detection must have
     * stored a non-null result before it is called.
     */
    QualityResult detectResult;

    /**
     * Set only in onCreate and only in debug mode, so the logged time runs from activity creation,
     * not from the start of one detection.
     */
    private long startNanos;

    /*no UI render start*/
    byte [] outImage;
    /**
     * outWidth and outHeight come from the result's cardWidth and cardHeight, so they describe
     * outImage, not the preview.
     */
    int outWidth;
    int outHeight;
    /*no UI render end*/

    MPCamera previewHelper;
    private int cardFlag;
    String packageName;
    int modeFlag;
    private int saveFlag = 1;
    private String savePath;
    private int certType = 1;

    /**
     * Set true by runDetect and cleared only by resetToGuide, showFailReason and resetForRetake;
     * while true, onPreviewFrame hands each buffer straight back.
     */
    boolean detecting = false;

    private ProgressDialog progressDialog;

    public static Bitmap previewBitmap;


    private boolean debugFlag = false;
    /**
     * Default location; readIntentData moves it under savePath when debug mode is on.
     */
    private String resultFilePath = Environment.getExternalStorageDirectory() + "/Landevio/APP/idcard/result_ocr.txt";
    private boolean saveTestImages = false;
    /**
     * Taken once when the activity is constructed, so every test image saved in one session shares
     * one folder.
     */
    private String sessionName = currentTimestamp();
    /**
     * Shared counter appended to both kinds of debug image name, so two images saved within the
     * same second still get different names.
     */
    private int testImageIndex = 0;

    IDCardQualityConfig initParams;
    Handler handler = new IdCardQualDetectHandler(this);
    Camera.PictureCallback pictureCallback = new IdCardQualPictureCallback(this);

    /**
     * Runs the check on a worker thread using the shared detectParams, not the byte arrays passed
     * to execute, then handles the result and closes the progress dialog on the UI thread.
     */
    class DetectTask extends AsyncTask<byte[], Void, QualityResult> {

        @Override
        protected QualityResult doInBackground(byte[]... params) {
            Logger.debug("MPIDCardQualDetectActivity", "doInBackground");
            detectResult = runDetect(detectParams);
            return detectResult;
        }

        @Override
        protected void onPostExecute(QualityResult result) {
            super.onPostExecute(result);
            handleDetectResult(result);
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MPIDCardQualDetectActivity.this);
            progressDialog.setTitle(getStringResource(getApplicationContext(), "mp_idcard_reming_pic_is_detecting"));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the spinner stays until onPostExecute dismisses it after the
            // result is handled.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Reads three bytes per pixel, so imageBytes must hold at least width*height*3 bytes. For
     * example, bytes 0x10, 0x20, 0x30 give blue 0x10, green 0x20 and red 0x30, and the packed
     * pixel is 0xFF302010.
     */
    Bitmap bytesToBitmap(byte[] imageBytes, int width, int height) {
        int[] pixels = new int[width * height];
        int pix = 0;
        int idx = 0;
        int r, g, b;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // source pixels are stored as B, G, R bytes
                b = ((int) imageBytes[idx + 0] & 0xff);
                g = ((int) imageBytes[idx + 1] & 0xff);
                r = ((int) imageBytes[idx + 2] & 0xff);
                // Alpha is always set to 0xff, so every pixel is opaque.
                pix = 0xff000000 | (r << 16) | (g << 8) | b;

                pixels[y * width + x] = pix;
                idx += 3;
            }
        }

        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Sets detecting before the agent call and never clears it. Clearing is left to the reset and
     * failure methods, so frames stay blocked until one of them runs.
     */
    private QualityResult runDetect(QualityRequest param) {
        detecting = true;
        QualityResult detectResult = (QualityResult) mAlgAgent.executeAlgorithm(param);
        return detectResult;
    }

    /**
     * Resources are looked up by name inside packageName, so packageName must be set first;
     * onCreate falls back to the app's own package when the extra is empty.
     */
    private String getStringResource(Context context, String name) {
        return context.getResources().getString(MpUtils.getResourceId(packageName, "string", name));
    }

    /**
     * A status of 1 swaps the take-picture button for the retake and finish buttons. Any other
     * status only updates the text and the icon.
     */
    void showQualityOk(int status) {
        messageView.setText(getStringResource(getApplicationContext(), "mp_idcard_reming_pic_detect_ok"));

        resultIcon.setBackgroundResource(MpUtils.getResourceId(packageName, "drawable", "mp_idcard_icon_qual_succ"));
        if (status == 1) {
            takePicButton.setVisibility(View.GONE);
            retakeButton.setVisibility(View.VISIBLE);
            finishButton.setVisibility(View.VISIBLE);

            finishButton.setEnabled(true);
        }
    }

    private void handleDetectResult(QualityResult res) {
        // Success needs a non-null result with a non-empty output image; a null result, a null
        // image or an empty image all post message 1 instead of 0.
        if (res != null && res.imgOut != null && res.imgOut.length > 0) {
            if (debugFlag) {
                long endtime = System.nanoTime() - startNanos;
                // Nanoseconds are divided by 1,000,000 to give milliseconds; for example
                // 250,000,000 ns is logged as 250ms.
                String log = "quality time:" + endtime / 1000000 + "ms\n";
                writeTextFile(resultFilePath, log, true);
            }

            Logger.debug("MPIDCardQualDetectActivity", "res.imgout.length = " + res.imgOut.length);

            Logger.debug("MPIDCardQualDetectActivity", "sendDetectResultByHandler succ");

            outImage = res.imgOut;
            outWidth = res.cardWidth;
            outHeight = res.cardHeight;

            handler.sendEmptyMessage(0);
        } else {
            Logger.debug("MPIDCardQualDetectActivity", "res.imgout == null , detect fail");

            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Returns false for a null or empty path or content, or when an IOException occurs. Missing
     * parent folders are created first, and append decides whether to add to the file or replace
     * it.
     */
    private boolean writeTextFile(String path, String content, boolean append) {
        boolean bRet = false;
        try {
            if (path == null || content == null) {
                return bRet;
            }

            if (path.length() < 1 || content.length() < 1) {
                return bRet;
            }

            File f = new File(path);
            File p = f.getParentFile();
            if (p != null && !p.exists()) {
                p.mkdirs();
            }

            if (f.exists() || f.createNewFile()) {
                FileWriter fw = new FileWriter(f, append);
                BufferedWriter bw = new BufferedWriter(fw);
                bw.write(content);
                bw.flush();
                bw.close();
                bRet = true;
            }
        } catch (IOException e) {
        }
        return bRet;
    }

    /**
     * Clears the detecting flag, so the next preview frame is checked again, and restores the
     * guide text.
     */
    final void resetToGuide() {
        detecting = false;
        messageView.setText(getStringResource(getApplicationContext(), "mp_idcard_guide_qual_msg"));
    }

    /**
     * Builds one message by joining strings. A non-zero integrity value picks one of four texts
     * (-1, -2, -3, or any other value) followed by a space; then illumination -1, distinct -1 and
     * resolution -1 or 1 each add their own text. For example, integrity -2 with distinct -1 gives
     * reason_2, a space, then reason_6.
     */
    final void showFailReason(int code) {

        String failReason = "";
        int integrityFlag = detectResult.integrity;
        int illuminationFlag = detectResult.illumination;
        int distinctFlag = detectResult.distinct;
        int resolutionFlag = detectResult.resolution;

        if (integrityFlag != 0) {
            if (integrityFlag == -1) {
                failReason += getStringResource(getApplicationContext(), "mp_idcard_detect_fail_reason_1");
            } else if (integrityFlag == -2) {
                failReason += getStringResource(getApplicationContext(), "mp_idcard_detect_fail_reason_2");
            } else if (integrityFlag == -3) {
                failReason += getStringResource(getApplicationContext(), "mp_idcard_detect_fail_reason_3");
            } else {
                failReason += getStringResource(getApplicationContext(), "mp_idcard_detect_fail_reason_4");
            }
            failReason += " ";
        }

        if (illuminationFlag == -1) {
            failReason += getStringResource(getApplicationContext(), "mp_idcard_detect_fail_reason_5");
        }

        if (distinctFlag == -1) {
            failReason += getStringResource(getApplicationContext(), "mp_idcard_detect_fail_reason_6");
        }

        if (resolutionFlag == -1) {
            failReason += getStringResource(getApplicationContext(), "mp_idcard_detect_fail_reason_7");
        } else if (resolutionFlag == 1) {
            failReason += getStringResource(getApplicationContext(), "mp_idcard_detect_fail_reason_8");
        }

        detecting = false;

        // When every flag passed, the message is empty and the current text stays on screen.
        if (!TextUtils.isEmpty(failReason)) {
            messageView.setText(failReason);
        }

        // In mode 1 the warning background is shown, the take button is hidden, and the retry
        // runnable is posted to run after 1500 ms.
        if (modeFlag == 1) {
            backgroundView.setBackgroundResource(MpUtils.getResourceId(packageName, "drawable", "mp_idcard_qual_waring_bg"));
            takePicButton.setVisibility(View.GONE);
            Handler handler = new Handler();
            Runnable r = new IdCardQualRetryRunnable(MPIDCardQualDetectActivity.this);
            handler.postDelayed(r, 1500L);
        }
    }

    /**
     * Defaults when an extra is absent: cardflag 1, modeflag 0, saveflag 1, certtype 1 and
     * debugflag false. onCreate calls this before super.onCreate.
     */
    private void readIntentData() {
        Intent intent = getIntent();
        cardFlag = intent.getIntExtra("cardflag", 1);
        modeFlag = intent.getIntExtra("modeflag", 0);
        saveFlag = intent.getIntExtra("saveflag", 1);
        savePath = intent.getStringExtra("savepath");
        certType = intent.getIntExtra("certtype", 1);
        this.packageName = intent.getStringExtra("package");
        this.debugFlag = getIntent().getBooleanExtra("debugflag", false);

        // An empty or missing save path falls back to a folder under external storage, so
        // detectParams.saveDir is always set.
        if (TextUtils.isEmpty(savePath)) {
            savePath = Environment.getExternalStorageDirectory() + "/Landevio/SDK/pic/";
        }

        Logger.debug("MPIDCardQualDetectActivity", "initData()a mMode_flag = " + modeFlag);

        detectParams = new QualityRequest();
        detectParams.direction = cardFlag;
        detectParams.saveDir = savePath;

        File access = new File(savePath);
        if (!access.exists()) {
            access.mkdirs();
        }

        if (this.debugFlag) {
            this.resultFilePath = savePath + File.separator + "result_ocr.txt";
        }
    }

    /**
     * Must run after setContentView. The finish, take and retake buttons all start hidden, and the
     * take button is shown again only in mode 1.
     */
    private void bindViews() {
        previewWidget = (com.landevio.sdk.mpbasecore.ui.MPPreviewWidget) findViewById(MpUtils.getResourceId(packageName, "id", "qual_detect_surface_view"));

        closeButton = (ImageButton) findViewById(MpUtils.getResourceId(packageName, "id", "img_btn_qual_close"));
        finishButton = (ImageButton) findViewById(MpUtils.getResourceId(packageName, "id", "img_btn_finish"));
        takePicButton = (ImageButton) findViewById(MpUtils.getResourceId(packageName, "id", "img_btn_take_pic"));

        resultIcon = (ImageView) findViewById(MpUtils.getResourceId(packageName, "id", "img_qual_res_icon"));
        backgroundView = (ImageView) findViewById(MpUtils.getResourceId(packageName, "id", "img_qual_bg"));

        messageView = (TextView) findViewById(MpUtils.getResourceId(packageName, "id", "tv_qual_res_msg"));
        retakeButton = (Button) findViewById(MpUtils.getResourceId(packageName, "id", "btn_take_again"));
        flashButton = (ImageButton) findViewById(MpUtils.getResourceId(packageName, "id", "imgbtn_idcard_flash"));


        finishButton.setVisibility(View.GONE);
        takePicButton.setVisibility(View.GONE);
        retakeButton.setVisibility(View.GONE);

        closeButton.setOnClickListener(new IdCardQualCancelListener(MPIDCardQualDetectActivity.this));
        flashButton.setOnClickListener(new IdCardQualFlashListener(MPIDCardQualDetectActivity.this));
        finishButton.setOnClickListener(new IdCardQualHideTipListener(MPIDCardQualDetectActivity.this));

        takePicButton.setOnClickListener(new IdCardQualTakeListener(MPIDCardQualDetectActivity.this));

        retakeButton.setOnClickListener(new IdCardQualRetryListener(MPIDCardQualDetectActivity.this));

        if (modeFlag == 1) {
            takePicButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Restarts the preview and returns the buttons and background to their state before capture,
     * so a new picture can be taken.
     */
    final void resetForRetake() {
        detecting = false;
        if (previewHelper != null) {
            previewHelper.startPreview();
        }

        messageView.setText(getStringResource(getApplicationContext(), "mp_idcard_guide_qual_msg"));

        retakeButton.setVisibility(View.GONE);
        finishButton.setVisibility(View.GONE);
        takePicButton.setVisibility(View.VISIBLE);
        takePicButton.setEnabled(true);

        backgroundView.setBackgroundResource(MpUtils.getResourceId(packageName, "drawable", "mp_idcard_qual_bg"));
    }

    /**
     * Stops the preview before returning RESULT_OK with the card flag, then closes the activity.
     */
    final void finishWithResult() {
        Intent i = new Intent();
        i.putExtra("cardflag", cardFlag);

        if (previewHelper != null) {
            previewHelper.stopPreview();
        }
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    /**
     * The pattern gives a two-digit year down to seconds, so two calls in the same second return
     * the same string.
     */
    public String currentTimestamp() {
        String format = "yyMMddHHmmss";
        DateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date());
    }

    /**
     * saveFlag and certType come from readIntentData. A saveFlag of 1 ORs 0x10 into flag; any
     * other value sets flag to 0.
     */
    @Override
    protected void constructInitParam() {
        initParams = new IDCardQualityConfig();
        if (saveFlag == 1) {
            initParams.flag |= 0x10;
        } else {
            initParams.flag = 0;
        }
        initParams.mode = certType;
        initParams.context = getApplicationContext();
        initParams.detectMode = 0;
        initParams.useQualityCheck = true;
    }

    @Override
    protected void initAlgorithmAgent() {
        mAlgAgent = new MPAlgorithmAgent(this, 5);
    }

    @Override
    protected void initAlgorithmListener() {
        mListener = new IdCardQualAlgorithmBinder(MPIDCardQualDetectActivity.this);
    }

    @Override
    protected void onAlgorithInit(int code) {
        // A negative init code shows a toast and closes the activity, since no detection can run.
        if (code < 0) {
            Toast.makeText(this, "Algorithm init fail!", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the intent fields are already set when the base class's
        // onCreate runs.
        readIntentData();

        // requestWindowFeature has to be called before any content is set, which is why it comes
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The fallback must run before setContentView and bindViews, because both resolve resource
        // ids through packageName.
        if (TextUtils.isEmpty(packageName))
            packageName = getApplicationContext().getPackageName();

        setContentView(MpUtils.getResourceId(packageName, "layout", "mp_idcard_activity_qual_detect"));

        bindViews();

        if (this.debugFlag) {
            startNanos = System.nanoTime();
        }
    }

    @Override
    protected void onDestroy() {
        Logger.debug("MPIDCardQualDetectActivity", "onDestroy():" + MPIDCardQualDetectActivity.this);

        super.onDestroy();
    }

    @Override
    protected void onDetectedRestart() {
    }

    /**
     * Returns RESULT_OK with only the card flag; outPath and outBitmap are not passed back to the
     * caller.
     */
    @Override
    protected boolean onDetectedSuccess(String outPath, Bitmap outBitmap) {
        Intent i = new Intent();
        i.putExtra("cardflag", cardFlag);
        setResult(Activity.RESULT_OK, i);
        finish();
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {

        // The preview size is read only once. If reading it fails, the buffer is handed back and
        // the frame is dropped, and the next frame tries again.
        if (previewWidth == 0 || previewHeight == 0) {
            try {
                previewWidth = camera.getParameters().getPreviewSize().width;
                previewHeight = camera.getParameters().getPreviewSize().height;
                Logger.debug("MPIDCardQualDetectActivity", "camera width=" + previewWidth + ",height=" + previewHeight);
            } catch (Exception e) {
                Logger.warn("MPIDCardQualDetectActivity", "camera get parameters failed");
                if (previewHelper != null) {
                    // Handing the buffer back lets the camera reuse it; a buffer that is not
                    // returned is lost to the preview.
                    previewHelper.addCallbackBuffer(data);
                }
                return;
            }
        }

        if (detecting) {
            Logger.debug("MPIDCardQualDetectActivity", "onPreviewFrame  canel , cause of mDetecting = true");
            if (previewHelper != null) {
                previewHelper.addCallbackBuffer(data);
            }
        } else {
            detectParams.imgData = data;
            detectParams.imgWidth = previewWidth;
            detectParams.imgHeight = previewHeight;


            // card frame in 1280x720 window coordinates, scaled to the preview size below
            int[] IDMask = new int[]{215, 90, 850, 540};

            // For a 1920x1080 preview both ratios are 1.5: roiX = 322 - 30 = 292, roiWidth = 1275
            // + 60 = 1335, roiY = 135 - 30 = 105 and roiHeight = 810 + 60 = 870. The region grows
            // by 30 pixels on every side.
            float ratio_windowTopreview_w = previewWidth / 1280.f;
            float ratio_windowTopreview_h = previewHeight / 720.f;

            detectParams.roiX = (int) (IDMask[0] * ratio_windowTopreview_w) - 30;
            detectParams.roiWidth = (int) (IDMask[2] * ratio_windowTopreview_w) + 60;

            detectParams.roiY = (int) (IDMask[1] * ratio_windowTopreview_h) - 30;
            detectParams.roiHeight = (int) (IDMask[3] * ratio_windowTopreview_h) + 60;

            // Only certType 1 counts as an identity card; every other type sets isIdCard to false.
            if (certType == 1) {
                detectParams.isIdCard = true;
            } else {
                detectParams.isIdCard = false;
            }

            Logger.debug("MPIDCardQualDetectActivity", "mMode_flag = " + modeFlag + ",left=" + detectParams.roiX + ",top=" + detectParams.roiY + ",width=" + detectParams.roiWidth + ",height=" + detectParams.roiHeight);

            // Only mode 0 checks each frame here. Other modes go straight to returning the buffer
            // below.
            if (modeFlag == 0) {

                // Needs both debugFlag and saveTestImages.
                if (this.debugFlag && this.saveTestImages) {
                    String tempPath = savePath + "/test/" + sessionName + "/" + currentTimestamp() + "_" + (testImageIndex++) + ".jpg";
                    MpUtils.saveYuvAsJpeg(data, previewWidth, previewHeight, null, tempPath);
                }

                long nanos1 = System.nanoTime();
                detectResult = runDetect(detectParams);
                long nanos2 = System.nanoTime();
                long execTime = nanos2 - nanos1;
                if (detectResult != null) {
                    String text = "IDCardQualDetect  executeAlgorithm code=" + detectResult.status + ", alg time=" + execTime / 1000000 + "hs, integrity=" + detectResult.integrity + ",illumination=" + detectResult.illumination + ",distinct=" + detectResult.distinct + ",resolution=" + detectResult.resolution + ",gemetric=" + detectResult.geometric + ",copyCheckScore=" + detectResult.copyCheck + ",scoreDistinct=" + detectResult.scoreDistinct + ",scoreDistinct2=" + detectResult.scoreDistinct2;
                    Logger.debug("Landevio", text);
                    if (debugFlag) {
                        if (detectResult != null && detectResult.imgOut != null && detectResult.imgOut.length > 0) {
                            // Debug images with an output are filed in a folder named by the
                            // result status. Their path and the log line are appended to the
                            // result file.
                            String tempPath = savePath + "/test/" + detectResult.status + "/" + currentTimestamp() + "_" + (testImageIndex++) + ".jpg";
                            MpUtils.saveYuvAsJpeg(data, previewWidth, previewHeight, null, tempPath);
                            writeTextFile(resultFilePath, tempPath + "\n", true);
                            writeTextFile(resultFilePath, text + "\n", true);
                        }
                    }
                }
                // Called even for a null result, which makes handleDetectResult post the failure
                // message.
                handleDetectResult(detectResult);
            }

            // The check above runs synchronously in this callback, so by this point the frame data
            // has been used and the buffer can be reused.
            if (previewHelper != null) {
                previewHelper.addCallbackBuffer(data);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The helper is created only once. Its last two arguments, 1280 and 720, match the window
        // that IDMask is scaled from.
        if (previewHelper == null) {
            previewHelper = new MPCamera(MPIDCardQualDetectActivity.this, this, 0, 0, 1280, 720);
            previewWidget.init(previewHelper);
        }
    }
}
