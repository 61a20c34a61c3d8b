/*
 * Runs a face liveness check in a full-screen activity: it asks the user for a sequence of face
 * actions, shows step progress and a countdown, plays a voice prompt, and records the front-camera
 * preview to an MP4 through MPVideoLib while it feeds each frame to the detection algorithm.
 * onCreate reads the intent extras first, then builds the views. The camera and the delayed
 * recording start depend on mAuthority, which onAlgorithInit sets. So the algorithm must report
 * success before initView runs, or no camera is opened. Once isRecord is set, each preview frame
 * goes both to the video library and to the detector. onLiveDetectFinish turns the outcome into a
 * JSON string.
 */
package com.landevio.sdk.ext;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.landevio.sdk.mpbasecore.ui.LiveSoundPlayer;
import com.landevio.sdk.mpbasecore.ui.MPAbsAlgorithmActivity;
import com.landevio.sdk.mpbasecore.ui.MPAlgorithmAgent;
import com.landevio.sdk.mpbasecore.ui.MPCamera;
import com.landevio.sdk.mpbasecore.ui.MPPreviewWidget;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mplivedetect.ActionState;
import com.landevio.sdk.mplivedetect.LiveDetectInput;
import com.landevio.sdk.mplivedetect.LiveDetectParam;
import com.landevio.sdk.mpvideolib.MPVideoLib;
import com.landevio.sdk.mpvideolib.MPVideoLibInitParam;
import com.landevio.sdk.mpvideolib.MPVideoLibParam;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 管理和调用活体检测算法，包括UI、交互等
 * 
 */
public class MPVideoLibLiveDetectActivity extends MPAbsAlgorithmActivity
{
	
	private static final String	TAG	= "MPLiveDetectActivity";

	/**
	 * 人脸质量检测通过
	 */
	private static final int	MSG_FACE_QUAL_DETECT_SUCESS			= 1;

	/**
	 * 活体检测完成
	 */
	static final int	MSG_LIVEDETCT_FINISH					= 0;

	static final int	MSG_LIVEDETCT_CHANGSTATE_OUT		= 2;

	static final int	MSG_LIVEDETCT_CHANGSTATE_IN		= 3;

	/**
	 * 超时更新秒数
	 */
	static final int	MSG_TIMEOUT_UPDATE						= 4;

	/**
	 * Sent 500 ms after creation, and only when the algorithm init succeeded;
	 * VideoLibLiveDetectHandler handles it.
	 */
	static final int	MSG_LATER_VIDEO_START						= 5;
	
	static final int	MSG_LIVEDETECT_FAIL_FINISH						= 9;
	
	/**
	 * UI前进step
	 */
	final void	changStepState(int step)
	{
		// Step n enables the first n step buttons and the arrow after each of them. For example,
		// step 2 enables step1, arrow1, step2 and arrow2 and disables the rest. Any value outside
		// 0..3, negatives included, falls to the last branch and enables everything.
		if (step == 0)
		{
			mImgBtnStep1.setEnabled(false);
			mImgBtnArrowStep1.setEnabled(false);
			mImgBtnStep2.setEnabled(false);
			mImgBtnArrowStep2.setEnabled(false);
			mImgBtnStep3.setEnabled(false);
			mImgBtnArrowStep3.setEnabled(false);
			mImgBtnStep4.setEnabled(false);
		}
		else if (step == 1)
		{
			mImgBtnStep1.setEnabled(true);
			mImgBtnArrowStep1.setEnabled(true);
			mImgBtnStep2.setEnabled(false);
			mImgBtnArrowStep2.setEnabled(false);
			mImgBtnStep3.setEnabled(false);
			mImgBtnArrowStep3.setEnabled(false);
			mImgBtnStep4.setEnabled(false);
		}
		else if (step == 2)
		{
			mImgBtnStep1.setEnabled(true);
			mImgBtnArrowStep1.setEnabled(true);
			mImgBtnStep2.setEnabled(true);
			mImgBtnArrowStep2.setEnabled(true);
			mImgBtnStep3.setEnabled(false);
			mImgBtnArrowStep3.setEnabled(false);
			mImgBtnStep4.setEnabled(false);
		}
		else if (step == 3)
		{
			mImgBtnStep1.setEnabled(true);
			mImgBtnArrowStep1.setEnabled(true);
			mImgBtnStep2.setEnabled(true);
			mImgBtnArrowStep2.setEnabled(true);
			mImgBtnStep3.setEnabled(true);
			mImgBtnArrowStep3.setEnabled(true);
			mImgBtnStep4.setEnabled(false);
		}
		else
		{
			mImgBtnStep1.setEnabled(true);
			mImgBtnArrowStep1.setEnabled(true);
			mImgBtnStep2.setEnabled(true);
			mImgBtnArrowStep2.setEnabled(true);
			mImgBtnStep3.setEnabled(true);
			mImgBtnArrowStep3.setEnabled(true);
			mImgBtnStep4.setEnabled(true);
		}
	}

