/*
 * Drives a portrait camera screen that finds an ID card in preview frames, checks its image
 * quality, runs OCR on it and returns the recognised fields to the calling activity. Intent extras
 * are read first and set the card side, automatic or manual capture, local or remote OCR, extra
 * validation and where files go. In automatic mode each preview frame is rotated, given a region
 * of interest and handed to the quality agent on a worker thread. The flags mDetecting and
 * mOcrRunning make onPreviewFrame drop frames while a detection or recognition is in progress. A
 * passing result is stored in resultImage and posted to mHandler as message 0, and a failure as
 * message 1. OCR text is kept in frontJson or backJson and reshaped into an idcard_info JSON
 * string, which becomes the "result" extra.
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
import com.landevio.sdk.mpidcardocr.IDCardRemoteParam;
import com.landevio.sdk.mpidcardocr.IDCardParam;
import com.landevio.sdk.mpidcardocr.IDCardResult;
import com.landevio.sdk.mpidcardqualitydetect.IDCardQualityConfig;
import com.landevio.sdk.mpidcardqualitydetect.QualityRequest;
import com.landevio.sdk.mpidcardqualitydetect.QualityResult;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two algorithm agents serve the screen: mAlgAgent from the base class runs quality detection, and
 * ocrAgent runs recognition. Many fields are written on worker threads and read on the UI thread
 * with no locking.
 */
public class MPIDCardQualAndOCRPortraitActivity extends MPAbsAlgorithmActivity
{
    private static final String TAG = "MPIDCardQualAndOCRPortraitActivity";

    /**
     * onOcrFinished passes this static bitmap to onDetectedSuccess. Being static, it outlives any
     * one activity instance.
     */
    public static Bitmap sharedBitmap;

    /**
     * Card side from the intent. initView, bindViews, the JSON builders and the file-name choices
     * treat 1 as front and any other value as reverse. parseOcrResult stores text only for exactly
     * 1 or -1.
     */
    private int mCard_side;
    private ImageView mFindTarget;
    private ImageView img_qual_res_icon;
    private TextView tv_qual_res_msg;
    private ImageButton imgBtn_finish;
    private ImageButton imgBtn_takePic;

    private ProgressDialog progressDialog;
    /**
     * 0 means every preview frame is submitted for detection. 1 shows the take-picture button and
     * leaves frames untouched.
     */
    int mMode_flag;

    /**
     * Read in constructInitParam to decide whether the quality algorithm's save bit is set.
     */
    private int mSave_flag = 1;
    MPCamera PreviewHelper;

    /**
     * Built once in initView and refilled on every submitted frame, so only the latest frame's
     * data and region are held.
     */
    private QualityRequest qualityParam;
    IDCardQualityConfig qualityInitParam;
    /**
     * Card image and size from the last result that had imgOut, stored just before message 0 is
     * posted.
     */
    byte[] resultImage;
    int resultWidth;
    int resultHeight;

    private String cardSideName;
    /**
     * Set in runQualityDetect; cleared by showGuideMessage, resetPreview, showQualityFailReason
     * and by acceptQualityFrame while it is still collecting frames. While it is true, preview
     * frames are dropped.
     */
    private boolean mDetecting = false;
    private boolean faceCheck = true;
    private FrameLayout mFl;
    private ImageButton imgBtn_close;
    private String mFilePath;
    private MPPreviewWidget surfaceView;
    private Button btnTakeAgain;

    ImageButton mImgbtnFlash;
    private String mapikey;
    private String mreqno;
    String packageName;

    boolean remoteMode = false;
    /**
     * When set, local OCR must yield exactly 6 front or 2 back fields, and any malformed field
     * rejects the whole result.
     */
    private boolean emptyCheck = false;
    /**
     * When set, buildIdCardJson accepts a front read only if its name and address equal those of
     * the previous read.
     */
    private boolean verifyMode = false;
    /**
     * Remembered across OCR attempts in verify mode, so two consecutive identical reads are needed
     * before a result is returned.
     */
    private String lastName = "";

    private String lastAddress = "";

    private boolean debugMode = false;

    /**
     * Debug timing lines are appended to this file by writeFile.
     */
    private String logPath = Environment.getExternalStorageDirectory() + "/DemoSdk/APP/idcard/result_ocr.txt";
    /**
     * Fixed when the activity is constructed. It names the per-session folder for the debug frame
     * dumps.
     */
    private String time = currentTimestamp();
    private int imgIndex = 0;
    private boolean debugSave = true;

    /**
     * Makes onBackPressed and onPreviewFrame ignore input while true. onOcrFinished clears it.
     */
    boolean mOcrRunning = false;
    private long time_start;
    /**
     * Chooses between two pipelines. When true, the camera runs at 1920x1080 and frames are
     * rotated to portrait before cropping; otherwise it runs at 1280x720 and frames are cropped as
     * delivered.
     */
    private boolean useDectectCrop = true;
    /**
     * Number of detection results that must have an image before one is accepted. At 1,
     * acceptQualityFrame lets every result straight through.
     */
    private int frameNum = 1;
    /**
     * mCountId counts results with an image; bestScore is the highest scoreDistinct seen so far,
     * compared in saveBestQuality.
     */
    private int mCountId = 0;
    private int bestScore = 0;
    /**
     * Zero until the first frame arrives. From then on they hold the camera preview size used for
     * rotation and cropping.
     */
    private int preview_width;
    private int preview_height;
    String requestUrl;
    private Handler mHandler = new IDCardQualAndOcrPortraitHandler(this);
    Camera.PictureCallback pictureCallback = new IDCardQualAndOcrPortraitPictureCallback(this);

