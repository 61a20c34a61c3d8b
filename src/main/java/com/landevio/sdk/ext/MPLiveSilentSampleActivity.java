/*
 * Runs a camera screen that gathers face frames for silent liveness checking and returns a JSON
 * verdict to the calling activity. onCreate reads intent extras and then sets up views, camera and
 * audio. onPreviewFrame takes every tenth preview frame, turns it upright for portrait, and runs
 * face-quality detection on the base class agent. In normal mode a frame that passes is saved as a
 * numbered JPEG; in remote mode three saved frames end collection through a delayed handler
 * message, while in local mode detectLiveFace scores each good frame and finishes after three.
 * Quality failures become tip messages for uiHandler, and debug mode instead sorts frames into
 * sample folders and logs their scores.
 */
package com.landevio.sdk.ext;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler;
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
import com.landevio.sdk.mplivedetect.LiveDetectInput;
import com.landevio.sdk.mplivedetect.LiveDetectParam;
import com.landevio.sdk.mplivedetect.LiveDetectResult;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The overridden hooks below create the face-quality agent mAlgAgent and its listener mListener,
 * fields inherited from MPAbsAlgorithmActivity; liveness scoring uses separate agents created on
 * demand.
 */
public class MPLiveSilentSampleActivity extends MPAbsAlgorithmActivity {
	private final static String LOG_TAG = MPLiveSilentSampleActivity.class.getSimpleName();

	/**
	 * Preview size in camera orientation, read from the first frame's camera parameters; zero
	 * means not yet known.
	 */
	private int previewWidth;
	private int previewHeight;
	LiveDetectParam liveInitParam;// 初始化参数
	private LiveDetectInput liveDetectInput;
	private LiveDetectResult liveDetectResult;
	private AlgorithmHandler initListener;// 算法初始化回调
	protected AlgorithmHandler algorithmListener;// 算法检测调用
	private MPAlgorithmAgent algorithmAgent;

	ImageButton voiceButton;
	MPPreviewWidget previewWidget;
	TextView resultText;;
	private ImageButton backButton;
	private ImageButton cameraSwitchButton;
	private ImageView personImage;
	MPCamera cameraHelper;
	LiveSoundPlayer soundPlayer;
	AudioManager audioManager;
	int maxVolume;
	private int originalVolume;

	MPAlgorithmAgent algorithmAgentLive;
	private int poseLevel;
	private MPFaceQualDetectParam faceQualityInput;
	MPFaceQualInitParam faceInitParam;

	int[] tipSoundIds;// 提示语的资源id
	private int[] successSoundIds;
	String packageName;

	String savePath = "";// 图像保存路径
	private String defaultSavePath = Environment.getExternalStorageDirectory() + "/Landevio/APP/livefaceDetect/";
	/**
	 * Static, so a value read from an intent stays for later instances in the same process. Scores
	 * below it count as live: with 0.59 a score of 0.3 counts, while 0.59 itself does not.
	 */
	static float silentThreshold = 0.59f;

	/**
	 * Set by detectFaceQuality and cleared at the end of onPreviewFrame; while it is true,
	 * incoming frames are skipped.
	 */
	private boolean detecting = false;

	/**
	 * 是否三张已经采集完成
	 */
	boolean collectDone = false;
	/**
	 * Counts frames that pass the early checks in onPreviewFrame; only multiples of 10 are
	 * analysed.
	 */
	private int frameCount = 0;
	int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
	boolean remoteSilent = true;
	/**
	 * Both the next sample file number and the count of samples so far; normal mode raises it when
	 * a good frame is queued for saving, debug mode raises it inside detectLiveFace.
	 */
	int sampleIndex = 0;
	private int pendingCount = 0;
	/**
	 * Replaced in readIntentParams by a timestamped prefix, so each run writes new file names.
	 */
	String filePrefix = "face_live_";
	TextView statText;
	TextView scoreText;
	/**
	 * Number of locally scored frames whose score lies in the range [0, silentThreshold).
	 */
	int liveCount = 0;
	private int lastErrorCode = 0;
	private boolean voiceFlag = true;
	boolean saveSampleYes = true;
	private int compressRatio = 90;
	private final float defaultThreshold = 0.59f;
	private boolean saveLive = true;
	private boolean saveUnlive = true;
	private boolean landscape = false;
	private boolean hasLandscapeExtra = false;

	private boolean debugFlag = false;
	String resultFileName = "result_live.txt";
	private int retryCount = 0;

	private int maxEndCount = 400;

	private boolean finishing = false;
	/**
	 * Receives the message codes 256, 257, 258 and 260 that this class sends.
	 */
	private Handler uiHandler = new LiveSilentSampleHandler(this);

