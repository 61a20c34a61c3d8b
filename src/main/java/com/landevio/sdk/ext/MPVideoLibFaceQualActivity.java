/*
 * Records the camera preview into a video while sampling frames for a face-quality check, and
 * sends the outcomes to the screen through a handler. onCreate binds the views, reads the intent
 * options, wires the buttons and sets up the camera, sounds and volume, then posts a delayed
 * message. While isRecord is set, onPreviewFrame passes every frame to MPVideoLib and sends every
 * tenth frame to the algorithm agent inherited from the base class. Success and failure are posted
 * to mHandler as message codes; pose failures and successful samples are written to disk by
 * SaveYuvTask. stopVideo, onPause and onDestroy release the recorder, camera, player and volume
 * change.
 */
package com.landevio.sdk.ext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landevio.sdk.mpbasecore.ui.LiveSoundPlayer;
import com.landevio.sdk.mpbasecore.ui.MPAbsAlgorithmActivity;
import com.landevio.sdk.mpbasecore.ui.MPAlgorithmAgent;
import com.landevio.sdk.mpbasecore.ui.MPCamera;
import com.landevio.sdk.mpbasecore.ui.MPPreviewWidget;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mpfacequalitydetect.MPFaceQualDetectParam;
import com.landevio.sdk.mpfacequalitydetect.MPFaceQualDetectResult;
import com.landevio.sdk.mpfacequalitydetect.MPFaceQualInitParam;
import com.landevio.sdk.mpvideolib.MPVideoLib;
import com.landevio.sdk.mpvideolib.MPVideoLibInitParam;
import com.landevio.sdk.mpvideolib.MPVideoLibParam;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MPVideoLibFaceQualActivity extends MPAbsAlgorithmActivity {

  private static final String TAG = MPFaceQualityDetectActivity.class
      .getSimpleName();
  /**
   * Distinct message codes handled by mHandler; they run from 0x100 to 0x104 so each case can be
   * told apart.
   */
  static final int MSG_FACE_QUAL_DETECT_SUCESS = 0x100;
  static final int MSG_FACE_QUAL_DETECT_FAIL = 0x101;
  static final int MSG_FACE_QUAL_DETECT_START_PREVIEW = 0x102;
  static final int MSG_FACE_QUAL_DETECT_BACK = 0x103;
  static final int MSG_LATER_VIDEO_START = 0x104;

  /**
   * Target file for a sample of the frame that passed the check; it is replaced by the "savePath"
   * extra in onCreate, and an empty value means no sample is saved.
   */
  private String PATH_FACE_QUALITY_DETECT_SAMPLE = "";
  /**
   * Folder for pose snapshots; onPreviewFrame appends names such as LOOKLEFT.jpg to it, so it must
   * end with a slash.
   */
  private String PATH_FACE_QUALITY_DETECT_POSE = Environment
      .getExternalStorageDirectory()
      + "/Landevio/APP/FaceQualVideoRecord/";

  // UI
  AudioManager mAudioManager = null;
  /**
   * Index into mTipSounds sent as arg1 with each failure; codes that don't set it keep the
   * previous value.
   */
  private int mTipSoundsindex = 0;
  int mMaxVol = 0;
  /**
   * Volume held before initMedia lowers it, so onDestroy can put it back.
   */
  private int mCurVol = 0;
  private ImageButton mBtnBack;
  ImageButton mBtnVoice, mBtnCameraChange;
  RelativeLayout mRlFaceQualDetectMain;
  MPPreviewWidget mSvFaceQualDetectRecord;
  TextView mTvFaceQualDetectRecordResult;
  LiveSoundPlayer mMPLiveSoundPlayer;
  int[] mTipSounds; // 录制提示语音
  int[] mResultSounds;// 检测成功语音

  // 业务参数
  private boolean isDetecting = false;
  /**
   * Once true, detection stops for the rest of recording while frames are still written to the
   * video.
   */
  private boolean isDetectSucess = false;

  /**
   * Counts frames sent to the recorder; detection runs only when it is a multiple of 10.
   */
  private int mFrameCount = 0;
  /**
   * Preview size read from the camera on the first detection and reused after that; zero means not
   * read yet.
   */
  private int mWidth = 0, mHeight = 0;

  // 人脸质量参数
  private MPFaceQualDetectParam mpFaceQualDetectParam;
  MPFaceQualInitParam mpFaceQualInitParam;

  /**
   * Camera index 1 selects the value 1 in the detector's height field and a -90 rotation for saved
   * images; any other index gives 3 and 90.
   */
  int mCameraIndex = 1;
  MPCamera mMPCamera;

  // ################录制视频参数#########################
  MPVideoLibInitParam mMPVideoLibInitParam;
  private MPVideoLib mMPVideoLib;
  /**
   * Gates all work in onPreviewFrame; set by startVideo and cleared by stopVideo.
   */
  private boolean isRecord = false;
  String mVideoName, mVideoStorePath, mTextWater;
  private int mVideoWidth, mVideoHeight, mTimeWater;
  int mColorful;
  String mPackageName;

  Handler mHandler = new FaceQualHandler(this);

  /**
   * Runs one synchronous detection on an NV21 frame and returns the agent's result; it sets
   * isDetecting before the call, and only the failure branch in onPreviewFrame clears it again.
   */
  private MPFaceQualDetectResult executeFaceQualDetectAlgorithm(
      final byte[] data, final int width, final int height) {
    isDetecting = true;
    mpFaceQualDetectParam = new MPFaceQualDetectParam();
    // onPreviewFrame checks this flag after a failure to decide whether to save a pose snapshot;
    // it is always set to 1 here.
    mpFaceQualDetectParam.flag = 1;
    mpFaceQualDetectParam.imageData = data;
    // The frame size goes into the left and top fields and a fixed 5 into width; the height field
    // holds the camera code.
    mpFaceQualDetectParam.left = width;
    mpFaceQualDetectParam.top = height;
    mpFaceQualDetectParam.width = 5;
    mpFaceQualDetectParam.height = mCameraIndex == 1 ? 1
        : 3;
    return (MPFaceQualDetectResult) mAlgAgent
        .executeAlgorithm(mpFaceQualDetectParam);
  }

  /**
   * Writes a frame to disk off the UI thread; execute takes the data, width, height, crop rect
   * (null for the whole frame) and path, in that order.
   */
  private class SaveYuvTask extends AsyncTask<Object, Object, Object> {

    @Override
    protected Object doInBackground(Object... params) {
      // Casts rely on the argument order above; a wrong order throws ClassCastException on the
      // background thread.
      saveYuvDataToSDCard((byte[]) params[0], (Integer) params[1],
          (Integer) params[2], (Rect) params[3], (String) params[4]);
      return null;
    }

    @Override
    protected void onCancelled() {
      super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object result) {
      super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Object... values) {
      super.onProgressUpdate(values);
    }
  }

  private void initMedia() {
    // Sets up the camera with index 1, rotation 90 and the requested video size, and hands it to
    // the preview widget.
    mMPCamera = new MPCamera(MPVideoLibFaceQualActivity.this,
        MPVideoLibFaceQualActivity.this, 1, 90, mVideoWidth, mVideoHeight);
    mSvFaceQualDetectRecord.init(mMPCamera);
    // Order matters: onDetectFail's indices 0 to 3 pick from this array, so centre, too much to
    // the side, too high and too low must stay at these positions.
    mTipSounds = new int[] {
        MpUtils.getResourceId(mPackageName, "raw",
            "mp_facequality_tip_middle"),
        MpUtils.getResourceId(mPackageName, "raw",
            "mp_face_quality_side_too_much"),
        MpUtils.getResourceId(mPackageName, "raw",
            "mp_face_quality_too_high"),
        MpUtils.getResourceId(mPackageName, "raw",
            "mp_face_quality_too_low") };
    mResultSounds = new int[] { MpUtils.getResourceId(mPackageName,
        "raw", "mp_facequality_success") };
    mMPLiveSoundPlayer = new LiveSoundPlayer(this, mHandler);

    // The system volume is read before it is changed so the saved value is the user's own.
    mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    mMaxVol = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 获取系统最大音量
    mCurVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前值
    // 将音量设为最大音量的五分之一
    if (mAudioManager != null) {
      // Integer division, so a maximum of 15 gives 3 and a maximum below 5 gives 0.
      mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mMaxVol / 5, 0);
    }
  }

  /**
   * Reads recording options from the launching intent, fills defaults and makes sure the output
   * folder exists before recording starts.
   */
  private void initParams() {
    mVideoName = getIntent().getStringExtra("videoname");
    // A missing name becomes a 14-digit yyyyMMddHHmmss timestamp plus ".mp4", so two recordings in
    // the same second share a name.
    if (TextUtils.isEmpty(mVideoName)) {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
      String recordtime = sdf.format(new Date());
      mVideoName = recordtime + ".mp4";
    }
    mVideoStorePath = getIntent().getStringExtra("videopath");
    if (TextUtils.isEmpty(mVideoStorePath)) {
      mVideoStorePath = Environment.getExternalStorageDirectory()
          + "/Landevio/APP/FaceQualVideoRecord/video";
    }
    // Defaults to 352 by 288 when the extras are absent.
    mVideoWidth = getIntent().getIntExtra("videowidth", 352);
    mVideoHeight = getIntent().getIntExtra("videoheight", 288);

    // 1 turns on the time watermark that saveVideo writes into each frame; any other value gives
    // an empty text.
    mTimeWater = getIntent().getIntExtra("timeneed", 1);// 默认启用
    mTextWater = getIntent().getStringExtra("textwater");
    mColorful = getIntent().getIntExtra("colorful", 1);// 默认彩色

    // mkdirs result is not checked, so a folder that cannot be created only shows up later when
    // writing.
    File dir = new File(mVideoStorePath);
    if (!dir.exists()) {
      dir.mkdirs();
    }
  }

  private void initView() {
    mRlFaceQualDetectMain = (RelativeLayout) findViewById(MpUtils
        .getResourceId(mPackageName, "id", "rl_face_qual_detect_main"));
    mBtnBack = (ImageButton) findViewById(MpUtils.getResourceId(mPackageName,
        "id", "imgbtn_back"));
    mBtnVoice = (ImageButton) findViewById(MpUtils.getResourceId(mPackageName,
        "id", "btn_voice"));
    mBtnCameraChange = (ImageButton) findViewById(MpUtils.getResourceId(
        mPackageName, "id", "btn_camera_change"));
    mSvFaceQualDetectRecord = (MPPreviewWidget) findViewById(MpUtils
        .getResourceId(mPackageName, "id", "sv_facequalitydetect_record"));
    mTvFaceQualDetectRecordResult = (TextView) findViewById(MpUtils
        .getResourceId(mPackageName, "id",
            "tv_facequalitydetect_record_result"));
  }

  /**
   * Maps a single failure code to a Chinese text and a tip-sound index and posts both in one
   * message; the codes are powers of two compared for equality, so a combined value such as 72 (8
   * plus 64) gives empty text and the previous index.
   */
  private void onDetectFail(final int result) {
    String detectResult = "";
    // Code 0 means success and leaves the text empty; codes 4, 256, 512, 1024, 2048 and 4096 set
    // text but keep the last sound index.
    if (result == 0) { // 检测成功
    } else if (result == 1) { // 未检测到人脸
      detectResult += "未检测到人脸";
      mTipSoundsindex = 0;
    } else if (result == 2) { // 面部检测到遮挡
      detectResult += "面部被遮挡";
      mTipSoundsindex = 0;
    } else if (result == 4) { // 闭眼
      detectResult += "闭眼";
    } else if (result == 8) { // 侧左面过度
      detectResult += "侧面过度";
      mTipSoundsindex = 1;
    } else if (result == 16) { // 侧右面过度
      detectResult += "侧面过度";
      mTipSoundsindex = 1;
    } else if (result == 32) { // 歪头
      detectResult += "歪头";
      mTipSoundsindex = 1;
    } else if (result == 64) {// 抬头过高
      detectResult += "抬头过高";
      mTipSoundsindex = 2;
    } else if (result == 128) {// 低头过低
      detectResult += "低头过低";
      mTipSoundsindex = 3;
    } else if (result == 256) { // 光线过弱
      detectResult += "光线过弱";
    } else if (result == 512) { // 光线过强
      detectResult += "光线过强";
    } else if (result == 1024) { // 图像模糊
      detectResult += "图像模糊";
    } else if (result == 2048) { // 光线不均衡
      detectResult += "光线不均衡";
    } else if (result == 4096) { // 戴眼镜
      detectResult += "戴眼镜";
    }

    Message msg = new Message();
    msg.what = MSG_FACE_QUAL_DETECT_FAIL;
    msg.obj = detectResult;
    // arg1 carries the index into mTipSounds, e.g. code 64 sets 2, which points at the "too high"
    // tip.
    msg.arg1 = mTipSoundsindex;
    mHandler.sendMessage(msg);
  }

  /**
   * Sends one frame to the recorder with operation 3, stamping the current time as text when
   * mTimeWater is 1.
   */
  private void saveVideo(byte[] srcData) {
    MPVideoLibParam mpVideoLibParam = new MPVideoLibParam();
    mpVideoLibParam.operation = 3;
    mpVideoLibParam.srcData = srcData;
    if (mTimeWater == 1) {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      mpVideoLibParam.textTimeWater = sdf.format(new Date());
    } else {
      mpVideoLibParam.textTimeWater = "";
    }
    mMPVideoLib.executeAlgorithm(mpVideoLibParam);
  }

  /**
   * Encodes the NV21 frame to JPEG at quality 50, decodes it, rotates it upright for the active
   * camera and writes the result to the given path, creating folders as needed.
   */
  private void saveYuvDataToSDCard(byte[] data, int width, int height,
      Rect rectCrop, String file) {
    YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height, null);

    try {
      if (image != null) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // A null crop encodes the whole frame, which is how both callers use it.
        if (rectCrop == null) {
          image.compressToJpeg(new Rect(0, 0, width, height), 50, stream);
        } else {
          image.compressToJpeg(rectCrop, 50, stream);
        }

        Bitmap bmp = BitmapFactory.decodeByteArray(stream.toByteArray(), 0,
            stream.size());

        Matrix matrix = new Matrix();
        // Front-facing index 1 is turned -90 degrees and the other camera 90 degrees, so a 640 by
        // 480 frame is stored as 480 by 640.
        matrix.setRotate(mCameraIndex == 1 ? -90
            : 90);
        Bitmap bmp1 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
            bmp.getHeight(), matrix, true);

        File jpgFile = new File(file);
        if (!jpgFile.getParentFile().exists()) {
          (jpgFile.getParentFile()).mkdirs();
        }
        if (!jpgFile.exists()) {
          jpgFile.createNewFile();
        }

        FileOutputStream outStream = new FileOutputStream(jpgFile);
        // The image is written as PNG, for which the quality value 50 has no effect.
        bmp1.compress(Bitmap.CompressFormat.PNG, 50, outStream);
        outStream.flush();
        outStream.close();

        stream.close();
      }
    } catch (IOException e) {
      // Only IOException is caught; the file is simply not written and the task ends.
      e.printStackTrace();
    }
  }

  private void setOnClickListener() {
    mBtnBack.setOnClickListener(new FaceQualStopFinishListener(this));
    mBtnVoice.setOnClickListener(new FaceQualVoiceToggleListener(this));
    mBtnCameraChange.setOnClickListener(new FaceQualCameraSwitchListener(this));
  }

  @Override
  protected void constructInitParam() {

    // The detector gets the application context, not the activity, so it keeps no reference to
    // this screen.
    mpFaceQualInitParam = new MPFaceQualInitParam();
    mpFaceQualInitParam.context = getApplicationContext();
  }

  @Override
  protected void initAlgorithmAgent() {
    mAlgAgent = new MPAlgorithmAgent(this, 2);

  }

  @Override
  protected void initAlgorithmListener() {
    mListener = new FaceQualListener(this);

  }

  @Override
  protected void onAlgorithInit(int retCode) {

    // A negative code from the algorithm's start closes the screen with a short message.
    if (retCode < 0) {
      Toast.makeText(this, "Algorithm init fail!", Toast.LENGTH_SHORT).show();
      finish();
    }

  }

  @Override
  public void onBackPressed() {
    // stopVideo runs before finish so the recorder gets its operation 2 while the activity is
    // still alive.
    super.onBackPressed();
    stopVideo();
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    mPackageName = getApplicationContext().getPackageName();
    setContentView(MpUtils.getResourceId(mPackageName, "layout",
        "mp_facequalitydetect_activity"));

    // A missing extra leaves null here, which TextUtils.isEmpty treats like an empty path.
    PATH_FACE_QUALITY_DETECT_SAMPLE = getIntent().getStringExtra("savePath");
    initView();
    initParams();
    setOnClickListener();
    initMedia();

    // The recording start is posted 500 ms later rather than run now, and onDestroy removes it if
    // the screen closes first.
    mHandler.sendEmptyMessageDelayed(MSG_LATER_VIDEO_START, 500);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pending messages (the delayed recording start) must not run against a closed screen.
    mHandler.removeCallbacksAndMessages(null);
    // recover phone volume when exit.
    if (mAudioManager != null) {
      mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurVol, 0);
    }
    // Null when startVideo never ran, as when the screen closes within the first 500 ms.
    if (mMPVideoLib != null) {
      mMPVideoLib.releaseAlgorithm();
    }
  }

  @Override
  protected void onDetectedRestart() {

  }

  @Override
  protected boolean onDetectedSuccess(String assetID, Bitmap bitmap) {
    return false;
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The camera is released and set to null here, so a resumed screen does not reuse this
    // instance.
    if (mMPCamera != null) {
      mMPCamera.stopPreview();
      mMPCamera.release();
      mMPCamera = null;
    }
    if (mMPLiveSoundPlayer != null) {
      mMPLiveSoundPlayer.releasePlayer();
    }
  }

  @Override
  public void onPreviewFrame(byte[] data, Camera camera) {
    // Frames arriving before startVideo or after stopVideo are ignored completely.
    if (isRecord) {

      // The detector and the save task get their own copy, so the camera buffer passed on to the
      // recorder is kept apart from them.
      byte[] tempData = new byte[data.length];
      for (int i = 0; i < data.length; i++) {
        tempData[i] = data[i];
      }
      saveVideo(data);
      mFrameCount++;

      // Skips while a detection is marked running, after a success, or on frames other than 10,
      // 20, 30 and so on.
      if (isDetecting || isDetectSucess || (mFrameCount % 10 != 0))
        return;

      // If reading the parameters fails, this frame is skipped and the next tenth frame tries
      // again.
      if (mWidth == 0 || mHeight == 0) {
        try {
          mWidth = camera.getParameters().getPreviewSize().width;
          mHeight = camera.getParameters().getPreviewSize().height;
        } catch (Exception e) {
          Logger.warn(TAG, "camera get parameters failed");
          return;
        }
      }

      // Measures detection time in nanoseconds and logs it in milliseconds with the result code.
      long startTime = System.nanoTime();// 获取开始时间
      MPFaceQualDetectResult retCode = executeFaceQualDetectAlgorithm(
          tempData, mWidth, mHeight);
      long endTime = System.nanoTime();// 获取结束时间
      Logger.info(TAG, "FaceQualityDetect=========耗时"
          + ((endTime - startTime) / 1000000) + "ms   quality:"
          + retCode.result);

      // On a pass, detection stops for good, the success message is posted at once and a sample is
      // saved only when a save path was given.
      if (retCode.result == 0) {
        isDetectSucess = true;
        mHandler.sendEmptyMessageDelayed(MSG_FACE_QUAL_DETECT_SUCESS, 0);
        if (!TextUtils.isEmpty(PATH_FACE_QUALITY_DETECT_SAMPLE)) {
          SaveYuvTask mSaveYuvTask = new SaveYuvTask();
          mSaveYuvTask.execute(tempData, mWidth, mHeight, null,
              PATH_FACE_QUALITY_DETECT_SAMPLE);
        }
        return;
      } else {
        // Clearing the flag lets the next tenth frame be checked again.
        isDetecting = false;
        mHandler.sendEmptyMessageDelayed(MSG_FACE_QUAL_DETECT_FAIL, 0);
        // The plain fail message above carries no text; this second message carries the text and
        // sound index.
        onDetectFail(retCode.result);

        // Pose codes 8, 16, 64, 128 and 32 each save to a fixed file name, so a newer snapshot of
        // the same pose overwrites the older one; other codes save nothing.
        if (mpFaceQualDetectParam.flag == 1) {
          String imagePath = "";
          if (retCode.result == 8) {
            imagePath = PATH_FACE_QUALITY_DETECT_POSE + "LOOKLEFT" + ".jpg";
          } else if (retCode.result == 16) {
            imagePath = PATH_FACE_QUALITY_DETECT_POSE + "LOOKRIGHT" + ".jpg";
          } else if (retCode.result == 64) {
            imagePath = PATH_FACE_QUALITY_DETECT_POSE + "LOOKUP" + ".jpg";
          } else if (retCode.result == 128) {
            imagePath = PATH_FACE_QUALITY_DETECT_POSE + "LOOKDOWN" + ".jpg";
          } else if (retCode.result == 32) {
            imagePath = PATH_FACE_QUALITY_DETECT_POSE + "HEADTILT" + ".jpg";
          }
          if (imagePath != "") {
            Logger.debug(TAG, "=============================imagePath:"
                + imagePath);
            SaveYuvTask mSaveYuvTask = new SaveYuvTask();
            mSaveYuvTask.execute(tempData, mWidth, mHeight, null, imagePath);
          }
          return;
        }
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Asks the handler to start the preview each time the screen comes back.
    mHandler.sendEmptyMessage(MSG_FACE_QUAL_DETECT_START_PREVIEW);
  }

  /**
   * Sets isRecord, creates and starts the recorder with its listener, then issues operation 1.
   */
  protected void startVideo() {
    // 设置录制
    isRecord = true;
    mMPVideoLib = new MPVideoLib();
    mMPVideoLib.initAlgorithm(new FaceQualInitParamListener(this));

    MPVideoLibParam mpVideoLibParam = new MPVideoLibParam();
    mpVideoLibParam.operation = 1;
    mMPVideoLib.executeAlgorithm(mpVideoLibParam);
  }

  protected void stopVideo() {
    // Runs only once per recording, so a second call, as from the back button and another path,
    // sends no extra operation 2.
    if (isRecord) {
      isRecord = false;
      MPVideoLibParam mpVideoLibParam = new MPVideoLibParam();
      mpVideoLibParam.operation = 2;
      mMPVideoLib.executeAlgorithm(mpVideoLibParam);
    }
  }
}