    /**
     * Every extra has a default. An empty savepath, requesturl or apikey is replaced by a fixed
     * value, so later code never sees them empty. The method ends by calling initView, which needs
     * mCard_side and mFilePath already set.
     */
    private void readIntentParams()
    {
        Intent it = getIntent();
        mCard_side = it.getIntExtra("cardflag", 1); // 1是身份证正面 -1 是反面
        mMode_flag = it.getIntExtra("modeflag", 0);// 0是自动模式，1是手动模式
        mSave_flag = it.getIntExtra("saveflag", 1);// 1是保存，其他是不保存
        faceCheck = getIntent().getBooleanExtra("faceflag", true);
        verifyMode = getIntent().getBooleanExtra("verify", false);
        emptyCheck = getIntent().getBooleanExtra("emptycheck", false);
        remoteMode = getIntent().getBooleanExtra("remoteflag", false);
        mFilePath = it.getStringExtra("savepath");
        mapikey = it.getStringExtra("apikey");
        mreqno = it.getStringExtra("reqno");
        packageName = it.getStringExtra("package");
        debugMode = getIntent().getBooleanExtra("debugflag", false);
        // 未传入apikey时使用默认值
        if (TextUtils.isEmpty(mapikey))
        {
            mapikey = "YOUR_API_KEY";
        }
        // 读取requesturl , 配置调用远程ocr服务器地址
        requestUrl = getIntent().getStringExtra("requesturl");
        if (TextUtils.isEmpty(requestUrl))
        {
            requestUrl = "http://ocr.example/imageRecognition/serviceAlgForFile";
        }
        if (TextUtils.isEmpty(mFilePath))
        {
            mFilePath = Environment.getExternalStorageDirectory() + "/DemoSdk/SDK/pic/";
        }
        Logger.debug(TAG,"initData()a mMode_flag = " + mMode_flag);
        initView();
    }

    /**
     * The save directory is created here if it is missing. The result of mkdirs is not checked.
     */
    private void initView()
    {
        qualityParam = new QualityRequest();
        qualityParam.imgFormat = 6;
        qualityParam.direction = mCard_side;

        cardSideName = mCard_side == 1 ? "front" : "reverse";
        qualityParam.saveDir = mFilePath;
        File f = new File(mFilePath);
        if (!f.exists())
        {
            f.mkdirs();
        }
    }

    /**
     * Every id is looked up by name in packageName, so the host app's resources are used. onCreate
     * must fill packageName before this runs.
     */
    private void bindViews()
    {
        surfaceView = (MPPreviewWidget) findViewById(
                MpUtils.getResourceId(packageName, "id", "qual_detect_surface_view"));
        mFl = (FrameLayout) findViewById(MpUtils.getResourceId(packageName, "id", "qual_detect_fl"));
        imgBtn_close = (ImageButton) findViewById(MpUtils.getResourceId(packageName, "id", "img_btn_qual_close"));
        imgBtn_finish = (ImageButton) findViewById(MpUtils.getResourceId(packageName, "id", "img_btn_finish"));
        imgBtn_takePic = (ImageButton) findViewById(MpUtils.getResourceId(packageName, "id", "img_btn_take_pic"));
        img_qual_res_icon = (ImageView) findViewById(MpUtils.getResourceId(packageName, "id", "img_qual_res_icon"));
        mFindTarget = (ImageView) findViewById(MpUtils.getResourceId(packageName, "id", "img_qual_bg"));
        tv_qual_res_msg = (TextView) findViewById(MpUtils.getResourceId(packageName, "id", "tv_qual_res_msg"));
        btnTakeAgain = (Button) findViewById(MpUtils.getResourceId(packageName, "id", "btn_take_again"));
        mImgbtnFlash = (ImageButton) findViewById(MpUtils.getResourceId(packageName, "id", "imgbtn_idcard_flash"));
        // In automatic mode, visibility is left as the layout defines it.
        if (mMode_flag == 1)
        { // 有一个拍照按钮
            imgBtn_takePic.setVisibility(View.VISIBLE);
        }

        // The guide overlay image matches the card side; any side other than 1 gets the reverse
        // image.
        if (mCard_side == 1)
        {
            mFindTarget.setBackgroundResource(MpUtils.getResourceId(packageName, "drawable", "mp_idcard_ocr_bg_port"));
        }
		else
		{
            mFindTarget.setBackgroundResource(MpUtils.getResourceId(packageName, "drawable", "mp_idcard_ocr_bg_port_fm"));
		}
    }