	private final int	DEFAUT_ACTION_NUM				= 2;

	private final int	DEFAUT_ACTION_TIME				= 15;

	private final int	DEFAUT_FACE_OUT_FRAMES		= 10;

	MPVideoLibInitParam	mMPVideoLibInitParam;
	
	private MPVideoLib			mMPVideoLib;
	
	LiveDetectParam			mMPLiveDetectInitParam;

	/**
	 * mWidth and mHeight cache the camera preview size on the first frame. mVideoWidth and
	 * mVideoHeight come from the intent and size the camera.
	 */
	private int							mWidth, mHeight,mVideoWidth,mVideoHeight;

	int							mScreenWidth;

	private int							mScreenHeight;

	/**
	 * 单个动作超时秒数
	 */
	int								mTimeoutTimer					= DEFAUT_ACTION_TIME;

	/**
	 * 请求的动作次数(最小2次)
	 */
	private int								mActionNum						= DEFAUT_ACTION_NUM;

	/**
	 * 当前执行的步骤(从0开始)
	 */
	int								mCurrentStep					= 0;

	/**
	 * 当前执行的动作
	 */
	int								mLastAction						= 0;

	/**
	 * 声音开关标记
	 */
	boolean									mVoiceEnableState = true;

	/**
	 * 是否保存人脸
	 */
	private int								mSaveFlag						= 1;

	/**
	 * 保存路径
	 */
	String							mSavePath;

	/**
	 * 偏好动作
	 */
	private int[]							mActionSequeue;

	/**
	 * 主线程Handler
	 */
	Handler									mHandler = new VideoLibLiveDetectHandler(this);

	/**
	 * 当前倒计时秒数
	 */
	int							mCurrentTimer					= DEFAUT_ACTION_TIME;

	/**
	 * 是否已经检测到人脸
	 */
	boolean										mHasFace							= false;

	/**
	 * 未检测到人脸计数器
	 */
	int							mNoFaceTimer					= 0;

	/**
	 * 未检测到人脸记录最大数
	 */
	int							mMaxNoFaceTimer					= DEFAUT_FACE_OUT_FRAMES;

	/**
	 * 倒计时所用的Handler
	 */
	Handler									mTimerUpdateHandler;

	/**
	 * 计时器
	 */
	Runnable								mTimerUpdateTask = new LiveDetectCountdownTask(this);
	
	/**
	 * 授权
	 */
	private boolean		mAuthority = false;
	
	MPCamera mMPCamera;

	private MPPreviewWidget mLiveSurfaceView;

	ImageView		mIvBackgroud;

	String						mPackageName;

	private ImageButton		mBtnBack;

	private ImageButton		mBtnMute;

	private ImageButton		mImgBtnStep1;

	private ImageButton		mImgBtnStep2;

	private ImageButton		mImgBtnStep3;

	private ImageButton		mImgBtnStep4;

	private ImageButton		mImgBtnArrowStep1;

	private ImageButton		mImgBtnArrowStep2;

	private ImageButton		mImgBtnArrowStep3;

	TextView			mTvDigit;