	/**
	 * Counters read from intent extras; saveStats writes the same four keys to preferences.
	 */
	int errYesCount = 0;
	int allYesCount = 0;
	int errNoCount = 0;
	int allNoCount = 0;

	/**
	 * Scores one upright NV21 frame with the liveness agent, using rect as x, y, width and height
	 * of the face from the quality result. Returns -1 if the agent cannot be initialised,
	 * otherwise 0.
	 */
	private int detectLiveFace(byte[] imageData, int imgWidth, int imgHeight, int[] rect) {

		// The agent is created on first use and dropped again if init fails, so the next call
		// retries from scratch.
		if (algorithmAgent == null) {
			createInitListener();
			algorithmAgent = new MPAlgorithmAgent(this, 1);
			int initResult = algorithmAgent.initAlgorithm(initListener);
			Logger.debug("checkIdCardQuality", "init result=" + initResult);
			if (initResult < 0) {
				algorithmAgent.releaseAlgorithm();
				algorithmAgent = null;
				return -1;
			}
		}
		Logger.debug("checkLiveSilentSingle", "face " + rect[0] + "," + rect[1] + "," + rect[2] + "," + rect[3]);
		liveDetectInput = new LiveDetectInput();
		liveDetectInput.flag = 0;
		liveDetectInput.imageData = imageData;
		liveDetectInput.dataLength = imageData.length;
		liveDetectInput.width = imgWidth;
		liveDetectInput.height = imgHeight;
		liveDetectInput.markX = rect[0];
		liveDetectInput.markY = rect[1];
		liveDetectInput.markWidth = rect[2];
		liveDetectInput.markHeight = rect[3];
		liveDetectInput.checkMode = 5;
		liveDetectInput.detectType = 0;
		liveDetectResult = (LiveDetectResult) algorithmAgent.executeAlgorithm(liveDetectInput);
		if (null != liveDetectResult) {
			Logger.debug("checkLiveSilentLocal", "result=" + liveDetectResult.silentPassed);
			Logger.debug("checkLiveSilentLocal", "score=" + liveDetectResult.score);
			// Negative scores are never counted as live.
			if ((liveDetectResult.score >= 0) && (liveDetectResult.score < silentThreshold)) {
				liveCount++;
			}
			// Debug mode only sorts and logs frames; it never finishes the activity here.
			if (debugFlag)// 测试模式
			{
				String savePathStr = "";
				String facePrefix = "";
				if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					facePrefix = "front_";
				} else {
					facePrefix = "back_";
				}
				if (saveSampleYes) {
					if ((liveDetectResult.score < silentThreshold) && saveLive) {
						savePathStr = savePath + "/selectLiveSample/liveSample/" + facePrefix + filePrefix
								+ sampleIndex + ".jpg";

					} else if ((liveDetectResult.score >= silentThreshold) && saveUnlive) {
						savePathStr = savePath + "/selectLiveSample/unLiveSample/" + facePrefix + filePrefix
								+ sampleIndex + ".jpg";

					}
					// The index grows even when neither saveLive nor saveUnlive applies, so file
					// numbers can have gaps.
					sampleIndex++;
					if (!TextUtils.isEmpty(savePathStr)) {
						saveYuvJpeg(imageData, imgWidth, imgHeight, null, savePathStr);
					}
				} else {
					if ((liveDetectResult.score < silentThreshold) && saveLive) {
						savePathStr = savePath + "/selectUnLiveSample/liveSample/" + facePrefix + filePrefix
								+ sampleIndex + ".jpg";

					} else if ((liveDetectResult.score >= silentThreshold) && saveUnlive) {
						savePathStr = savePath + "/selectUnLiveSample/unLiveSample/" + facePrefix + filePrefix
								+ sampleIndex + ".jpg";

					}
					sampleIndex++;
					if (!TextUtils.isEmpty(savePathStr)) {
						saveYuvJpeg(imageData, imgWidth, imgHeight, null, savePathStr);
					}
				}
				// One line per scored frame, such as score=0.3, image=<path>; the image part is
				// empty when no file was written.
				appendToFile(savePath + File.separator + resultFileName, "score=" + liveDetectResult.score + ", image="
						+ savePathStr + "\n", true);
				Message msg = new Message();
				msg.what = 260;
				Bundle bundle = new Bundle();
				bundle.putFloat("score", liveDetectResult.score);
				msg.setData(bundle);
				// Message 260 carries the score in its bundle under the key score.
				uiHandler.sendMessage(msg);
			} else {
				// onPreviewFrame has already raised sampleIndex before this call, so it reaches 3
				// on the third good frame.
				if (sampleIndex < 3) {
					// 数据未采集完
					return 0;
				}
				// At least two of the three frames must score live: two or three give result 0,
				// zero or one give -1.
				if (liveCount > 1) {
					// 三张图像中活体分低于阈值的数量大于1
					Intent data1 = new Intent();
					data1.putExtra("result", buildResultJson(0, savePath));
					MPLiveSilentSampleActivity.this.setResult(Activity.RESULT_OK,
							data1);
					// The camera is released before finish so no more frames arrive.
					if (cameraHelper != null) {
						cameraHelper.release();
						cameraHelper = null;
					}
					MPLiveSilentSampleActivity.this.finish();
				} else {
					Intent data1 = new Intent();
					data1.putExtra("result", buildResultJson(-1, savePath));
					MPLiveSilentSampleActivity.this.setResult(Activity.RESULT_OK,
							data1);
					if (cameraHelper != null) {
						cameraHelper.release();
						cameraHelper = null;
					}
					MPLiveSilentSampleActivity.this.finish();
				}
			}
		}
		return 0;
	}

	/**
	 * Maps a single quality code to a tip text. Only exact values match, so a code with several
	 * bits set, such as 6, leaves the text empty. poseLevel changes only for the face, occlusion
	 * and pose codes (0 for no face or occluded, 1 for side or tilt, 2 for head up, 3 for head
	 * down) and otherwise keeps its last value.
	 */
	private void showQualityTip(int result) {
		String msg = "";
		if (result == 0)// 质量检测通过，无提示
		{

		} else if (result == 1) {
			msg += "未检测到人脸";
			poseLevel = 0;
		} else if (result == 2) {
			msg += "面部被遮挡";
			poseLevel = 0;
		} else if (result == 4) {
			msg += "闭眼";
		} else if (result == 8) {
			msg += "侧面过度";
			poseLevel = 1;
		} else if (result == 16) {
			msg += "侧面过度";
			poseLevel = 1;
		} else if (result == 32) {
			msg += "歪头";
			poseLevel = 1;
		} else if (result == 64) {
			msg += "抬头过高";
			poseLevel = 2;
		} else if (result == 128) {
			msg += "低头过低";
			poseLevel = 3;
		} else if (result == 256) {
			msg += "光线过弱";
		} else if (result == 512) {
			msg += "光线过强";
		} else if (result == 1024) {
			msg += "图像模糊";
		} else if (result == 2048) {
			msg += "光线不均衡";
		} else if (result == 4096) {
			msg += "戴眼镜";
		}
		// Sent as 257 with the text in obj and poseLevel in arg1, even when the text is empty.
		Message message = new Message();
		message.what = 257;
		message.obj = msg;
		message.arg1 = poseLevel;
		uiHandler.sendMessage(message);

	}

	/**
	 * 对已保存的三张样本做静默活体检测，并返回结果后结束
	 */
	final int detectSavedSamples() {
		// Same lazy set-up as in detectLiveFace; a failed init returns -1 before any file is read.
		if (algorithmAgent == null) {
			createInitListener();
			algorithmAgent = new MPAlgorithmAgent(this, 1);
			int initResult = algorithmAgent.initAlgorithm(initListener);
			Logger.debug("checkIdCardQuality", "init result=" + initResult);
			if (initResult < 0) {
				algorithmAgent.releaseAlgorithm();
				algorithmAgent = null;
				return -1;
			}
		}
		// Reads samples 0 to 2 saved under filePrefix; missing or undecodable files are skipped.
		for (int i = 0; i < 3; i++) {
			Bitmap bitMap = BitmapFactory.decodeFile(savePath + File.separator + filePrefix + i + ".jpg");
			if (bitMap == null) {
				continue;
			}
			liveDetectInput = new LiveDetectInput();
			// The buffer is sized by the bitmap's own byte count, so it fits what
			// copyPixelsToBuffer writes.
			ByteBuffer buffer = ByteBuffer.allocate(bitMap.getByteCount());
			bitMap.copyPixelsToBuffer(buffer);
			liveDetectInput.flag |= 1;
			liveDetectInput.imageData = buffer.array();
			liveDetectInput.dataLength = liveDetectInput.imageData.length;
			liveDetectInput.width = bitMap.getWidth();
			liveDetectInput.height = bitMap.getHeight();
			liveDetectInput.markX = 0;
			liveDetectInput.markY = 0;
			liveDetectInput.frameStride = 3;
			liveDetectInput.frameFormat = 5;
			liveDetectInput.checkMode = 1;
			liveDetectInput.detectType = 0;
			liveDetectResult = (LiveDetectResult) algorithmAgent.executeAlgorithm(liveDetectInput);
			if (null != liveDetectResult) {
				Logger.debug("checkLiveSilentLocal", "result=" + liveDetectResult.silentPassed);
			}
		}
		// Only the last scored image decides the verdict; if no file was decoded, the field keeps
		// whatever an earlier call left in it.
		if (liveDetectResult != null && liveDetectResult.silentPassed == 1) {
			Intent data1 = new Intent();
			data1.putExtra("result", buildResultJson(0, savePath));
			MPLiveSilentSampleActivity.this.setResult(Activity.RESULT_OK,
					data1);
			if (cameraHelper != null) {
				cameraHelper.release();
				cameraHelper = null;
			}
			MPLiveSilentSampleActivity.this.finish();
		} else {
			Intent data = new Intent();
			data.putExtra("result", buildResultJson(-1, savePath));
			MPLiveSilentSampleActivity.this.setResult(Activity.RESULT_OK,
					data);
			if (cameraHelper != null) {
				cameraHelper.release();
				cameraHelper = null;
			}
			MPLiveSilentSampleActivity.this.finish();
		}
		return 0;
	}

	/**
	 * Runs face-quality detection on the base class agent mAlgAgent with the frame data and its
	 * size. It sets detecting, which onPreviewFrame clears once the result has been handled.
	 */
	private MPFaceQualDetectResult detectFaceQuality(byte[] data, int width, int height) {
		detecting = true;
		MPFaceQualDetectResult qualResult = null;
		faceQualityInput = new MPFaceQualDetectParam();
		faceQualityInput.flag = 0;
		faceQualityInput.imageData = data;
		faceQualityInput.left = width;
		faceQualityInput.top = height;
		faceQualityInput.width = 5;
		qualResult = (MPFaceQualDetectResult) mAlgAgent.executeAlgorithm(faceQualityInput);
		return qualResult;

	}

	private void createInitListener() {
		initListener = new LiveSilentSampleCallback(this);
	}

	/**
	 * Must run before the views and camera are set up, since landscape, debugFlag and voiceFlag
	 * steer them.
	 */
	private void readIntentParams() {
		Intent intent = getIntent();
		if (intent != null) {
			savePath = intent.getStringExtra("savepath");
			// An empty or absent extra falls back to the folder under external storage, which is
			// then created together with its parents.
			if (TextUtils.isEmpty(savePath)) {
				savePath = defaultSavePath;
			}
			File file = new File(savePath);
			if (!file.exists()) {
				file.mkdirs();
			}
			remoteSilent = intent.getBooleanExtra("remotesilent", true);
			debugFlag = getIntent().getBooleanExtra("debugflag", false);
			voiceFlag = getIntent().getBooleanExtra("voiceflag", true);
			saveSampleYes = intent.getBooleanExtra("sampleyes", true);
			compressRatio = intent.getIntExtra("compressratio", 90);
			// This writes the static threshold shared by all instances.
			silentThreshold = intent.getFloatExtra("silentthresh", defaultThreshold);
			saveLive = intent.getBooleanExtra("savelive", true);
			saveUnlive = intent.getBooleanExtra("saveunlive", true);
			maxEndCount = intent.getIntExtra("maxendcount", 400);

			errYesCount = intent.getIntExtra("erryes", 0);
			allYesCount = intent.getIntExtra("allYes", 0);
			errNoCount = intent.getIntExtra("errNo", 0);
			allNoCount = intent.getIntExtra("allNo", 0);

			// Sample folders are only needed by debug mode.
			if (debugFlag) {
				createSampleDirs();
			}
			// Orientation is forced only when the extra is present; otherwise onCreate reads it
			// from the current configuration.
			hasLandscapeExtra = intent.hasExtra("landscape");
			if (hasLandscapeExtra) {
				landscape = intent.getBooleanExtra("landscape", false);
			}
			// The prefix is face_live_ followed by twelve timestamp digits and an underscore, so
			// sample 0 becomes face_live_<digits>_0.jpg.
			filePrefix = "face_live_" + (new SimpleDateFormat("yyMMddHHmmss")).format(new Date()) + "_";
		}

	}

	/**
	 * A single-level mkdir is enough because savePath already exists and each parent folder is
	 * created before its children.
	 */
	private void createSampleDirs() {
		if (saveSampleYes) {
			File selectDir = new File(savePath + "/selectLiveSample");
			selectDir.mkdir();
			selectDir = new File(savePath + "/selectLiveSample/liveSample");
			selectDir.mkdir();
			selectDir = new File(savePath + "/selectLiveSample/unLiveSample");
			selectDir.mkdir();
		} else {
			File selectDir = new File(savePath + "/selectUnLiveSample");
			selectDir.mkdir();
			selectDir = new File(savePath + "/selectUnLiveSample/liveSample");
			selectDir.mkdir();
			selectDir = new File(savePath + "/selectUnLiveSample/unLiveSample");
			selectDir.mkdir();
		}
	}

	/**
	 * Views are looked up by resource name through MpUtils, so packageName must be set first;
	 * landscape must also be settled by now to pick the overlay image.
	 */
	private void bindViews() {

		backButton = (ImageButton) findViewById(MpUtils.getResourceId(packageName, "id", "imgbtn_back"));
		voiceButton = (ImageButton) findViewById(MpUtils.getResourceId(packageName, "id", "btn_voice"));
		cameraSwitchButton = (ImageButton) findViewById(MpUtils.getResourceId(packageName,
				"id", "btn_camera_change"));
		previewWidget = (MPPreviewWidget) findViewById(MpUtils.getResourceId(packageName, "id",
				"sv_facequalitydetect_record"));
		resultText = (TextView) findViewById(MpUtils.getResourceId(packageName, "id",
				"tv_facequalitydetect_record_result"));
		statText = (TextView) findViewById(MpUtils.getResourceId(packageName, "id", "tv_stat"));
		scoreText = (TextView) findViewById(MpUtils.getResourceId(packageName, "id", "tv_score"));
		// The score label is shown only in debug mode, where message 260 reports scores.
		if (debugFlag) {
			scoreText.setVisibility(View.VISIBLE);
		}
		cameraSwitchButton.setOnClickListener(new SampleCameraSwitchListener(this));
		personImage = (ImageView) findViewById(MpUtils.getResourceId(packageName, "id", "img_person"));
		if (landscape) {
			personImage.setBackgroundResource(MpUtils.getResourceId(packageName, "drawable",
					"mp_live_land_background2"));
		} else {
			personImage.setBackgroundResource(MpUtils.getResourceId(packageName, "drawable",
					"mp_facequailtydetect_record_bg01"));
		}
	}

	private void bindClickListeners() {
		backButton.setOnClickListener(new SampleFinishListener(this));

		voiceButton.setOnClickListener(new SampleVolumeToggleListener(this));
	}

	/**
	 * 初始化相机和声音播放器
	 */
	private void initCameraAndAudio() {
		// The camera rotation is 0 in landscape and 90 in portrait; MPCamera gets the 1280 by 720
		// size in every case.
		if (landscape) {
			if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				cameraHelper = new MPCamera(this, this, Camera.CameraInfo.CAMERA_FACING_BACK, 0, 1280, 720);
			} else {
				cameraHelper = new MPCamera(this, this, Camera.CameraInfo.CAMERA_FACING_FRONT, 0, 1280, 720);
			}
		} else {
			if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				cameraHelper = new MPCamera(this, this, Camera.CameraInfo.CAMERA_FACING_BACK, 90, 1280, 720);
			} else {
				cameraHelper = new MPCamera(this, this, Camera.CameraInfo.CAMERA_FACING_FRONT, 90, 1280, 720);
			}
		}

		previewWidget.init(cameraHelper);
		tipSoundIds = new int[] {
				MpUtils.getResourceId(packageName, "raw", "mp_facequality_tip_middle"),
				MpUtils.getResourceId(packageName, "raw", "mp_face_quality_side_too_much"),
				MpUtils.getResourceId(packageName, "raw", "mp_face_quality_too_high"),
				MpUtils.getResourceId(packageName, "raw", "mp_face_quality_too_low") };
		successSoundIds = new int[] { MpUtils.getResourceId(packageName, "raw",
				"mp_facequality_success") };
		soundPlayer = new LiveSoundPlayer(this, uiHandler);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The original volume is kept for onDestroy. Playback then starts at a third of the
		// maximum, for example 5 when the maximum is 15, or at 0 when voice is off.
		originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (audioManager != null) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume / 3, 0);
		}
		if (voiceFlag) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume / 3, 0);
			voiceButton.setBackgroundResource(MpUtils.getResourceId(packageName, "drawable",
					"mp_facequailtydetect_btn_voice"));
		} else {
			voiceButton.setBackgroundResource(MpUtils.getResourceId(packageName, "drawable",
					"mp_facequailtydetect_btn_voice_mute"));
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		}
	}

	/**
	 * Builds the reply extra from the result code, the savePath field as imagepath and the three
	 * sample file names from filePrefix, for example
	 * {"result":0,"imagepath":...,"imagelive01":"face_live_<digits>_0.jpg",...}. Returns an empty
	 * string on JSONException.
	 */
	protected String buildResultJson(int result, String savePath) {
		JSONObject jObject = new JSONObject();
		String resultJson = "";
		try {
			jObject.put("result", result);
			jObject.put("imagepath", this.savePath);
			jObject.put("imagelive01", filePrefix + "0.jpg");
			jObject.put("imagelive02", filePrefix + "1.jpg");
			jObject.put("imagelive03", filePrefix + "2.jpg");
			resultJson = jObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultJson;
	}

	/**
	 * 两个算法，质量检测及活体检测，这里开始活体算法初始化
	 */
	protected void startAlgorithmInit() {
		// The liveness agent is made only once, and liveInitParam gets flag bits 0x40 and 0x100
		// (0x140 together). SampleDetectTask is started on every call.
		if (algorithmAgentLive == null) {
			algorithmAgentLive = new MPAlgorithmAgent(this, 1);
			liveInitParam = new LiveDetectParam();
			liveInitParam.flag |= 0x40;
			liveInitParam.flag |= 0x100;
			liveInitParam.context = this.getApplicationContext();
			algorithmListener = new SampleLiveDetectCallback(this);
			algorithmAgentLive.initAlgorithm(algorithmListener);
		}
		new SampleDetectTask(this)
				.execute();
	}

	@Override
	protected void constructInitParam() {
		faceInitParam = new MPFaceQualInitParam();
		faceInitParam.context = this.getApplicationContext();
	}

	@Override
	protected void initAlgorithmAgent() {
		// Type 2 here, against type 1 for the liveness agents.
		mAlgAgent = new MPAlgorithmAgent(this, 2);
	}

	@Override
	protected void initAlgorithmListener() {
		mListener = new FaceQualitySampleCallback(this);
	}

	@Override
	protected void onAlgorithInit(int initRes) {
		// A negative init result ends the screen after a short toast.
		if (initRes < 0) {
			Toast.makeText(this, "Algorithm init fail!", Toast.LENGTH_SHORT).show();
			this.finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Intent extras are read before super.onCreate, and requestWindowFeature must come before
		// setContentView.
		readIntentParams();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		if (hasLandscapeExtra) {
			if (landscape) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		// Keeps the screen on during capture.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		packageName = this.getApplicationContext().getPackageName();
		this.setContentView(MpUtils.getResourceId(packageName, "layout",
				"mp_silent_livedetect_sample_activity"));
		// Without the extra, landscape follows the device's current orientation.
		if (!hasLandscapeExtra) {
			// 获取当前屏幕是竖屏还是横屏
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				landscape = true;

			}
		}
		bindViews();
		bindClickListeners();
		initCameraAndAudio();
		// Debug runs begin the result file with the active settings.
		if (debugFlag) {
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("live detect configs").append("\n");
			stringBuffer.append("compressratio:").append(compressRatio).append("\n");
			stringBuffer.append("thresh:").append(silentThreshold).append("\n");
			stringBuffer.append("orientation(true-landscape false-portrait):").append(landscape).append("\n");
			appendToFile(savePath + File.separator + resultFileName, stringBuffer.toString(
					), true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Restores the volume saved in initCameraAndAudio.
		if (audioManager != null) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
		}
		if (algorithmAgent != null) {
			algorithmAgent.releaseAlgorithm();
			algorithmAgent = null;
		}
	}

	@Override
	protected void onDetectedRestart() {
	}

	@Override
	protected boolean onDetectedSuccess(String arg0, Bitmap arg1) {
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releasing and nulling the camera also makes onPreviewFrame return early.
		if (cameraHelper != null) {
			cameraHelper.stopPreview();
			cameraHelper.release();
			cameraHelper = null;
		}
		if (soundPlayer != null) {
			soundPlayer.releasePlayer();
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		// The preview size is read once; if the parameters cannot be read, the frame is dropped
		// and the next frame tries again.
		if (previewWidth == 0 || previewHeight == 0) {
			try {
				previewWidth = camera.getParameters().getPreviewSize().width;
				previewHeight = camera.getParameters().getPreviewSize().height;
			} catch (Exception e) {
				Logger.warn(LOG_TAG, "camera get parameters failed");
				return;
			}
		}
		if (finishing) {
			return;
		}
		if (detecting) {
			return;
		}
		if (collectDone) {
			return;
		}
		if (cameraHelper == null) {
			return;
		}
		// Skipped frames hand their buffer back at once so the camera can refill it.
		frameCount++;
		if (frameCount % 10 != 0) {
			cameraHelper.addCallbackBuffer(data);
			return;
		}
		long start = System.nanoTime();
		byte[] tempData = data;
		int detectWidth = previewWidth;
		int detectHeight = previewHeight;
		// Portrait frames become height-by-width buffers for detection, through rotateNv21Left for
		// the back camera and rotateNv21Right for the front one; for example a 1280x720 preview
		// becomes 720x1280.
		if (!landscape) {
			detectWidth = previewHeight;
			detectHeight = previewWidth;
			if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				tempData = rotateNv21Left(data, previewWidth, previewHeight);
			} else {
				tempData = rotateNv21Right(data, previewWidth, previewHeight);
			}
		}
		long rotateTime = System.nanoTime() - start;
		Logger.error(LOG_TAG, "Rotate=========耗时" + rotateTime / 1000000 + "ms");
		start = System.nanoTime();
		MPFaceQualDetectResult result = detectFaceQuality(tempData, detectWidth,
				detectHeight);
		long detectTime = System.nanoTime() - start;
		Logger.error(LOG_TAG, "FaceQualityDetect=========耗时" + detectTime / 1000000 + "ms"
				+ "   quality:" + result.result);
		// Quality code 0 means a usable face.
		if (result.result == 0) {
			if (!debugFlag)// 普通模式保存frame图像
			{
				// Saves the raw, unrotated frame, which saveRotatedJpeg turns upright on a
				// background thread. The post-increment names this file by the old index and
				// leaves sampleIndex one higher.
				new SaveFrameTask().execute(data, previewWidth, previewHeight, null, savePath + File.separator + filePrefix + (sampleIndex++) + ".jpg");
			}
			if (remoteSilent) {
				// After the third saved sample, frames stop being processed and message 256
				// follows one second later.
				if (sampleIndex >= 3) {
					// 三张样本已经采集完毕
					collectDone = true;
					uiHandler.sendEmptyMessageDelayed(256, 1000);
				}
			} else {
				// Local mode scores the upright frame with the face box from the quality result.
				detectLiveFace(tempData, detectWidth, detectHeight, result.faceInfo);
			}
		} else {
			// An empty 257 goes first, then showQualityTip sends a 257 carrying the tip.
			uiHandler.sendEmptyMessageDelayed(257, 0);
			showQualityTip(result.result);
		}
		// Clears the flag set in detectFaceQuality and hands the buffer back to the camera.
		detecting = false;
		if (cameraHelper != null) {
			cameraHelper.addCallbackBuffer(data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Message 258 is sent on every resume.
		uiHandler.sendEmptyMessage(258);
	}

	/**
	 * Runs saveRotatedJpeg off the main thread. The params are data, width, height, rect and path
	 * in that order, with width and height boxed as Integer.
	 */
	private class SaveFrameTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			saveRotatedJpeg((byte[]) params[0], (Integer) params[1], (Integer) params[2], (Rect) params[3],
					(String) params[4]);
			return null;
		}
	}

	/**
	 * Stores the four counters in private preferences under the same keys that readIntentParams
	 * reads from intent extras; commit writes them synchronously.
	 */
	public static void saveStats(Context ctx, int erry, int all, int errn, int alln) {
		SharedPreferences setting = ctx.getSharedPreferences(
				"landevio_livesilent_preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putInt("erryes", erry);
		editor.putInt("allYes", all);
		editor.putInt("errNo", errn);
		editor.putInt("allNo", alln);
		editor.commit();
	}

	/**
	 * Writes text to a file, creating missing parent folders; append chooses between appending and
	 * overwriting. Returns false for null or empty input and on IOException, which is otherwise
	 * ignored.
	 */
	boolean appendToFile(String filePath, String contentStr, boolean append) {
		boolean result = false;
		if (filePath == null || contentStr == null || filePath.length() < 1 || contentStr.length() < 1) {
			return result;
		}
		try {
			File file = new File(filePath);
			File dirFile = file.getParentFile();
			if ((dirFile != null) && (!dirFile.exists())) {
				dirFile.mkdirs();
			}
			if (file.exists() || file.createNewFile()) {
				BufferedWriter BufferedWriter = new BufferedWriter(new FileWriter(file, append));
				BufferedWriter.write(contentStr);
				BufferedWriter.flush();
				BufferedWriter.close();
				result = true;
			}
		} catch (IOException e) {
		}
		return result;
	}

	/*
	 * 旋转NV21数据
	 */
	public static byte[] rotateNv21Left(byte[] yuv, int width, int height) {
		// Reads width*height luma bytes followed by height/2 rows of interleaved chroma. Output
		// row j is source column j read top to bottom, giving a height-by-width image; for example
		// width 4, height 2 with luma rows abcd and efgh yields rows ae, bf, cg, dh. Chroma pairs
		// move the same way and keep their byte order.
		byte[] ret = new byte[yuv.length];
		int yStart = 0;
		int uvStart = 0;
		// uvStart stays 0 only when both sizes are zero, and then the loops do nothing.
		if (!(width == 0 && height == 0)) {
			yStart = 0;
			uvStart = width * height;
		}
		int uvHeight = height >> 1; // uvHeight = height / 2
		int k = 0;
		// y
		for (int j = 0; j < width; j += 1) {
			int offset = yStart;
			for (int i = 0; i < height; i += 1) {
				ret[k] = yuv[offset + j];
				k++;
				offset += width;
			}
		}
		// u v
		for (int j = 0; j < width; j += 2) {
			int offset = uvStart;
			for (int i = 0; i < uvHeight; i += 1) {
				ret[k] = yuv[offset + j];
				ret[k + 1] = yuv[offset + j + 1];
				k += 2;
				offset += width;
			}
		}
		return ret;
	}

	/**
	 * Encodes an NV21 frame straight to a JPEG file, covering rect or the whole frame when rect is
	 * null. Quality is compressRatio in debug mode and 100 otherwise; file errors are only
	 * printed.
	 */
	public void saveYuvJpeg(byte[] data, int width, int height, Rect rect, String path) {
		try {
			YuvImage yuv = new YuvImage(data, ImageFormat.NV21, width, height, null);
			File jpegFile = new File(path);
			if (!jpegFile.getParentFile().exists()) {
				jpegFile.getParentFile().mkdirs();
			}
			if (!jpegFile.exists()) {
				jpegFile.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(jpegFile);
			if (debugFlag) {
				if (rect == null) {
					yuv.compressToJpeg(new Rect(0, 0, width, height), compressRatio, fos);
				} else {
					yuv.compressToJpeg(rect, compressRatio, fos);
				}
			} else {
				if (rect == null) {
					yuv.compressToJpeg(new Rect(0, 0, width, height), 100, fos);
				} else {
					yuv.compressToJpeg(rect, 100, fos);
				}
			}
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 旋转NV21数据
	 */
	public static byte[] rotateNv21Right(byte[] yuv, int width, int height) {
		// Output row j is source column width-1-j read top to bottom; luma rows abcd and efgh
		// become dh, cg, bf, ae. Chroma pairs are taken from the right end leftwards, and each
		// pair keeps its two bytes in order.
		byte[] ret = new byte[yuv.length];
		int yStart = 0;
		int uvStart = 0;
		if (!(width == 0 && height == 0)) {
			yStart = 0;
			uvStart = width * height;
		}
		int uvHeight = height >> 1; // uvHeight = height / 2
		int k = 0;
		// y
		for (int j = 0; j < width; j += 1) {
			int offset = width - 1;
			for (int i = 0; i < height; i += 1) {
				ret[k] = yuv[offset - j];
				k++;
				offset += width;
			}
		}
		// u v
		for (int j = 0; j < width; j += 2) {
			int offset = uvStart + width - 1;
			for (int i = 0; i < uvHeight; i += 1) {
				ret[k] = yuv[offset - j - 1];
				ret[k + 1] = yuv[offset - j];
				k += 2;
				offset += width;
			}
		}
		return ret;
	}

	/**
	 * Encodes the NV21 frame to JPEG in memory at full quality and decodes it. It then rotates the
	 * image by -90 degrees for the front camera or 90 for the back one, reading cameraFacing when
	 * the task runs. Finally it writes the file at compressRatio in debug mode and 100 otherwise.
	 */
	private void saveRotatedJpeg(byte[] data, int width, int height, Rect rect, String path) {
		YuvImage yuv = new YuvImage(data, ImageFormat.NV21, width, height, null);
		try {
			if (yuv != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				if (rect == null) {
					yuv.compressToJpeg(new Rect(0, 0, width, height), 100, baos);
				} else {
					yuv.compressToJpeg(rect, 100, baos);
				}
				Bitmap bmp = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());
				Matrix rotateMatrix = new Matrix();
				rotateMatrix.setRotate((cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) ? -90 : 90);
				bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), rotateMatrix, true);
				File jpegFile = new File(path);
				if (!jpegFile.getParentFile().exists()) {
					jpegFile.getParentFile().mkdirs();
				}
				if (!jpegFile.exists()) {
					jpegFile.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(jpegFile);
				if (debugFlag) {
					bmp.compress(Bitmap.CompressFormat.JPEG, compressRatio, fos);
				} else {
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				}
				fos.flush();
				fos.close();
				baos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