    /**
     * readIntentParams runs before super.onCreate so that the base class, which may call
     * constructInitParam, already sees mSave_flag. requestWindowFeature must precede
     * setContentView. The packageName fallback comes before setContentView and bindViews because
     * both resolve resources through it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        readIntentParams();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // 去掉信息栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 宿主APP的包名
        if (TextUtils.isEmpty(packageName))
        {
            packageName = this.getApplicationContext().getPackageName();
        }
        setContentView(
                MpUtils.getResourceId(packageName, "layout", "mp_idcard_activity_ocr_portrait_detect"));

        bindViews();
        // Starts the OCR agent next to the quality agent of the base class, once the views exist.
        initOcrAgent();
        if (debugMode)
        {
            time_start = System.nanoTime();
        }
    }

    /**
     * The camera is built lazily. Because onPause releases and nulls it, returning to the screen
     * builds a new one. The two configurations pair with the two cropping branches in
     * onPreviewFrame.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if (PreviewHelper == null)
        {
            if (useDectectCrop)
            {
                PreviewHelper = new MPCamera(this, this, 0, 90, 1920, 1080);
            }
			else
			{
                PreviewHelper = new MPCamera(this, this, 0, 0, 1280, 720);
			}
            surfaceView.init(PreviewHelper);
        }
    }

    @Override
    protected void onDestroy()
    {
        Logger.debug(TAG,"onDestroy():" + this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        Logger.info("onBackPressed", "onBackPressed enter");
        // Back is swallowed, and only logged, while a recognition is running.
        if (mOcrRunning)
        {
            Logger.info("idocr", "ocr running");
        }
        else
        {
            super.onBackPressed();
        }

    }

    /**
     * Stopping and releasing the camera here, then nulling the reference, is what makes onResume
     * build a fresh one.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        if (PreviewHelper != null)
        {
            PreviewHelper.stopPreview();
            PreviewHelper.release();
            PreviewHelper = null;
        }
    }

    /**
     * Every path gives the frame's buffer back to the camera with addCallbackBuffer, so the
     * preview keeps receiving frames even when a frame is skipped.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera)
    {
        Logger.debug(TAG,"onPreviewFrame mDetecting = " + mDetecting);
        // The preview size is read once from the first frame and kept. If reading the camera
        // parameters throws, the frame is dropped and its buffer given back to the camera.
        if (preview_width == 0 || preview_height == 0)
        {
            try
            {
                preview_width = camera.getParameters().getPreviewSize().width;
                preview_height = camera.getParameters().getPreviewSize().height;
            }
            catch (Exception ex)
            {

                Logger.warn(TAG,"camera get parameters failed");
                if (PreviewHelper != null)
                {
                    PreviewHelper.addCallbackBuffer(data);
                }
                return;
            }
        }

        // Only one detection at a time: frames that arrive while mDetecting or mOcrRunning is true
        // are discarded.
        if (mDetecting)
        {
            Logger.debug(TAG,"onPreviewFrame  canel , cause of mDetecting = true");
            if (PreviewHelper != null)
            {
                PreviewHelper.addCallbackBuffer(data);
            }
            return;
        }
        if (mOcrRunning)
        {
            Logger.debug(TAG,"onPreviewFrame  canel , cause of mOcrRunning = true");
            if (PreviewHelper != null)
            {
                PreviewHelper.addCallbackBuffer(data);
            }
            return;
        }
        if (useDectectCrop)
        {
            // 旋转为竖屏后，按 720x1280 基准计算裁剪区域
            qualityParam.imgData = rotateYuv90(data, preview_width, preview_height);
            // Width and height swap because the rotated image is portrait.
            qualityParam.imgWidth = preview_height;
            qualityParam.imgHeight = preview_width;
            // Worked example for 1920x1080 preview: rotated size 1080x1920, both scales 1.5,
            // giving roiX = 75-40 = 35, roiY = 411-40 = 371, roiWidth = 930+80 = 1010 and
            // roiHeight = 588+80 = 668. The region then ends at x 1045 and y 1039, inside the
            // image.
            int[] clipRect = { 50, 274, 620, 392 };
			float scaleWidth = (float) qualityParam.imgWidth / 720;
			float scaleHeight = (float) qualityParam.imgHeight / 1280;
            qualityParam.roiX = (int) (clipRect[0] * scaleWidth) - 40;
            qualityParam.roiY = (int) (clipRect[1] * scaleHeight) - 40;
            qualityParam.roiWidth = (int) (clipRect[2] * scaleWidth) + 80;
            qualityParam.roiHeight = (int) (clipRect[3] * scaleHeight) + 80;
        }
		else
		{
            qualityParam.imgData = data;
            qualityParam.imgWidth = preview_width;
            qualityParam.imgHeight = preview_height;
            // Worked example for 1280x720 preview: both scales 1.0, giving roiX = 185, roiY = 60,
            // roiWidth = 910 and roiHeight = 600. The region ends at x 1095 and y 660.
            int[] clipRect = { 215, 90, 850, 540 };
			float scaleWidth = (float) preview_width / 1280;
			float scaleHeight = (float) preview_height / 720;
            qualityParam.roiX = (int) (clipRect[0] * scaleWidth) - 30;
            qualityParam.roiY = (int) (clipRect[1] * scaleHeight) - 30;
            qualityParam.roiWidth = (int) (clipRect[2] * scaleWidth) + 60;
            qualityParam.roiHeight = (int) (clipRect[3] * scaleHeight) + 60;
		}
        Logger.debug(TAG,"mMode_flag = " + mMode_flag + ",left="
                + qualityParam.roiX + ",top=" + qualityParam.roiY
                + ",width=" + qualityParam.roiWidth + ",height="
                + qualityParam.roiHeight);
        Logger.debug(TAG,"mMode_flag = " + mMode_flag);
        // Only automatic mode starts detection from the preview stream. In manual mode frames are
        // just returned to the camera.
        if (mMode_flag == 0)
        {
            // 自动模式下，进行请求
            if (debugMode && debugSave)
            {
                // The debug dump saves the unrotated frame, one JPEG per submitted frame, numbered
                // by imgIndex.
                MpUtils.saveYuvAsJpeg(data, preview_width, preview_height, null,
                        mFilePath + "/test/" + time + "/" + currentTimestamp() + "_"
                                + (imgIndex++) + ".jpg");
            }
            // Detection runs off the camera callback thread. The task reads qualityParam, which
            // the next accepted frame overwrites.
            new Thread(new IDCardQualAndOcrPortraitStartTask(this)).start();
        }
        // Gives the buffer back to the camera for reuse; the returns above give it back
        // themselves.
        if (PreviewHelper != null)
        {
            PreviewHelper.addCallbackBuffer(data);
        }
    }

    /**
     * Shows a spinner the user cannot cancel, runs detection in the background and passes the
     * result to handleQualityResult on the UI thread. The byte[] arguments are ignored; the task
     * uses qualityParam as it stands.
     */
    class QualityTask extends AsyncTask<byte[], Void, QualityResult>
    {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MPIDCardQualAndOCRPortraitActivity.this);
            progressDialog.setTitle(getLocalizedString(getApplicationContext(),
                    "mp_idcard_reming_pic_is_detecting"));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected QualityResult doInBackground(byte[]... params)
        {
            Logger.debug(TAG,"doInBackground");
            // Also stored in the field, because showQualityFailReason later reads the failure
            // codes from there.
            qualityResult = runQualityDetect(qualityParam);
            return qualityResult;

        }