	TextView			mTvTipAction;

	private LiveSoundPlayer					mSoundPlayer;

	private boolean			isRecord;

	private HandlerThread mVideoHandlerThread = new HandlerThread("VideoRecord");
	
	/**
	 * Built in startVideo on the looper of mVideoHandlerThread, which can be started only once.
	 */
	private Handler mVideoRecordHandle;

	String mVideoName;
	
	String mVideoStorePath;
	
	/**
	 * 1 stamps each recorded frame with the current time in saveVideo; any other value gives an
	 * empty stamp.
	 */
	private int mTimeWater;
	
	String mTextWater;
	
	int mColorful;
	
	@Override
	protected void constructInitParam()
	{
		mMPLiveDetectInitParam = new LiveDetectParam();
		// With saving on, bit 0x10 is ORed into the flag and the detector gets the directory and
		// file base name. onLiveDetectFinish relies on the same base name to report image names.
		if (mSaveFlag == 1)
		{
			mMPLiveDetectInitParam.flag |= 0x10;
			mMPLiveDetectInitParam.saveDir = mSavePath;
			mMPLiveDetectInitParam.fileName = "face_from_live_detect";
		}
		else
		{
			mMPLiveDetectInitParam.flag = 0;
		}
		mMPLiveDetectInitParam.context = getApplicationContext();
		mMPLiveDetectInitParam.actions = new LinkedList<ActionState>();
		if (mActionSequeue != null)
		{// 已定义顺序
			// Only the even positions of the caller's sequence are read. For example, a count of 2
			// and {3,x,1,y} gives the actions 3 then 1. initParams has already checked that the
			// length is exactly twice the count, so index 2(n-1) is in range.
			for (int i = 0; i < mActionNum; i++)
			{
				ActionState action = new ActionState(mActionSequeue[i * 2], 1);
				mMPLiveDetectInitParam.actions.add(action);
			}

			// The first action is kept so that initView can show its tip and play its sound.
			mLastAction = mActionSequeue[0];
		}
		else
		{
			// Without a caller sequence, the actions are a random order of 0..count-1. With a
			// count of 2, only actions 0 and 1 can appear.
			int[] sequeue = createIntArrays(mActionNum);
			for (int i = 0; i < mActionNum; i++)
			{
				ActionState actionState = new ActionState(sequeue[i], 1);
				mMPLiveDetectInitParam.actions.add(actionState);
			}
			
			mLastAction = sequeue[0];
		}
	}

	/**
	 * 
	 * 创建0~arrays随机乱序
	 * 
	 * @param arrays
	 * @return int[]
	 */
	private int[] createIntArrays(int arrays)
	{
		// Starts from the identity {0,1,...,arrays-1} and swaps each slot with a random slot in
		// 0..arrays-1. The result is always a permutation. For example, {0,1,2} with r=2 at i=0
		// becomes {2,1,0}.
		int[] sequeue = new int[arrays];
		Random random = new Random();
		for (int i = 0; i < arrays; ++i)
		{
			sequeue[i] = i;
		}
		for (int i = 0; i < arrays; i++)
		{
			// 产生0~arrays的随机数
			int r = random.nextInt(arrays);
			swap(sequeue, r, i);
		}

		return sequeue;
	}

	private void swap(int[] sequeue, int a, int b)
	{
		int t = sequeue[a];
		sequeue[a] = sequeue[b];
		sequeue[b] = t;
	}

	/**
	 * 获取动作描述
	 * 
	 * @param action
	 * @return String
	 */
	protected String getActionDesp(int action)
	{
		String key = null;
		String[] key_arrays = {"mp_live_tip_action_mouth", "mp_live_tip_action_yaw",
				"mp_live_tip_action_pitch", "mp_live_tip_action_eye_blink"};

		// Indexes 0 to 3 map to the mouth, yaw, pitch and eye-blink string keys. The keys are
		// resolved by name in the app package, and any other value gives null.
		if (action >= 0 && action < 4)
		{
			key = key_arrays[action];
			return getResources().getString(MpUtils.getResourceId(mPackageName, "string", key));
		}

		return null;
	}

