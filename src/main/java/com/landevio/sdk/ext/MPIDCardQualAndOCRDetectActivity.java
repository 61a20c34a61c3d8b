/*
 * Runs an ID card capture screen that checks camera preview frames for card quality, reads the
 * card's text, and returns the fields as JSON to the calling activity. Settings come from the
 * launching intent, the camera is built in onResume and released in onPause, and two agents run
 * the quality check and the text recognition. A preview frame is packed into the shared quality
 * request only while neither the detecting nor the ocrRunning flag is set. In mode 0 the check
 * runs on each frame and sendQualResult posts message 0 or 1 to resultHandler. OcrTask turns
 * recognition output into JSON: a non-empty result finishes the activity with RESULT_OK, otherwise
 * the failure reasons are shown and preview restarts.
 */
package com.landevio.sdk.ext;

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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler;
import com.landevio.sdk.mpbasecore.ui.MPAbsAlgorithmActivity;
import com.landevio.sdk.mpbasecore.ui.MPAlgorithmAgent;
import com.landevio.sdk.mpbasecore.ui.MPCamera;
import com.landevio.sdk.mpbasecore.ui.MPPreviewWidget;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mpidcardocr.IDCardParam;
import com.landevio.sdk.mpidcardocr.IDCardRemoteParam;
import com.landevio.sdk.mpidcardocr.IDCardResult;
import com.landevio.sdk.mpidcardqualitydetect.IDCardQualityConfig;
import com.landevio.sdk.mpidcardqualitydetect.QualityRequest;
import com.landevio.sdk.mpidcardqualitydetect.QualityResult;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MPIDCardQualAndOCRDetectActivity extends MPAbsAlgorithmActivity {
    /**
     * Names the package that resource ids are looked up in through MpUtils.getResourceId; when the
     * intent gives none, onCreate uses the application's own package name.
     */
    String packageName;
    /**
     * Card side from the intent, 1 by default. It goes into the quality request, the OCR request
     * and the returned intent. The JSON builders treat any value other than 1 as the back, but
     * buildResultJson stores a back result only when it is -1.
     */
    private int cardFlag;
    private String side;// "front" or "reverse"
    /**
     * In mode 0, onPreviewFrame runs the quality check on every frame it does not skip; in mode 1
     * the take-picture button is shown and failures post a delayed task.
     */
    int modeFlag;// 0 not take picture, 1 take picture
    /**
     * Directory for quality output, the face-check save path and the remote request's file name;
     * readIntent fills in a default under external storage and creates the directory.
     */
    private String savePath;
    /**
     * When 1, constructInitParam sets bit 0x10 in the quality config flag; any other value clears
     * the whole flag.
     */
    private int saveFlag = 1;
    private String apiKey;
    /**
     * Only when this is non-empty does the remote request carry svrSeqNo and idCardSide.
     */
    private String requestNo;
    String requestUrl;

    /**
     * results params
     */
    // quality results params
    byte[] resultImage;
    /**
     * Card size from the last successful quality result, stored together with resultImage by
     * sendQualResult before it posts message 0.
     */
    int resultWidth;
    int resultHeight;
    // OCR results params
    private String frontResult;// front result str, split by ,
    private String backResult;// back result str, split by ,

    /**
     * requests params
     */
    // quality request params
    private QualityRequest qualParam;

    // OCR request params
    private IDCardParam ocrRequest;// ocr request
    IDCardRemoteParam ocrConfig;

    /**
     * others params
     */
    private boolean faceCheck = true;// need face check
    /**
     * Chooses between a remote request naming a saved file and a local request carrying pixels,
     * and between parsing the output as a JSON array or as marker-delimited text.
     */
    boolean remoteMode = false;
    /**
     * When true, a local front result must count exactly 6 fields and a back result exactly 2, and
     * every comma-separated entry must split into one key and one value, or no JSON is produced.
     */
    private boolean emptyCheck = false;
    private boolean verifyMode = false;// require the same name and address twice in a row
    /**
     * Both start empty, so in verify mode the first read that contains a name or an address never
     * matches and yields null, while the next identical read passes.
     */
    private String lastName = "";
    private String lastAddress = "";

    /**
     * While set, preview frames are skipped and the back key is ignored; OcrTask.onPostExecute
     * clears it.
     */
    boolean ocrRunning;
    private boolean debugMode = false;
    /**
     * Debug timings for detection, OCR and the whole run are appended to this file.
     */
    private String logFilePath = Environment.getExternalStorageDirectory() + "/Landevio/APP/idcard/result_ocr.txt";
    /**
     * Taken once when the activity is built, so every debug test image of one session goes into
     * the same folder.
     */
    private String timeStamp = currentTimeStamp();
    /**
     * currentTimeStamp has one-second resolution, so this counter keeps test image names distinct
     * when several frames are saved within the same second.
     */
    private int captureCount = 0;
    private boolean saveTestImages = true;
    /**
     * Reset in onCreate and again in OcrTask.onPreExecute in debug mode; the "all time" entry
     * measures from the latest reset.
     */
    private long startTime;

    /**
     * Second agent, built in initAlgorithm, used only for text recognition; the quality check uses
     * the base class's mAlgAgent.
     */
    private MPAlgorithmAgent ocrAgent;
    private AlgorithmHandler ocrListener;
    private int previewWidth;
    private int previewHeight;
    /**
     * Spinner shown by DetectTask while the background quality check runs; it is not cancelable,
     * so the user must wait for the result.
     */
    private ProgressDialog progressDialog;
    // used in onDetectedSuccess
    public static Bitmap capturedBitmap;

    /**
     * Runs OCR on the captured bitmap and reports the result.
     */
    class OcrTask extends AsyncTask<Bitmap, Void, IDCardResult> {
        /**
         * In debug mode the start time is reset here, so "all time" counts from the start of OCR.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (debugMode) {
                startTime = System.nanoTime();
            }

        }

        @Override
        protected IDCardResult doInBackground(Bitmap... bitmap) {
            // Only the first bitmap is used; the request is written to the shared ocrRequest field
            // and then handed to the agent.
            prepareOcrRequest(bitmap[0]);

            Logger.debug("ocr", "start ocr");
            long t = System.nanoTime();

            IDCardResult result = (IDCardResult) ocrAgent.executeAlgorithm(ocrRequest);
            if (debugMode) {
                t = System.nanoTime() - t;
                // Nanoseconds are divided by 1,000,000 to give whole milliseconds, for example
                // 2,500,000,000 ns is logged as 2500ms.
                appendText(logFilePath, "ocr time:" + t / 1000000 + "ms\n", true);
            }

            return result;
        }

        @Override
        protected void onPostExecute(IDCardResult idCardResult) {
            super.onPostExecute(idCardResult);
            // Cleared first, so preview frames and the back key work again whichever branch
            // follows.
            ocrRunning = false;
            if (idCardResult != null && !TextUtils.isEmpty(idCardResult.text)) {
                Logger.info("ocr", "start ocr result=" + idCardResult.text);
            }

            // Null when there is no text, when parsing fails, or when the empty-check or verify
            // rules reject the read.
            String result = buildResultJson(idCardResult);

            Logger.debug("ocr", "start ocr result=" + result);
            // onDetectedSuccess sets the result and finishes only for a non-empty string, and in
            // that case the camera is released here.
            if (onDetectedSuccess(result, capturedBitmap)) {
                if (debugMode) {
                    long t = System.nanoTime() - startTime;
                    appendText(logFilePath, "all time:" + t / 1000000 + "ms\n", true);
                }
                if (detectAgent != null) {
                    detectAgent.release();
                }
            } else {
                // On failure the reasons are read from the last stored quality result and preview
                // is restarted, so detection can begin again.
                onDetectedRestart();
                showDetectFailReason(modeFlag);
                if (detectAgent != null) {
                    detectAgent.startPreview();
                }
            }

        }
    }

    /**
     * Set by runQualDetect and cleared by showGuideMsg, showDetectFailReason and resetDetectState;
     * while true, preview frames are skipped.
     */
    boolean detecting = false;

    /**
     * Runs the quality check off the UI thread on qualParam as the last preview frame filled it,
     * and shows a spinner until the result is posted.
     */
    class DetectTask extends AsyncTask<byte[], Void, QualityResult> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MPIDCardQualAndOCRDetectActivity.this);
            progressDialog.setTitle(getStringRes(getApplicationContext(), "mp_idcard_reming_pic_is_detecting"));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected QualityResult doInBackground(byte[]... bytes) {
            Logger.debug("MPIDCardQualDetectActivity", "doInBackground");
            // Also kept in the qualResult field, which showDetectFailReason reads later.
            qualResult = runQualDetect(qualParam);
            return qualResult;
        }

        @Override
        protected void onPostExecute(QualityResult qualityResult) {
            super.onPostExecute(qualityResult);

            // The result is posted to resultHandler first and the spinner is dismissed afterwards.
            sendQualResult(qualityResult);
            progressDialog.dismiss();
        }
    }

    @Override
    protected void initAlgorithmAgent() {
        // Quality-check agent held by the base class as mAlgAgent; runQualDetect executes requests
        // through it.
        mAlgAgent = new MPAlgorithmAgent(this, 5);
    }

    @Override
    protected void initAlgorithmListener() {
        mListener = new IDCardQualAndOcrConfigProvider(this);
    }

    private void initAlgorithm() {
        // The OCR agent is initialised with its own listener here, separately from the base
        // class's agent; onCreate calls this after the views are bound.
        ocrAgent = new MPAlgorithmAgent(this, 6);
        ocrListener = new IDCardQualAndOcrDetectConfigProvider(this);
        ocrAgent.initAlgorithm(ocrListener);
    }

    private void readIntent() {
        Intent intent = getIntent();

        // Missing extras fall back to front side, mode 0 and saving on.
        cardFlag = intent.getIntExtra("cardflag", 1);
        modeFlag = intent.getIntExtra("modeflag", 0);
        saveFlag = intent.getIntExtra("saveflag", 1);
        faceCheck = getIntent().getBooleanExtra("faceflag", true);
        verifyMode = getIntent().getBooleanExtra("verify", false);
        emptyCheck = getIntent().getBooleanExtra("emptycheck", false);
        remoteMode = getIntent().getBooleanExtra("remoteflag", false);

        savePath = intent.getStringExtra("savepath");
        apiKey = intent.getStringExtra("apikey");
        requestNo = intent.getStringExtra("reqno");
        packageName = intent.getStringExtra("package");
        debugMode = getIntent().getBooleanExtra("debugflag", false);

        // A missing or empty key is replaced by a fixed default so the remote request always
        // carries one.
        if (TextUtils.isEmpty(apiKey)) {
            apiKey = "YOUR_API_KEY";
        }

        requestUrl = getIntent().getStringExtra("requesturl");
        // An empty URL likewise falls back to a fixed default.
        if (TextUtils.isEmpty(requestUrl)) {
            requestUrl = "http://recognition.example/imageRecognition/serviceAlgForFile";
        }

        if (TextUtils.isEmpty(savePath)) {
            savePath = Environment.getExternalStorageDirectory() + "/Landevio/SDK/pic/";
        }

        Logger.debug("MPIDCardQualDetectActivity", "initData()a mMode_flag = " + modeFlag);
        // Init quality request
        qualParam = new QualityRequest();
        qualParam.imgFormat = 6;
        // The quality check receives the card side as its direction.
        qualParam.direction = cardFlag;

        side = cardFlag == 1 ? "front" : "reverse";
        qualParam.saveDir = savePath;
        File targetPath = new File(savePath);

        // The directory is created up front so later saves have a place to write.
        if (!targetPath.exists()) {
            targetPath.mkdirs();
        }
    }

    // ui components
    private MPPreviewWidget previewWidget;
    private FrameLayout detectLayout;
    private ImageButton closeButton;
    ImageButton flashButton;
    private ImageButton takePicButton;
    private ImageView backgroundView;
    ImageButton finishButton;
    private ImageView resultIcon;
    private TextView messageView;
    private Button takeAgainButton;
    MPCamera detectAgent;

    /**
     * Views are looked up by resource name against packageName, so this needs packageName set and
     * the layout already inflated.
     */
    private void bindViews() {

        previewWidget = (MPPreviewWidget) findViewById(MpUtils.getResourceId(packageName, "id", "qual_detect_surface_view"));
        detectLayout = (FrameLayout) findViewById(MpUtils.getResourceId(packageName, "id", "qual_detect_fl"));

        closeButton = (ImageButton) findViewById(MpUtils.getResourceId(packageName, "id", "img_btn_qual_close"));

        finishButton = (ImageButton) findViewById(MpUtils.getResourceId(packageName, "id", "img_btn_finish"));

        takePicButton = (ImageButton) findViewById(MpUtils.getResourceId(packageName, "id", "img_btn_take_pic"));

        resultIcon = (ImageView) findViewById(MpUtils.getResourceId(packageName, "id", "img_qual_res_icon"));
        backgroundView = (ImageView) findViewById(MpUtils.getResourceId(packageName, "id", "img_qual_bg"));
        messageView = (TextView) findViewById(MpUtils.getResourceId(packageName, "id", "tv_qual_res_msg"));

        takeAgainButton = (Button) findViewById(MpUtils.getResourceId(packageName, "id", "btn_take_again"));

        flashButton = (ImageButton) findViewById(MpUtils.getResourceId(packageName, "id", "imgbtn_idcard_flash"));

        // init states
        finishButton.setVisibility(View.GONE);
        takePicButton.setVisibility(View.GONE);
        takeAgainButton.setVisibility(View.GONE);
        // Only take-picture mode starts with the take-picture button visible; finish and retry
        // appear later through showQualOk.
        if (modeFlag == 1) {
            takePicButton.setVisibility(View.VISIBLE);
        }

        // Each listener gets this activity, so it can call back into the activity's methods.
        closeButton.setOnClickListener(new IDCardQualAndOcrCancelListener(this));
        finishButton.setOnClickListener(new IDCardQualAndOcrHideListener(this));
        takePicButton.setOnClickListener(new IDCardQualAndOcrTakeListener(this));
        takeAgainButton.setOnClickListener(new IDCardQualAndOcrRetryListener(this));
        flashButton.setOnClickListener(new IDCardQualAndOcrLampToggleListener(this));
    }

    /**
     * Gives a 12-digit year-to-second string, so two calls within the same second return the same
     * text.
     */
    public String currentTimeStamp() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss");
        String str = formatter.format(new Date());
        return str;

    }

    /**
     * Clears the detecting flag, so the next preview frame is checked again, and restores the
     * guide message.
     */
    final void showGuideMsg() {
        detecting = false;
        messageView.setText(getStringRes(getApplicationContext(), "mp_idcard_guide_qual_msg"));
    }

    /**
     * show the reasons why the quality detection failed
     *
     * @param modeFlag
     */
    final void showDetectFailReason(final int modeFlag) {
        // Codes come from the last result stored by runQualDetect or DetectTask.
        int integrityCode = qualResult.integrity;
        int illuminationCode = qualResult.illumination;
        int distinctCode = qualResult.distinct;
        int resolutionCode = qualResult.resolution;

        String resultMsg = "";

        // integrity detection
        if (integrityCode != 0) {
            // A nonzero integrity code picks one of four messages: -1, -2, -3, or any other nonzero
            // value.
            resultMsg += integrityCode == -1 ? getStringRes(
                    getApplicationContext(), "mp_idcard_detect_fail_reason_1")
                    : integrityCode == -2 ? getStringRes(
                    getApplicationContext(), "mp_idcard_detect_fail_reason_2")
                    : integrityCode == -3 ? getStringRes(
                    getApplicationContext(), "mp_idcard_detect_fail_reason_3")
                    : getStringRes(getApplicationContext(), "mp_idcard_detect_fail_reason_4");
            // Only the integrity message is followed by a space; the messages added below are
            // joined without a separator.
            resultMsg += " ";
        }
        // illumination detection
        if (illuminationCode == -1) {
            resultMsg += getStringRes(getApplicationContext(), "mp_idcard_detect_fail_reason_5");
        }
        // distinct detection
        if (distinctCode == -1) {
            resultMsg += getStringRes(getApplicationContext(), "mp_idcard_detect_fail_reason_6");

        }
        // resolution detection
        if (resolutionCode == -1) {
            // A resolution of -1 and a resolution of 1 give different messages; 0 adds nothing.
            resultMsg += getStringRes(getApplicationContext(), "mp_idcard_detect_fail_reason_7");
        } else if (resolutionCode == 1) {
            resultMsg += getStringRes(getApplicationContext(), "mp_idcard_detect_fail_reason_8");
        }

        detecting = false;

        // When no code reported a problem, the previous message and icon stay on screen.
        if (!TextUtils.isEmpty(resultMsg)) {
            messageView.setText(resultMsg);
            resultIcon.setBackgroundResource(MpUtils.getResourceId(packageName, "drawable",
                    "mp_idcard_icon_qual_msg"));
        }

        // In take-picture mode the warning background is shown, the button is hidden, and
        // IDCardQualAndOcrTask is posted to run after 1500 ms.
        if (this.modeFlag == 1) {
            backgroundView.setBackgroundResource(MpUtils.getResourceId(packageName, "drawable",
                    "mp_idcard_qual_waring_bg"));
            takePicButton.setVisibility(View.GONE);

            new Handler().postDelayed(new IDCardQualAndOcrTask(this), QUAL_AND_OCR_DELAY_MILLS);
        }
    }

    private static final int QUAL_AND_OCR_DELAY_MILLS = 1500;

    /**
     * Made with the no-argument constructor while the activity is being constructed, so it runs
     * its messages on the main thread. sendQualResult posts 0 for a usable image and 1 otherwise.
     */
    Handler resultHandler = new IDCardQualAndOcrHandler(this);

    /**
     * Camera callback that receives still pictures taken with the camera.
     */
    Camera.PictureCallback pictureCallback = new IDCardQualAndOcrPictureCallback(this);

    /**
     * Returns false for a null or empty file name or text. Missing parent directories are created
     * first, and any IOException is swallowed, which also gives false.
     */
    private boolean appendText(String fileName, String result, boolean append) {
        boolean success = false;
        if (fileName == null || result == null || fileName.length() < 1 || result.length() < 1) {
            return success;
        }
        try {
            BufferedWriter out;
            File file = new File(fileName);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            if (file.exists() || file.createNewFile()) {
                out = new BufferedWriter(new FileWriter(file, append));
                out.write(result);
                out.flush();
                out.close();
                success = true;

            }
        } catch (IOException e) {
        }
        return success;
    }

    private String buildResultJson(IDCardResult idCardResult) {
        if (idCardResult != null && !TextUtils.isEmpty(idCardResult.text)) {
            if (remoteMode) {
                try {
                    // Remote output must be a JSON array; any other text throws JSONException,
                    // which is logged, and the method then returns null.
                    JSONArray arr = new JSONArray(idCardResult.text);
                    int nfield = 0;
                    if (arr != null) {
                        nfield = arr.length();
                    }
                    // Only a non-empty array replaces the stored side, so an empty reply keeps the
                    // earlier value.
                    if (cardFlag == 1 && arr != null && nfield > 0) {
                        frontResult = arr.toString();
                    }
                    if (cardFlag == -1 && arr != null && nfield > 0) {
                        backResult = arr.toString();
                    }

                    // && binds tighter than ||, so either side having more than 2 characters is
                    // enough.
                    if ((frontResult != null) && (frontResult.length() > 2) || (backResult != null) && (backResult.length() > 2)) {
                        return buildRemoteIdCardJson();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                int count1 = -1;
                int index = -1;
                String result1 = "";
                // Keeps only the text before the first "#$" marker; when the marker is missing or
                // at position 0, result1 stays empty.
                index = idCardResult.text.indexOf("#$");
                if (index > 0) {
                    result1 = idCardResult.text.substring(0, index);
                }


                // Example: "name:A#sex:B#$tail" gives the prefix "name:A#sex:B", which becomes
                // "name:A,sex:B" and counts 2.
                result1 = result1.replace("$", "");
                result1 = result1.replace("#", ",");
                // Empty text splits into one entry with no value, so it counts -1 and is never
                // stored.
                count1 = countFields(result1);

                if (cardFlag == 1) {
                    // The front must have exactly the six fields that buildIdCardJson maps, and
                    // the back below must have exactly two.
                    if (emptyCheck && count1 != 6) {
                        return null;
                    }

                    // Only a positive net count replaces the stored front result.
                    if (count1 > 0) {
                        frontResult = result1;
                    }
                }
                if (cardFlag == -1) {
                    if (emptyCheck && count1 != 2) {
                        return null;
                    }


                    if (count1 > 0) {
                        backResult = result1;
                    }
                }
                if ((frontResult != null) && (frontResult.length() > 2) || (backResult != null) && (backResult.length() > 2)) {
                    return buildIdCardJson();
                }


            }
        }

        return null;
    }

    // counts key:value fields, entries without a value count against
    private int countFields(String result) {
        // Each entry with a value adds 1 and each entry without one subtracts 1. For example
        // "a:1,b,c:2" gives 1 - 1 + 1 = 1, and "a:1:2" still counts +1 because it splits into more
        // than one part.
        int count = 0;
        String[] tmps = result.split(",");
        for (int i = 0; i < tmps.length; i++) {
            String[] paras = tmps[i].split(":");
            if (paras.length <= 1) {
                count = count - 1;
            } else {
                count = count + 1;
            }
        }

        return count;

    }

    /**
     * In take-picture mode the take button is swapped for the retry and finish buttons after a
     * good result.
     */
    void showQualOk(final int mode) {
        messageView.setText(getStringRes(getApplicationContext(), "mp_idcard_reming_pic_detect_ok"));
        resultIcon.setBackgroundResource(MpUtils.getResourceId(packageName, "drawable", "mp_idcard_icon_qual_succ"));
        if (mode == 1) {
            takePicButton.setVisibility(View.GONE);
            takeAgainButton.setVisibility(View.VISIBLE);
            finishButton.setVisibility(View.VISIBLE);
            finishButton.setEnabled(true);
        }
    }

    /**
     * A new request object is built for each run, so nothing carries over from the previous one.
     */
    private void prepareOcrRequest(Bitmap bitmap) {

        if (remoteMode) {
            // generate new request
            ocrRequest = new IDCardParam();

            HashMap<String, String> ocr_param = new HashMap<String, String>();
            ocr_param.put("apiKey", apiKey);
            ocr_param.put("serviceType", "3");
            ocr_param.put("responseType", "0");
            // The sequence number and card side are added together, and only when a request number
            // was supplied.
            if (!TextUtils.isEmpty(requestNo)) {
                ocr_param.put("svrSeqNo", requestNo);
                ocr_param.put("idCardSide", "" + cardFlag);

            }
            ocrRequest.properties = ocr_param;
            // The remote request names a side-specific file under savePath instead of carrying
            // pixel data.
            String fileName = cardFlag == 1 ? "id_card_front.jpg"
                    : "id_card_reverse.jpg";

            ocrRequest.name = savePath + File.separator + fileName;

        } else {
            // The buffer is sized to getByteCount and filled with the bitmap's raw pixels in its
            // own config; a 1000x600 ARGB_8888 bitmap gives 2,400,000 bytes.
            ByteBuffer buf = ByteBuffer.allocate(bitmap.getByteCount());
            bitmap.copyPixelsToBuffer(buf);

            ocrRequest = new IDCardParam();

            // The face-check bit and a save path are set only for the front side when face
            // checking is on; every other case sends flag 0.
            if (faceCheck && cardFlag == 1) {

                ocrRequest.flag = ocrRequest.flag | 1;
                ocrRequest.savePath = savePath;
            } else {
                ocrRequest.flag = 0;
            }

            // allocate builds a heap buffer, so array() returns the backing array that holds the
            // copied pixels.
            ocrRequest.imageData = buf.array();
            ocrRequest.width = bitmap.getWidth();
            ocrRequest.height = bitmap.getHeight();
            ocrRequest.imageFormat = 2;
            ocrRequest.cardFlag = cardFlag;
        }

    }

    // packed 3-byte pixels, the first byte of each is blue
    Bitmap rgbBytesToBitmap(byte[] rgb, int w, int h) {
        // rgb must hold at least 3*w*h bytes. k advances 3 bytes per pixel in row order, so the
        // bytes 0x10, 0x20, 0x30 become 0xFF302010, with blue, green and red taken in that order.
        int[] colors = new int[w * h];
        int b, g, r;
        int j = 0;
        int k = 0;
        for (int i = 0; i < h; i++) {
            for (j = 0; j < w; j++) {
                b = (rgb[k + 0] & 0xFF);
                g = ((rgb[k + 1] & 0xFF) << 8);
                r = ((rgb[k + 2] & 0xFF) << 16);
                // Alpha is forced to fully opaque.
                colors[(j + i * w)] = r | g | b | 0xFF000000;

                k = k + 3;
            }
        }
        return Bitmap.createBitmap(colors, w, h, Bitmap.Config.ARGB_8888);
    }

    QualityResult qualResult;
    IDCardQualityConfig initParam;

    @Override
    protected void constructInitParam() {
        initParam = new IDCardQualityConfig();
        if (saveFlag == 1) {
            // When saving is on, bit 0x10 is ORed onto the default flag; otherwise the flag is
            // cleared entirely.
            initParam.flag |= 0x10;

        } else {
            initParam.flag = 0;
        }
        // All four check flags are cleared and deep learning is turned on.
        initParam.distinctFlag = 0;
        initParam.illuminationFlag = 0;
        initParam.integrityFlag = 0;
        initParam.copyCheckFlag = 0;
        initParam.useDeepLearning = true;
        initParam.context = getApplicationContext();
    }

    private QualityResult runQualDetect(QualityRequest qualParam) {
        // Set before the synchronous call, and it stays set until a UI method clears it, so frames
        // arriving meanwhile are skipped.
        detecting = true;
        Object result = mAlgAgent.executeAlgorithm(qualParam);

        return (QualityResult) result;
    }

    @Override
    protected void onAlgorithInit(int code) {
        // A negative init code shows a short toast and closes the screen.
        if (code < 0) {
            Toast.makeText(this, "Algorithm init fail!", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected boolean onDetectedSuccess(String result, Bitmap resultImage) {
        Logger.debug("onDetectedSuccess", "enter MPIDCardQualAndOCRDetectActivity");
        boolean success = false;
        Intent intent = new Intent();
        intent.putExtra("cardflag", cardFlag);

        // An empty or null result leaves the activity open and returns false, which sends OcrTask
        // down its failure path.
        if (TextUtils.isEmpty(result)) {
            return false;
        }

        // The caller receives the JSON string under "result" and the side under "cardflag".
        intent.putExtra("result", result);
        setResult(RESULT_OK, intent);
        finish();
        success = true;
        return success;

    }

    /**
     * Returns the screen to take-picture state for another attempt and restarts the camera
     * preview.
     */
    final void resetDetectState() {
        detecting = false;
        if (detectAgent != null) {
            detectAgent.startPreview();
        }

        messageView.setText(getStringRes(getApplicationContext(), "mp_idcard_guide_qual_msg"));
        takeAgainButton.setVisibility(View.GONE);
        finishButton.setVisibility(View.GONE);
        takePicButton.setVisibility(View.VISIBLE);
        takePicButton.setEnabled(true);
        backgroundView.setBackgroundResource(MpUtils.getResourceId(packageName, "drawable",
                "mp_idcard_qual_bg"));
    }

    /**
     * Returns RESULT_OK with only the card side and no "result" extra, after releasing the camera.
     */
    final void finishDetect() {
        Intent intent = new Intent();
        intent.putExtra("cardflag", cardFlag);
        if (detectAgent != null) {
            detectAgent.release();
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDetectedRestart() {

    }

    private String getStringRes(Context context, String resName) {
        // The string is resolved by name against packageName, the same way the views are.
        return context.getResources().getString(
                MpUtils.getResourceId(packageName, "string", resName));
    }

    /**
     * Builds {"idcard_info":{"front_info":{...}}} from frontResult when cardFlag is 1, or the
     * matching "back_info" object from backResult otherwise.
     */
    private String buildIdCardJson() {
        JSONObject resluts = new JSONObject();

        JSONObject body = new JSONObject();
        JSONObject front = new JSONObject();
        JSONObject back = new JSONObject();


        if (cardFlag == 1) {

            String[] frontInfos = frontResult.split(",");

            String[] keys = {"name", "gender", "nation", "date_of_birth", "address", "id_number"};
            // Labels are matched exactly and map by position to the English keys, so both arrays
            // must stay in the same order.
            String[] filterKeys = {"姓名", "性别", "民族", "出生", "住址", "身份证号码"};
            int frontMatch = 1;
            int index = -1;
            try {
                for (int i = 0; i < frontInfos.length; i++) {
                    String[] info = frontInfos[i].split(":");
                    // An entry that does not split into exactly two parts, such as a value that
                    // contains ':', rejects the whole read under the empty check and is skipped
                    // otherwise.
                    if (info.length != 2) {
                        if (emptyCheck) {
                            return null;
                        }
                        continue;
                    }
                    index = indexOf(info[ 0], filterKeys);
                    if (index >= 0) {
                        // Index 0 is the name and index 4 the address. A changed value is stored
                        // for the next read and marks this read as not matching.
                        if (verifyMode) {
                            if (index == 0) {
                                if (!info[ 1].equals(lastName)) {

                                    lastName = info[1];
                                    frontMatch = 0;
                                }
                            }
                            if (index == 4) {
                                if (!info[ 1].equals(lastAddress)) {

                                    lastAddress = info[1];
                                    frontMatch = 0;
                                }
                            }
                        }
                        front.put(keys[index], info[ 1]);
                    }
                }
                // The read is rejected, but the updated name and address stay stored, so an
                // identical next read passes.
                if (verifyMode) {
                    if (frontMatch == 0) {

                        return null;
                    }
                }
                body.put("front_info", front);

                resluts.put("idcard_info", body);


            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {

            // Any cardFlag other than 1 takes this back-side branch.
            String[] backInfos = backResult.split(",");
            String[] keys = {"issued_by", "valid_until"};
            String[] filterKeys = {"签发机关", "期限"};
            int index = -1;
            try {
                for (int i = 0; i < backInfos.length; i++) {
                    String[] info = backInfos[i].split(":");
                    if (info.length != 2) {
                        if (emptyCheck) {
                            return null;
                        }

                        continue;
                    }
                    index = indexOf(info[ 0], filterKeys);
                    if (index >= 0) {

                        back.put(keys[index], info[ 1]);
                    }
                }

                body.put("back_info", back);


                resluts.put("idcard_info", body);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // After a caught JSONException, whatever was added so far is still returned, at worst
        // "{}".
        return resluts.toString();
    }

    /**
     * Each element of the stored array must be a JSON object. Its keys are matched against the
     * remote field names and unknown keys are dropped.
     */
    private String buildRemoteIdCardJson() {
        JSONObject resluts = new JSONObject();

        JSONObject body = new JSONObject();
        JSONObject front = new JSONObject();
        JSONObject back = new JSONObject();


        String[] keys = {"name", "gender", "nation", "date_of_birth", "address", "id_number"};
        String[] filterKeys = {"ucName", "ucSex", "ucNat", "ucBirth", "ucAddress", "ucNumber"};
        String[] backKeys = {"issued_by", "valid_until"};
        String[] filterBackKeys = {"ucIssueUint", "ucValidDate"};
        if (cardFlag == 1) {
            try {

                JSONArray arr = new JSONArray(frontResult);
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject jo = arr.getJSONObject(i);
                    Iterator it = jo.keys();
                    while (it.hasNext()) {
                        // Keys of each array element are matched against the remote field names.
                        // Every value is converted to its string form.
                        String key = "" + it.next();
                        // String.valueOf turns numbers and other non-string values into text.
                        String value = String.valueOf(jo.get(key));
                        int index = indexOf(key, filterKeys);
                        if (index >= 0) {


                            front.put(keys[index], value);
                        }
                    }
                }

                body.put("front_info", front);
                resluts.put("idcard_info", body);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {

                JSONArray arr = new JSONArray(backResult);
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject jo = arr.getJSONObject(i);
                    Iterator it = jo.keys();
                    while (it.hasNext()) {
                        String key = "" + it.next();
                        String value = String.valueOf(jo.get(key));

                        int index = indexOf(key, filterBackKeys);
                        if (index >= 0) {
                            back.put(backKeys[index], value);
                        }
                    }
                }


                body.put("back_info", back);
                resluts.put("idcard_info", body);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return resluts.toString();
    }

    /**
     * Returns the first exact match, or -1; a null str never equals any entry, so it gives -1.
     */
    private int indexOf(String str, String[] array) {
        int index = -1;
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(str)) {
                index = i;
                break;
            }
        }

        return index;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Intent settings are read before anything else. requestWindowFeature must be called
        // before setContentView.
        readIntent();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // make screen be full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Without a package extra, resources are looked up in the application's own package.
        if (TextUtils.isEmpty(packageName)) {
            packageName = getApplicationContext().getPackageName();
        }
        setContentView(MpUtils.getResourceId(packageName, "layout",
                "mp_idcard_activity_qual_detect"));
        bindViews();
        // The OCR agent is initialised after the views are bound.
        initAlgorithm();

        if (debugMode) {

            startTime = System.nanoTime();
        }
    }

    @Override
    protected void onDestroy() {
        Logger.debug("MPIDCardQualDetectActivity", "onDestroy():" + this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Logger.info("onBackPressed", "onBackPressed enter");
        // The back key is ignored while OCR runs, so the screen cannot close in the middle of a
        // task.
        if (ocrRunning) {
            Logger.info("idocr", "ocr running");
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is stopped, released and set to null, so onResume builds a new one.
        if (detectAgent != null) {
            detectAgent.stopPreview();
            detectAgent.release();
            detectAgent = null;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (detectAgent == null) {
            // 1280 and 720 are the same reference size that onPreviewFrame scales its guide
            // rectangle from.
            detectAgent = new MPCamera(this, this, 0, 0, 1280, 720);
            previewWidget.init(detectAgent);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Logger.debug("MPIDCardQualDetectActivity", "onPreviewFrame mDetecting = " + detecting);

        // preview size is read once from the camera
        if (previewWidth == 0 || previewHeight == 0) {
            // The size is cached after the first success. On failure the buffer is returned and
            // the frame dropped, and the next frame tries again.
            try {
                previewWidth = camera.getParameters().getPreviewSize().width;
                previewHeight = camera.getParameters().getPreviewSize().height;
            } catch (Exception e) {
                Logger.warn("MPIDCardQualDetectActivity", "camera get parameters failed");
                if (detectAgent != null) {
                    detectAgent.addCallbackBuffer(data);
                }
                return;
            }

        }

        // skip the frame while a detection or OCR is running
        if (detecting) {
            Logger.debug("MPIDCardQualDetectActivity",
                    "onPreviewFrame  canel , cause of mDetecting = true");
        } else if (ocrRunning) {
            Logger.debug("MPIDCardQualDetectActivity",
                    "onPreviewFrame  canel , cause of mOcrRunning = true");
        } else {

            // The shared request also feeds DetectTask, which checks whatever frame was stored
            // here last.
            qualParam.imgData = data;
            qualParam.imgWidth = previewWidth;
            qualParam.imgHeight = previewHeight;

            // scale the 1280x720 guide rect to the preview size and widen it
            int[] rect = new int[]{215, 90, 850, 540};
            // Example: a 1920x1080 preview gives ratio 1.5, so roiX = 322 - 30 = 292, roiWidth =
            // 1275 + 60 = 1335, roiY = 135 - 30 = 105 and roiHeight = 810 + 60 = 870. At 1280x720
            // the values are 185, 910, 60 and 600.
            float ratioX = (float) previewWidth / 1280;
            float ratioY = (float) previewHeight / 720;
            qualParam.roiX = (int) (rect[0] * ratioX) - 30;
            qualParam.roiWidth = (int) (rect[2] * ratioX) + 60;
            qualParam.roiY = (int) (rect[1] * ratioY) - 30;
            qualParam.roiHeight = (int) (rect[3] * ratioY) + 60;

            Logger.debug("MPIDCardQualDetectActivity",
                    "mMode_flag = " + modeFlag + ",left=" + qualParam.roiX + ",top=" + qualParam.roiY + ",width=" + qualParam.roiWidth
                            + ",height=" + qualParam.roiHeight);

            Logger.debug("MPIDCardQualDetectActivity", "mMode_flag = " + modeFlag);


            // Only mode 0 checks frames here; take-picture mode waits for the user.
            if (modeFlag == 0) {
                if (debugMode && saveTestImages) {
                    // Debug test frames go into a per-session folder named by timeStamp, with the
                    // counter keeping each file name distinct.
                    MpUtils.saveYuvAsJpeg(data, previewWidth, previewHeight, null,
                            savePath + "/test/" + timeStamp + "/" + currentTimeStamp() + "_" + captureCount++ + ".jpg");
                }
                long t = System.nanoTime();

                qualResult = runQualDetect(qualParam);

                t = System.nanoTime() - t;

                Logger.debug("MPIDCardQualDetectActivity",
                        "detect use time: " + t / 1000000 + "ms");

                if (debugMode) {
                    appendText(logFilePath, "detect use time:" + t / 1000000 + "ms\n", true);

                }


                // The result is posted through resultHandler, so the UI reacts on the main thread.
                sendQualResult(qualResult);
            }
        }
        // Return the buffer so the camera can reuse it for the next preview frame, a skipped
        // frame's too.
        if (detectAgent != null) {
            detectAgent.addCallbackBuffer(data);
        }

    }

    /**
     * A null result or a null output image posts 1; otherwise the image and card size are stored
     * first and then 0 is posted.
     */
    private void sendQualResult(QualityResult res) {
        if (res == null || res.imgOut == null) {
            Logger.debug("MPIDCardQualDetectActivity", "res.imgout == null , detect fail");
            resultHandler.sendEmptyMessage(1);
        } else {
            Logger.debug("MPIDCardQualDetectActivity",
                    "res.imgout.length = " + res.imgOut.length);
            Logger.debug("MPIDCardQualDetectActivity", "sendDetectResultByHandler succ");

            resultImage = res.imgOut;
            resultWidth = res.cardWidth;
            resultHeight = res.cardHeight;
            resultHandler.sendEmptyMessage(0);
        }
    }

}