        @Override
        protected void onPostExecute(QualityResult qualityResult)
        {
            super.onPostExecute(qualityResult);
            handleQualityResult(qualityResult);
            progressDialog.dismiss();
        }

    }

    /**
     * Latest detection result. It is written by whichever thread ran the detection and read by UI
     * methods afterwards.
     */
    QualityResult qualityResult;

    /**
     * mDetecting is set before the agent call, so onPreviewFrame drops frames for the whole run.
     * It stays set until a reset method or acceptQualityFrame clears it.
     */
    private QualityResult runQualityDetect(QualityRequest param)
    {
        mDetecting = true;
        return (QualityResult) mAlgAgent.executeAlgorithm(param);
    }

    /**
     * Twelve digits from two-digit year down to seconds. Calls within the same second return the
     * same string, which is why debug file names add imgIndex.
     */
    public String currentTimestamp()
    {
        Date now = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMddHHmmss");
        String currentTime = simpleDateFormat.format(now);
        return currentTime;
    }

    /**
     * When saving is off, the whole flag is cleared; when it is on, bit 4 is OR-ed into whatever
     * the config already holds. The four check flags are always zeroed.
     */
    @Override
    protected void constructInitParam()
    {

        qualityInitParam = new IDCardQualityConfig();
        if (mSave_flag == 1)
        {
            qualityInitParam.flag |= 1 << 4; // 需要保存图片时设置保存标志
        }
		else
		{
            qualityInitParam.flag = 0;
		}
        qualityInitParam.distinctFlag = 0;
        qualityInitParam.illuminationFlag = 0;
        qualityInitParam.integrityFlag = 0;
        qualityInitParam.copyCheckFlag = 0;
        qualityInitParam.useDeepLearning = true;
        qualityInitParam.context = this.getApplicationContext();
    }

    @Override
    protected void initAlgorithmAgent()
    {
        mAlgAgent = new MPAlgorithmAgent(this, 5);
    }

    @Override
    protected void initAlgorithmListener()
    {
        mListener = new QualOcrPortraitAlgorithmBinder(this);
    }

    /**
     * Resolves the string by resource name in the host package, not by a compiled R id.
     */
    private String getLocalizedString(Context context, String key)
    {
        return context.getResources().getString(MpUtils.getResourceId(packageName, "string", key));
    }

    /**
     * Returns null unless a result string can be built. Remote text must be a JSON array, stored
     * as-is when it is not empty; a JSONException ends in null. Local text keeps only what
     * precedes the first "#$", drops "$" and turns "#" into commas. For example,
     * "k1:v1#k2:v2#$tail" becomes "k1:v1,k2:v2" with a field count of 2. frontJson and backJson
     * persist between attempts. The length > 2 checks pass for anything longer than an empty array
     * "[]".
     */
    private String parseOcrResult(IDCardResult result)
    {
        if (result != null && !TextUtils.isEmpty(result.text))
        {
            if (remoteMode)
            {
                try
                {
                    JSONArray jsonArray = new JSONArray(result.text);
                    int len = 0;
                    if (jsonArray != null)
                        len = jsonArray.length();
                    if (mCard_side == 1)// 正面
                    {
                        if (jsonArray != null && len > 0)
                        {
                            frontJson = jsonArray.toString();
                        }
                    }
                    if (mCard_side == -1)
                    {
                        if (jsonArray != null && len > 0)
                        {
                            backJson = jsonArray.toString();
                        }
                    }

                    if ((frontJson != null && frontJson.length() > 2)
                            || (backJson != null && backJson.length() > 2))
                    {
                        return buildIdCardJsonRemote();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                int sp = result.text.indexOf("#$");
                String content = "";
                // When "#$" is missing or sits at index 0, content stays empty, countFields
                // returns -1 and nothing is stored.
                if (sp > 0)
                    content = result.text.substring(0, sp);
                content = content.replace("$", "");
                content = content.replace("#", ",");

                int count = countFields(content);
                if (mCard_side == 1) // 正面
                {
                    if (emptyCheck && count != 6)
                    {
                        return null;
                    }
                    if (count > 0)
                    {
                        frontJson = content;
                    }
                }
                if (mCard_side == -1)
                {
                    if (emptyCheck && count != 2)
                        return null;
                    if (count > 0)
                    {
                        backJson = content;
                    }
                }

                if ((frontJson != null && frontJson.length() > 2)
                        || (backJson != null && backJson.length() > 2))
                {
                    return buildIdCardJson();
                }
            }
        }
        return null;
    }

    /**
     * Raw text for each side: a JSON array string in remote mode, comma-joined key:value pairs in
     * local mode.
     */
    private String frontJson;
    private String backJson;


    /**
     * Marks the quality check as passed. With flag 1 (manual mode), the take-picture button gives
     * way to retake and finish buttons.
     */
    void showQualityOk(int flag)
    {
        tv_qual_res_msg.setText(getLocalizedString(getApplicationContext(), "mp_idcard_reming_pic_detect_ok"));
        img_qual_res_icon
                .setBackgroundResource(MpUtils.getResourceId(packageName, "drawable", "mp_idcard_icon_qual_succ"));
        if (flag == 1)
        { // 手动模式下处理
            imgBtn_takePic.setVisibility(View.GONE);
            btnTakeAgain.setVisibility(View.VISIBLE);
            imgBtn_finish.setVisibility(View.VISIBLE);
            imgBtn_finish.setEnabled(true);
        }
    }

    /**
     * Fills ocrInput, which runOcr passes to the agent. The remote branch never reads bmp; it
     * points the request at the side's JPEG inside mFilePath. svrSeqNo and idCardSide are sent
     * only when a reqno extra was given. The local branch copies the bitmap's pixels and sets bit
     * 0 of the flag only for a front card with faceCheck on.
     */
    private void prepareOcrInput(Bitmap bmp)
    {
        if (remoteMode)
        {
            ocrInput = new IDCardParam();
            HashMap params = new HashMap();
            params.put("apiKey", mapikey);
            params.put("serviceType", "3");
            params.put("responseType", "0");
            if (!TextUtils.isEmpty(mreqno))
            {
                params.put("svrSeqNo", mreqno);
                params.put("idCardSide", "" + mCard_side);
            }
            ocrInput.properties = params;
            String fileName = mCard_side == 1 ? "id_card_front.jpg" : "id_card_reverse.jpg";
            ocrInput.name = mFilePath + File.separator + fileName;
        }
        else
        {
            // A buffer from allocate is backed by a heap array, which is why buffer.array() below
            // returns the copied pixels.
            ByteBuffer buffer = ByteBuffer.allocate(bmp.getByteCount());
            bmp.copyPixelsToBuffer(buffer);
            ocrInput = new IDCardParam();
            if (faceCheck && mCard_side == 1)
            {
                ocrInput.flag |= 1;
                ocrInput.savePath = mFilePath;
            }
            else
            {
                ocrInput.flag = 0;
            }
            ocrInput.imageData = buffer.array();
            ocrInput.width = bmp.getWidth();
            ocrInput.height = bmp.getHeight();
            ocrInput.imageFormat = 2;
            ocrInput.cardFlag = mCard_side;
        }
    }

    /**
     * doInBackground delegates to runOcr and onPostExecute to onOcrFinished, so the work and the
     * result handling can be read as plain methods.
     */
    class OcrTask extends AsyncTask<Bitmap, Void, IDCardResult>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            if (debugMode)
            {
                time_start = System.nanoTime();
            }
        }

        protected IDCardResult runOcr(Bitmap... bmps)
        {
            Bitmap bmp = bmps[0];
            prepareOcrInput(bmp);
            Logger.debug("ocr", "start ocr");
            long start = System.nanoTime();
            // Depends on prepareOcrInput having just filled ocrInput, and on initOcrAgent having
            // run in onCreate.
            IDCardResult res = (IDCardResult) ocrAgent.executeAlgorithm(ocrInput);
            if (debugMode)
            {
                long d = System.nanoTime() - start;
                // Nanoseconds are divided by 1,000,000, so 250,000,000 ns is logged as "250ms".
                writeFile(logPath, "ocr time:" + d / (1000 * 1000) + "ms\n", true);
            }

            return res;
        }

        protected void onOcrFinished(IDCardResult result)
        {
            // Called from onPostExecute, so the super call keeps the base behaviour even though
            // onPostExecute itself is overridden.
            super.onPostExecute(result);
            mOcrRunning = false;

            if (result != null && !TextUtils.isEmpty(result.text))
            {
                Logger.info("ocr", "start ocr result=" + result.text);
            }

            String out = parseOcrResult(result);
            Logger.debug("ocr", "start ocr result=" + out);
            // On success the activity has already finished with its result, and the camera is
            // released. Otherwise the failure reasons come from qualityResult, the last detection,
            // not from the OCR result.
            if (onDetectedSuccess(out, MPIDCardQualAndOCRPortraitActivity.sharedBitmap))
            {
                if (debugMode)
                {
                    long d = System.nanoTime() - time_start;
                    writeFile(logPath, "all time:" + d / (1000 * 1000) + "ms\n", true);
                }
                if (PreviewHelper != null)
                    PreviewHelper.release();
            }
            else
            {
                onDetectedRestart();
                showQualityFailReason(mMode_flag);
            }
        }

        @Override
        protected IDCardResult doInBackground(Bitmap... params)
        {
            return runOcr(params);
        }

        @Override
        protected void onPostExecute(IDCardResult result)
        {
            onOcrFinished(result);
        }
    }

    /**
     * Reads width*height packed 3-byte pixels row by row with no row padding, so data needs at
     * least width*height*3 bytes. Each triple (b0, b1, b2) becomes 0xFF000000 | b2<<16 | b1<<8 |
     * b0; for example (0x10, 0x20, 0x30) gives 0xFF302010.
     */
    Bitmap rgbToBitmap(byte[] data, int width, int height)
    {
        int[] pixels = new int[width * height];
        int i = 0, count = 0;
        for (int li = 0; li < height; li++)
        {
            for (int pi = 0; pi < width; pi++)
            {
                int red = data[count + 0] & 0xFF;
                int green = data[count + 1] & 0xFF;
                int blue = data[count + 2] & 0xFF;
                pixels[i] = 0xff000000 | (blue << 16) | (green << 8) | red;
                count += 3;
                i++;
            }
        }

        Bitmap bmp = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        return bmp;
    }

    /**
     * A negative init result closes the screen after a short toast. Zero or higher is accepted
     * silently.
     */
    @Override
    protected void onAlgorithInit(int result)
    {
        // 检查算法初始化接口返回结果，小于0表示初始化失败
        if (result < 0)
        {
            Toast.makeText(this, "Algorithm init fail!", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * An empty or null result returns false without calling setResult, so the caller keeps
     * retrying. bmp is not read. On success the intent carries "cardflag" and "result", and
     * finish() follows at once.
     */
    @Override
    protected boolean onDetectedSuccess(String out, Bitmap bmp)
    {
        Logger.debug("onDetectedSuccess", "enter MPIDCardQualAndOCRDetectActivity");
        // 创建用于回传数据给应用程序的intent
        Intent intent = new Intent();
        // 设置要传递的数据
        intent.putExtra("cardflag", mCard_side);
        if (TextUtils.isEmpty(out))
        {
            return false;
        }
        intent.putExtra("result", out);
        // 设置activity的result，并返回应用程序
        setResult(RESULT_OK, intent);
        // 调用finish方法立即退出activity
        finish();
        return true;
    }

    /**
     * No-op; any retry is driven by showQualityFailReason and the messages sent to mHandler.
     */
    @Override
    protected void onDetectedRestart()
    {
        // do nothing
    }

    /**
     * Adds 1 for each comma-separated piece that splits on ':' into more than one part and
     * subtracts 1 for every other piece. "a:1,b:2,c" gives 1+1-1 = 1. An empty string is one empty
     * piece and gives -1; "a:" also counts -1 because split drops trailing empty parts.
     */
    private int countFields(String ocrResult)
    {
        String[] arfileds = ocrResult.split(",");
        int i = 0;
        int c = 0;
        while (i < arfileds.length)
        {
            String bk = arfileds[i];
            String[] item = bk.split(":");
            if (item.length <= 1)
            {
                c--;
            }
            else
            {
                c++;
            }
            i++;
        }
        return c;
    }

    /**
     * Linear exact-match search; returns the first matching index, or -1 when nothing matches.
     */
    private int indexOfItem(String k, String[] fileds)
    {
        int i = 0;
        while (i < fileds.length)
        {
            String item = fileds[i];
            if (item.equals(k))
            {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Each key in the remote array's objects is looked up in fileds2 and renamed to the output
     * name at the same index in fileds. For example, {"ucName":"X"} becomes front_info.name = "X".
     * Unknown keys are dropped. On a JSONException the partly built object is still returned,
     * possibly just "{}".
     */
    private String buildIdCardJsonRemote()
    {

        JSONObject top = new JSONObject();
        JSONObject idcard = new JSONObject();
        JSONObject jo_front = new JSONObject();
        JSONObject jo_back = new JSONObject();
        String fileds[] = new String[] { "name", "gender", "nation", "date_of_birth",
                "address", "id_number" };
        String fileds2[] = new String[] { "ucName", "ucSex", "ucNat", "ucBirth",
                "ucAddress", "ucNumber" };
        String backfiled[] = new String[] { "issued_by", "valid_until" };
        String backfiled2[] = new String[] { "ucIssueUint", "ucValidDate" };

        if (mCard_side == 1)// front
        {
            try
            {
                JSONArray jsonArray = new JSONArray(frontJson);
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject jsonArrayObject = jsonArray.getJSONObject(i);
                    Iterator itt = jsonArrayObject.keys();
                    while (itt.hasNext())
                    {
                        String key = "" + itt.next();
                        // Every value in the remote array is converted to its string form.
                        String value = String.valueOf(jsonArrayObject.get(key));
                        int index = indexOfItem(key, fileds2);
                        if (index >= 0)
                        {
                            jo_front.put(fileds[index], value);
                        }
                    }
                }
                idcard.put("front_info", jo_front);
                top.put("idcard_info", idcard);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

        }
        else
        { // back

            try
            {
                JSONArray jsonArray = new JSONArray(backJson);
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject jsonArrayObject = jsonArray.getJSONObject(i);
                    Iterator itt = jsonArrayObject.keys();
                    while (itt.hasNext())
                    {
                        String key = "" + itt.next();
                        String value = String.valueOf(jsonArrayObject.get(key));
                        int index = indexOfItem(key, backfiled2);
                        if (index >= 0)
                        {
                            jo_back.put(backfiled[index], value);
                        }
                    }
                }
                idcard.put("back_info", jo_back);
                top.put("idcard_info", idcard);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return top.toString();
    }

    /**
     * Splits the stored pairs on commas and each pair on ':'. Only pieces with exactly two parts
     * are mapped through the parallel key arrays, so an empty value or a value containing ':'
     * fails. Such a piece is skipped, or makes the whole result null under emptyCheck. In verify
     * mode, any change in name (index 0) or address (index 4) stores the new value and forces
     * null. A first read of name "A" against an empty lastName fails; an identical second read
     * passes.
     */
    private String buildIdCardJson()
    {

        JSONObject top = new JSONObject();
        JSONObject idcard = new JSONObject();
        JSONObject jo_front = new JSONObject();
        JSONObject jo_back = new JSONObject();
        String fileds[] = new String[] { "name", "gender", "nation", "date_of_birth",
                "address", "id_number" };
        String fileds2[] = new String[] { "姓名", "性别", "民族", "出生", "住址", "身份证号码" };
        String backfiled[] = new String[] { "issued_by", "valid_until" };
        String backfiled2[] = new String[] { "签发机关", "期限" };

        if (mCard_side == 1)// front
        {

            String[] arfileds = frontJson.split(",");
            int i = 0;
            int flag = 1;
            try
            {
                while (i < arfileds.length)
                {
                    String bk = arfileds[i];
                    String[] item = bk.split(":");
                    if (item.length != 2)
                    {
                        if (emptyCheck)
                        {
                            return null;
                        }
                    }
                    else
                    {
                        int index = indexOfItem(item[0], fileds2);
                        if (index >= 0)
                        {
                            if (verifyMode)
                            {
                                if (index == 0)
                                {
                                    if (!item[1].equals(lastName))
                                    {
                                        flag = 0;
                                        lastName = item[1];
                                    }
                                }
                                else if (index == 4)
                                {
                                    if (!item[1].equals(lastAddress))
                                    {
                                        flag = 0;
                                        lastAddress = item[1];
                                    }
                                }
                            }

                            jo_front.put(fileds[index], item[1]);

                        }
                    }
                    i++;
                }
                if (verifyMode && flag == 0)
                {
                    return null;
                }
                idcard.put("front_info", jo_front);
                top.put("idcard_info", idcard);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

        }
        else
        { // back

            String[] arfileds = backJson.split(",");
            int i = 0;
            try
            {
                while (i < arfileds.length)
                {
                    String bk = arfileds[i];
                    String[] item = bk.split(":");
                    if (item.length != 2)
                    {
                        if (emptyCheck)
                        {
                            return null;
                        }

                    }
                    else
                    {
                        int index = indexOfItem(item[0], backfiled2);
                        if (index >= 0)
                        {
                            jo_back.put(backfiled[index], item[1]);
                        }
                    }
                    i++;
                }

                idcard.put("back_info", jo_back);
                top.put("idcard_info", idcard);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return top.toString();
    }

    /**
     * Builds one message from the codes of the last detection. A nonzero integrity adds one of
     * reasons 1 to 4 (for -1, -2, -3 or anything else) and a space. Illumination of -1 or lower
     * adds reason 5, distinct of -1 adds 6, and resolution of -1 or 1 adds 7 or 8. An empty
     * message leaves the text as it was.
     */
    void showQualityFailReason(int modeFlag)
    {
        int integrityCode=qualityResult.integrity;
        int illuminationCode=qualityResult.illumination;
        int distinctCode=qualityResult.distinct;
        int resolutionCode=qualityResult.resolution;
        String sinfo="";
        if(integrityCode!=0)
        {
            if(integrityCode==-1)
            {
                sinfo+=getLocalizedString(getApplicationContext(), "mp_idcard_detect_fail_reason_1");
            }else if(integrityCode==-2)
            {
                sinfo+=getLocalizedString(getApplicationContext(), "mp_idcard_detect_fail_reason_2");
            }else if(integrityCode==-3)
            {
                sinfo+=getLocalizedString(getApplicationContext(), "mp_idcard_detect_fail_reason_3");
            }else{
                sinfo+=getLocalizedString(getApplicationContext(), "mp_idcard_detect_fail_reason_4");
            }
            sinfo+=" ";
        }
        if(illuminationCode<=-1)
        {
            sinfo+=getLocalizedString(getApplicationContext(), "mp_idcard_detect_fail_reason_5");
        }
        if(distinctCode==-1)
        {
            sinfo+=getLocalizedString(getApplicationContext(), "mp_idcard_detect_fail_reason_6");
        }
        if(resolutionCode==-1)
        {
            sinfo+=getLocalizedString(getApplicationContext(), "mp_idcard_detect_fail_reason_7");
        }else if(resolutionCode==1)
        {
            sinfo+=getLocalizedString(getApplicationContext(), "mp_idcard_detect_fail_reason_8");
        }

        // Clearing the flag lets onPreviewFrame submit frames again in automatic mode.
        mDetecting = false;
        if(!TextUtils.isEmpty(sinfo))
        {
            tv_qual_res_msg.setText(sinfo);
            img_qual_res_icon.setBackgroundResource(
                    MpUtils.getResourceId(packageName, "drawable", "mp_idcard_icon_qual_msg"));
        }

        // Manual mode shows the warning overlay, hides the capture button and schedules a task
        // 1500 ms later on a Handler bound to the calling thread's looper.
        if (mMode_flag == 1)
        {
            mFindTarget.setBackgroundResource(MpUtils.getResourceId(packageName, "drawable", "mp_idcard_qual_waring_bg"));
            imgBtn_takePic.setVisibility(View.GONE);
            Handler handler = new Handler();
            handler.postDelayed(new IDCardQualAndOcrPortraitTask(this), 1500);
        }
    }


    /**
     * Creates the destination's parent folders first, then copies in 1 KB chunks. Errors are
     * printed, not thrown. If the source cannot be opened, the destination is never opened, so an
     * existing copy stays untouched.
     */
    public static void copyFile(String srcFile, String destFile)
    {
        InputStream is = null;
        OutputStream os = null;
        File file = new File(destFile);
        File file_parent = file.getParentFile();
        if (!file_parent.exists())
        {
            file_parent.mkdirs();
        }
        try
        {
            is = new FileInputStream(srcFile);
            os = new FileOutputStream(destFile);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer, 0, buffer.length)) != -1)
            {
                os.write(buffer, 0, length);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (is != null)
                {
                    is.close();
                }
                if (os != null)
                {
                    os.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }



    /**
     * Returns false for a null or empty name or message, for a file that cannot be created and for
     * any IOException. It returns true only after the text is written and flushed. isAppend
     * chooses between appending and overwriting.
     */
    private boolean writeFile(String fileName, String message, boolean isAppend)
    {
        boolean flag = false;

        if (fileName == null)
        {
            return flag;
        }
        if (message == null)
        {
            return flag;
        }
        if (fileName.length() < 1)
        {
            return flag;
        }
        if (message.length() < 1)
        {
            return flag;
        }
        try
        {
            File file = new File(fileName);
            File file_parent = file.getParentFile();
            if (file_parent != null && !file_parent.exists())
            {
                file_parent.mkdirs();
            }
            if (!file.exists())
            {
                if (!file.createNewFile())
                {
                    return flag;
                }
            }

            FileWriter fw = new FileWriter(file, isAppend);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(message);
            bw.flush();
            bw.close();
            flag = true;
        }
        catch (IOException e)
        {
            // 写入失败时返回 false
        }
        return flag;
    }

    /**
     * Expects a full-size luma plane followed by a half-size plane of interleaved two-byte chroma
     * pairs, and returns the same layout rotated clockwise with the dimensions swapped. Luma goes
     * column by column, each source column read bottom to top: a 2x2 [a b; c d] becomes [c a; d
     * b]. Chroma is filled from the end backwards, pair by pair from the right-most column pair,
     * and each pair keeps its byte order.
     */
    private byte[] rotateYuv90(byte[] input, int width, int height)
    {
        byte[] output = new byte[(int) (width * height * 1.5)];
        int count = 0;
        for (int x = 0; x < width; x++)
        {
            for (int y = height - 1; y >= 0; y--)
            {
                output[count] = input[y * width + x];
                count++;
            }
        }
        // u v
        count = (int) (width * height * 1.5) - 1;
        for (int x = width - 1; x > 0; x -= 2)
        {
            for (int y = 0; y < height / 2; y++)
            {
                output[count] = input[(width * height) + (y * width) + x];
                count--;
                output[count] = input[(width * height) + (y * width) + x - 1];
                count--;
            }
        }
        return output;
    }

    /**
     * With frameNum at 1, or a result without an image, the result goes straight through.
     * Otherwise each imaged result is counted and offered to saveBestQuality. Until frameNum is
     * reached, mDetecting is cleared and false is returned so the next frame is tried. With
     * frameNum 3, results 1 and 2 return false and result 3 returns true.
     */
    private boolean acceptQualityFrame(QualityResult res) {
        if (frameNum > 1) {
            if (res != null && res.imgOut != null) {
                mCountId++;
                Logger.info("DemoSdk", "IDCardQualDetect  executeAlgorithm code=" + qualityResult.status
                        + ",mCountId=" + mCountId
                        + ", integrity=" + qualityResult.integrity
                        + ",illumination=" + qualityResult.illumination
                        + ",distinct=" + qualityResult.distinct
                        + ",resolution=" + qualityResult.resolution
                        + ",gemetric=" + qualityResult.geometric
                        + ",copyCheckScore=" + qualityResult.copyCheck
                        + ",scoreDistinct=" + qualityResult.scoreDistinct
                        + ",scoreDistinct2=" + qualityResult.scoreDistinct2
                );
                if (mCountId >= frameNum) {
                    saveBestQuality(res);
                    return true;
                } else {
                    saveBestQuality(res);
                    mDetecting = false;
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The first counted frame is always kept as best. A later frame replaces it when its
     * scoreDistinct is equal or higher; otherwise the best copy is written back over the working
     * image. Scores 40, 55, 50 keep frame 2's image, with bestScore at 55.
     */
    private void saveBestQuality(QualityResult res) {
        if (mCountId == 1) {
            saveBestImage();
            bestScore = res.scoreDistinct;
        } else {
            if (bestScore <= res.scoreDistinct) {
                saveBestImage();
                bestScore = res.scoreDistinct;
            } else {
                restoreBestImage();
            }
        }
    }

    /**
     * Copies the saved best image back to the working path that later steps read.
     */
    private void restoreBestImage() {
        if (mCard_side == 1) {
            copyFile(mFilePath + "/best/" + "id_card_front.jpg", mFilePath + "/" + "id_card_front.jpg");

        } else {
            copyFile(mFilePath + "/best/" + "id_card_reverse.jpg", mFilePath + "/" + "id_card_reverse.jpg");

        }
    }

    /**
     * Keeps a copy of the current working image under the best subfolder, overwriting the previous
     * best.
     */
    private void saveBestImage() {
        if (mCard_side == 1) {
            copyFile(mFilePath + "/" + "id_card_front.jpg", mFilePath + "/best/" + "id_card_front.jpg");

        } else {
            copyFile(mFilePath + "/" + "id_card_reverse.jpg", mFilePath + "/best/" + "id_card_reverse.jpg");

        }
    }

    /**
     * Runs detection synchronously on the calling thread, logs how long it took in milliseconds,
     * and handles the result only if acceptQualityFrame lets it through.
     */
    final void detectQuality() {
        long start = System.nanoTime();
        qualityResult = runQualityDetect(qualityParam);
        Logger.debug(TAG, "detect use time: " + (System.nanoTime() - start) / (1000 * 1000) + "ms");
        if (acceptQualityFrame(qualityResult)) {
            handleQualityResult(qualityResult);
        }
    }

    /**
     * A result with an image is kept in resultImage and resultWidth/resultHeight before message 0
     * is sent, so the handler finds them already set. Anything else, including null, sends message
     * 1.
     */
    private void handleQualityResult(QualityResult res) {
        if (res != null && res.imgOut != null) {
            Logger.debug(TAG, "res.imgout.length = " + res.imgOut.length);
            Logger.debug("DemoSdk", "IDCardQualDetect  executeAlgorithm code=" + qualityResult.status
                    + ", integrity=" + qualityResult.integrity
                    + ",illumination=" + qualityResult.illumination
                    + ",distinct=" + qualityResult.distinct
                    + ",resolution=" + qualityResult.resolution
                    + ",gemetric=" + qualityResult.geometric
                    + ",copyCheckScore=" + qualityResult.copyCheck
                    + ",scoreDistinct=" + qualityResult.scoreDistinct
                    + ",scoreDistinct2=" + qualityResult.scoreDistinct2
            );

            resultImage = res.imgOut;
            resultWidth = res.cardWidth;
            resultHeight = res.cardHeight;
            mHandler.sendEmptyMessage(0);
        } else {
            Logger.debug(TAG, "res.imgout == null , detect fail");
            mHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Clears mDetecting so preview frames are taken again, and restores the guidance text.
     */
    final void showGuideMessage() {
        this.mDetecting = false;
        tv_qual_res_msg.setText(getLocalizedString(getApplicationContext(), "mp_idcard_guide_qual_msg"));
    }

    /**
     * Restarts the camera preview as well as clearing mDetecting, then puts back the normal
     * guidance text and overlay.
     */
    final void resetPreview() {
        this.mDetecting = false;
        if (PreviewHelper != null) {
            PreviewHelper.startPreview();
        }
        tv_qual_res_msg
                .setText(getLocalizedString(getApplicationContext(), "mp_idcard_guide_qual_msg"));
        mFindTarget.setBackgroundResource(MpUtils.getResourceId(packageName, "drawable", "mp_idcard_qual_bg"));
    }

    IDCardRemoteParam ocrConfig;
    /**
     * Rebuilt by prepareOcrInput on every recognition, so no data carries over between attempts.
     */
    private IDCardParam ocrInput;
    private AlgorithmHandler ocrListener;
    private MPAlgorithmAgent ocrAgent;

    /**
     * Runs once from onCreate. This agent is separate from the base class's mAlgAgent and gets its
     * own listener.
     */
    private void initOcrAgent() {
        ocrAgent = new MPAlgorithmAgent(this, 6);
        ocrListener = new IDCardQualAndOcrPortraitDetectConfigProvider(this);
        ocrAgent.initAlgorithm(ocrListener);
    }
}