	protected void changeVoiceState()
	{
		// After voice is turned off, the button shows the mp_live_bt_voice drawable; after it is
		// turned back on, it shows mp_live_bt_mute.
		if (mVoiceEnableState)
		{
			mVoiceEnableState = false;
			mBtnMute.setBackgroundResource(MpUtils.getResourceId(mPackageName, "drawable",
					"mp_live_bt_voice"));
		}
		else
		{
			mVoiceEnableState = true;
			mBtnMute.setBackgroundResource(MpUtils.getResourceId(mPackageName, "drawable",
					"mp_live_bt_mute"));
		}
	}

	/**
	 * 初始化请求的活体检测动作次数及单个动作请求倒计时秒数及是否保存人脸 
	 * 
	 * @return void
	 */
	private void initParams()
	{
		// With no intent, every field keeps its initial value, so mSavePath and mVideoStorePath
		// stay null.
		Intent intent = getIntent();
		if (intent != null)
		{
			mTimeoutTimer = intent.getIntExtra("actiontimeout", DEFAUT_ACTION_TIME);
			// A timeout of 0 is kept, and initView then hides the countdown; only negatives fall
			// back to 15 seconds.
			if (mTimeoutTimer < 0)
			{
				mTimeoutTimer = DEFAUT_ACTION_TIME;
			}
			mActionNum = intent.getIntExtra("actioncount", DEFAUT_ACTION_NUM);
			// A count outside 2..4 is reset to 2. Four action types exist, so 4 is the upper
			// limit.
			if (mActionNum < DEFAUT_ACTION_NUM || mActionNum > 4)
			{
				mActionNum = DEFAUT_ACTION_NUM;
			}
			mSaveFlag = intent.getIntExtra("saveflag", 1);
			mSavePath = intent.getStringExtra("savepath");
			if (TextUtils.isEmpty(mSavePath))
			{
				mSavePath = "/sdcard/Landevio/APP/livedetect/";
			}
			mMaxNoFaceTimer = intent.getIntExtra("maxframes", DEFAUT_FACE_OUT_FRAMES);
			if (mMaxNoFaceTimer < 0)
			{
				mMaxNoFaceTimer = DEFAUT_FACE_OUT_FRAMES;
			}
			mActionSequeue = intent.getIntArrayExtra("actionsequeue");
			// A sequence whose length isn't exactly twice the count is dropped, and
			// constructInitParam then picks a random order.
			if (mActionSequeue != null && mActionSequeue.length != mActionNum * 2)
			{
				mActionSequeue = null;
			}
			
			
			mVideoName = getIntent().getStringExtra("videoname");
			if (TextUtils.isEmpty(mVideoName))
			{
				// The default name is a 14-digit local timestamp followed by .mp4.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
				mVideoName = simpleDateFormat.format(new Date()) + ".mp4";
			}

			mVideoStorePath = getIntent().getStringExtra("videopath");
			if (TextUtils.isEmpty(mVideoStorePath))
			{
				mVideoStorePath = Environment.getExternalStorageDirectory() + "/Landevio/APP/video";
			}

			// Without the videowidth and videoheight extras, the camera and recording use 352x288.
			mVideoWidth = getIntent().getIntExtra("videowidth", 352);
			mVideoHeight = getIntent().getIntExtra("videoheight", 288);
			
			mTimeWater = getIntent().getIntExtra("timeneed", 1);
			mTextWater = getIntent().getStringExtra("textwater");
			mColorful = getIntent().getIntExtra("colorful", 1);

			// The output directory is created up front so that it exists before recording starts.
			File file = new File(mVideoStorePath);
			if (!file.exists())
			{
				file.mkdirs();
			}
			
		}
	}

	/**
	 * 初始化活体检测完成步骤
	 * 
	 * @return void
	 */
	private void initStepState(int actionNum)
	{
		// The count is clamped again here because this method takes it as a parameter. Two steps
		// hide arrow2, step3, arrow3 and step4; three steps hide arrow3 and step4; four steps show
		// all.
		if (actionNum < DEFAUT_ACTION_NUM || actionNum > 4)
		{
			actionNum = DEFAUT_ACTION_NUM;
		}
		if (actionNum == DEFAUT_ACTION_NUM)
		{
			mImgBtnArrowStep2.setVisibility(View.GONE);
			mImgBtnStep3.setVisibility(View.GONE);
			mImgBtnArrowStep3.setVisibility(View.GONE);
			mImgBtnStep4.setVisibility(View.GONE);
		}
		else if (actionNum == 3)
		{
			mImgBtnArrowStep3.setVisibility(View.GONE);
			mImgBtnStep4.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化UI
	 * 
	 * @return void
	 */
	private void initView()
	{
		// Each view is looked up by its resource name through MpUtils, so the layout must use
		// exactly these id names.
		mLiveSurfaceView = (MPPreviewWidget) findViewById(MpUtils.getResourceId(mPackageName, "id",
				"sv_live"));
		mIvBackgroud = (ImageView) findViewById(MpUtils.getResourceId(mPackageName, "id",
				"img_person"));

		mBtnBack = (ImageButton) findViewById(MpUtils.getResourceId(mPackageName, "id",
				"titleBackBtn"));
		mBtnBack.setOnClickListener(new LiveDetectStopListener(this));
		mBtnMute = (ImageButton) findViewById(MpUtils.getResourceId(mPackageName, "id",
				"btn_mute"));
		mBtnMute.setOnClickListener(new LiveDetectVoiceToggleListener(this));

		mTvTipAction = (TextView) findViewById(MpUtils.getResourceId(mPackageName, "id",
				"tip_action"));

		mImgBtnStep1 = (ImageButton) findViewById(MpUtils.getResourceId(mPackageName, "id",
				"btn_step1"));
		mImgBtnArrowStep1 = (ImageButton) findViewById(MpUtils.getResourceId(mPackageName, "id",
				"btn_step_arrow1"));
		mImgBtnStep2 = (ImageButton) findViewById(MpUtils.getResourceId(mPackageName, "id",
				"btn_step2"));
		mImgBtnArrowStep2 = (ImageButton) findViewById(MpUtils.getResourceId(mPackageName, "id",
				"btn_step_arrow2"));
		mImgBtnStep3 = (ImageButton) findViewById(MpUtils.getResourceId(mPackageName, "id",
				"btn_step3"));
		mImgBtnArrowStep3 = (ImageButton) findViewById(MpUtils.getResourceId(mPackageName, "id",
				"btn_step_arrow3"));
		mImgBtnStep4 = (ImageButton) findViewById(MpUtils.getResourceId(mPackageName, "id",
				"btn_step4"));
		initStepState(mActionNum);
		// All steps start disabled; changStepState enables them as actions complete.
		changStepState(0);

		mTvDigit = (TextView) findViewById(MpUtils.getResourceId(mPackageName, "id", "tv_digit"));

		mCurrentTimer = mTimeoutTimer;
		mTvDigit.setText(mCurrentTimer+"");
		// The countdown task is posted only for a positive timeout. onDestroy checks the same
		// condition before removing it.
		if (mCurrentTimer <= 0)
		{
			mTvDigit.setVisibility(View.INVISIBLE);
		}
		else
		{
			mHandler.post(mTimerUpdateTask);
			mTvDigit.setVisibility(View.VISIBLE);
		}
		
		if(mAuthority)
		{
			// The camera exists only after a successful algorithm init. Without it, no preview
			// frames arrive and recording never starts.
			mMPCamera = new MPCamera(this, this, android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT, 90,mVideoWidth, mVideoHeight);
			mLiveSurfaceView.init(mMPCamera);
			String actionDesp = getActionDesp(mLastAction);
			mTvTipAction.setText(actionDesp);
			// The first action's prompt and sound are set here; later actions are set through the
			// handler messages.
			playActionSound(mLastAction);
		}
	}

	/**
	 * 根据动作后去对应动作声音文件
	 * 
	 * @param action
	 * @return void
	 */
	final void playActionSound(int action)
	{
		// Actions 0 to 3 map to the same four motions as getActionDesp; any other value plays
		// nothing.
		switch (action)
		{
			case 0:
				mSoundPlayer.playWithLoop(
						MpUtils.getResourceId(mPackageName, "raw", "mp_live_mouth_open_close"), true,
						true);
				break;
			case 1:
				mSoundPlayer.playWithLoop(
						MpUtils.getResourceId(mPackageName, "raw", "mp_live_yaw_left_right"), true,
						true);
				break;
			case 2:
				mSoundPlayer.playWithLoop(
						MpUtils.getResourceId(mPackageName, "raw", "mp_live_pitch_up_down"), true,
						true);
				break;
			case 3:
				mSoundPlayer.playWithLoop(
						MpUtils.getResourceId(mPackageName, "raw", "mp_live_eye_blink"), true, true);
				break;
			default:

				break;
		}
	}

	@Override
	protected void initAlgorithmAgent()
	{
		mAlgAgent = new MPAlgorithmAgent(this, 1);
	}

	@Override
	protected void initAlgorithmListener()
	{
		mListener = new LiveDetectListener(this);
	}

	@Override
	protected void onAlgorithInit(int ret)
	{
		// A negative code closes the activity; any other value sets mAuthority, which gates the
		// camera and the delayed recording start.
		if (ret < 0)
		{
			Toast.makeText(this, "Algorithm init fail!", Toast.LENGTH_SHORT).show();
			// 授权失败
			mAuthority = false;
			finish();
		}
		else
		{
			// 授权成功
			mAuthority = true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{// 程序入口
		// The extras are read before anything else so that the action count, timeout and video
		// size are set before the views and camera use them.
		initParams();
		//设置全屏显示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//设置程序开启时屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;

		mPackageName = getApplicationContext().getPackageName();
		setContentView(MpUtils.getResourceId(mPackageName, "layout",
				"mp_live_activity_live_detect"));
		mSoundPlayer = new LiveSoundPlayer(this, null);
		initView();
		if(mAuthority)
		{
			mHandler.sendEmptyMessageDelayed(MSG_LATER_VIDEO_START, 500);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The countdown was only posted for a positive timeout, so removal is attempted only in
		// that case.
		if (mTimeoutTimer > 0)
		{
			if (mTimerUpdateHandler != null)
			{
				mTimerUpdateHandler.removeCallbacks(mTimerUpdateTask);
			}
		}
		// stopVideo does nothing unless recording started, so destroying an activity that never
		// recorded is harmless.
		stopVideo();
	}

	@Override
	protected void onDetectedRestart()
	{
		// 不需要重置
	}

	@Override
	protected boolean onDetectedSuccess(String imgPath, Bitmap faceBmp)
	{
		// Returns true without extra handling; results are reported through onLiveDetectFinish.
		return true;
	}

	/**
	 * 活体检测完成处理,返回相应调用需要的填充字段
	 * 
	 * @param errorCode
	 * @param errorMsg
	 * @return String
	 */
	protected String onLiveDetectFinish(int errorCode, String errorMsg)
	{
		JSONObject jo = new JSONObject();
		String result = "";
		try
		{
			jo.put("result", errorCode);
			// Paths are filled only when saving is on and the code is 0. Otherwise every key is
			// present but empty, so callers can always read the same five fields. The three image
			// names reuse the face_from_live_detect base with suffixes _0 to _2. If JSON building
			// throws, an empty string is returned.
			if (mSaveFlag == 1 && errorCode == 0)
			{
				jo.put("imagepath", mSavePath);
				jo.put("imagelive01", "face_from_live_detect" + "_0" + ".jpg");
				jo.put("imagelive02", "face_from_live_detect" + "_1" + ".jpg");
				jo.put("imagelive03", "face_from_live_detect" + "_2" + ".jpg");
				jo.put("videopath", mVideoStorePath + File.separator + mVideoName);
			}
			else
			{
				jo.put("imagepath", "");
				jo.put("imagelive01", "");
				jo.put("imagelive02", "");
				jo.put("imagelive03", "");
				jo.put("videopath", "");
			}
			result = jo.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The sound player is released on pause and is not recreated in this activity.
		if (mSoundPlayer != null)
		{
			mSoundPlayer.releasePlayer();
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera)
	{
		// Frames are ignored until startVideo sets isRecord, and again after stopVideo clears it.
		if (isRecord)
		{
			// The frame is copied, so the video library and the detector each work on their own
			// buffer.
			byte[] save = new byte[data.length];
			for (int i = 0; i < data.length; i++)
			{
				save[i] = data[i];
			}
			
			saveVideo(save);
			long startTime = System.nanoTime();
			LiveDetectInput detectData = constructDetectParam(data, camera);
			mAlgAgent.executeAlgorithm(detectData);
			// Logs the time taken, converted from nanoseconds to milliseconds.
			Logger.error(
					TAG,
					"Live Detect----------end "
							+ (System.nanoTime() - startTime) / 1000000L + "ms");
		}
	}

	/**
	 * 构造算法输入参数
	 * 
	 * @param data
	 * @param camera
	 * @return LiveDetectInput
	 */
	private LiveDetectInput constructDetectParam(byte[] data, Camera camera)
	{
		LiveDetectInput detectData = new LiveDetectInput();
		// The preview size is queried from the camera only while either cached dimension is zero.
		// After the first success it is reused for every frame. On failure, null is returned.
		if (mWidth == 0 || mHeight == 0)
		{
			try
			{
				mWidth = camera.getParameters().getPreviewSize().width;
				mHeight = camera.getParameters().getPreviewSize().height;
			}
			catch (Exception e)
			{
				Logger.warn(TAG, "camera get parameters failed");
				return null;
			}
		}

		detectData.flag = 0;
		detectData.imageData = data;
		detectData.width = mWidth;
		detectData.height = mHeight;
		detectData.dataLength = data.length;

		return detectData;
	}

	/**
	 * 开始录制视频
	 */
	protected void startVideo()
	{
		// The flag is set first so that preview frames begin flowing to saveVideo and the
		// detector.
		isRecord = true;
		mMPVideoLib = new MPVideoLib();
		mMPVideoLib.initAlgorithm(new LiveDetectInitParamListener(this));
		
		MPVideoLibParam mpVideoLibParam = new MPVideoLibParam();
		// The library is initialised, then given operation 1. stopVideo sends 2, and saveVideo
		// sends 3 for each frame.
		mpVideoLibParam.operation = 1;
		mMPVideoLib.executeAlgorithm(mpVideoLibParam);
		
		// A HandlerThread can be started only once, so a second call to startVideo would throw.
		mVideoHandlerThread.start();
		mVideoRecordHandle = new LiveDetectLooperHandler(this, mVideoHandlerThread.getLooper());
		
	}

	/**
	 * 停止
	 */
	protected void stopVideo()
	{
		// The isRecord guard makes repeated calls run only once. The camera is released before the
		// library receives operation 2.
		if (isRecord)
		{
			mMPCamera.release();
			isRecord = false;
			MPVideoLibParam mpVideoLibParam = new MPVideoLibParam();
			mpVideoLibParam.operation = 2;
			mMPVideoLib.executeAlgorithm(mpVideoLibParam);
		}
	}

	/**
	 * 保存视频
	 * @param data
	 */
	private void saveVideo(byte[] data)
	{
		MPVideoLibParam mpVideoLibParam = new MPVideoLibParam();
		mpVideoLibParam.operation = 3;
		mpVideoLibParam.srcData = data;
		//添加录制水印
		if(mTimeWater == 1)
		{
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			mpVideoLibParam.textTimeWater = simpleDateFormat.format(new Date());
		}
		else
		{
			mpVideoLibParam.textTimeWater = "";
		}
		
		mMPVideoLib.executeAlgorithm(mpVideoLibParam);
	}
	
}
