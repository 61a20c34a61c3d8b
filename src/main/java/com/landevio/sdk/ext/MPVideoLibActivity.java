/*
 * Records video from camera preview frames through MPVideoLib and returns the file path to the
 * caller. onCreate reads the intent options, then builds the camera and preview widget and wires
 * the buttons to listener classes that receive this activity. startVideo creates the library and
 * sends operation 1. While isRecord is true, each preview frame is sent as operation 3 with an
 * optional timestamp text. stopVideo releases the camera and sends operation 2, and successFinish
 * reports the file path. The library is released in onDestroy.
 */
package com.landevio.sdk.ext;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.landevio.sdk.mpbasecore.ui.MPCamera;
import com.landevio.sdk.mpbasecore.ui.MPPreviewWidget;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mpvideolib.IMPVideoLibListener;
import com.landevio.sdk.mpvideolib.MPVideoLib;
import com.landevio.sdk.mpvideolib.MPVideoLibInitParam;
import com.landevio.sdk.mpvideolib.MPVideoLibParam;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>Description: 视屏采集Activity</p>
 */
public class MPVideoLibActivity extends Activity implements Camera.PreviewCallback
{

    /** video param**/
    private String mVideoName = "", mVideoStorePath = "", mPackageName = "";
    /**
     * The 352x288 defaults and the other defaults below are used when the intent has no matching
     * int extra.
     */
    private int mVideoWidth = 352;
    private int mVideoHeight = 288;
    private int mTimeWater=1;
    private String mTextWater = "";
    private int mColorful = 1;
    private static final String PATH_DIR = Environment.getExternalStorageDirectory() + "/Landevio/APP/Video/";
    /** 下部 按钮 **/
    private Button btnStart;
    private Button btnStop;

    /** 头部 按钮 **/
    private Button mBtnBack;
    /** SurfaceView **/
	MPPreviewWidget mSurfaceView;
	/** 视屏录制 **/
    private MPVideoLib mMPVideoLib;
	MPVideoLibInitParam mMPVideoLibInitParam;
	private SurfaceHolder mSurfaceHolder;
	
	MPCamera mMPCamera;
	
	private IMPVideoLibListener mListener;
	
	private TextView mTvMinute;
	private TextView mTvSecond;

	/** boolean **/
	boolean isRecord;
    private ImageView mImgSwitchCamera;
	
    /**
     * Produces the on-screen timestamp for each recorded frame. A new formatter is made per call,
     * so no formatter instance is shared.
     */
    public static String getNowTimeyyMMddHHmmss() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String date = sDateFormat.format(new java.util.Date());
		return date;
	}
    
    /**
     * 以yyyyMMddHHmmss格式的当前时间生成视频文件名
     */
    private String getVideoName() {
        // Second-level precision, so two names made in the same second are identical.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String nowTime = sdf.format(new Date());
        return nowTime+".mp4";
    }

    /**
     * Runs before super.onCreate, using only the intent and the file system. An empty name or
     * directory falls back to a timestamped name or PATH_DIR, and the directory is created if it
     * is missing.
     */
    private void initParams() {
        mVideoName = getIntent().getStringExtra("videoname");
        if(TextUtils.isEmpty(mVideoName)){
        	mVideoName = getVideoName();
        }
        
        mVideoStorePath = getIntent().getStringExtra("videopath");
        if(TextUtils.isEmpty(mVideoStorePath)){
        	mVideoStorePath = PATH_DIR;
        }
        
        mVideoWidth = getIntent().getIntExtra("videowidth", mVideoWidth);
        mVideoHeight = getIntent().getIntExtra("videoheight", mVideoHeight);
        mTimeWater = getIntent().getIntExtra("timeneed", mTimeWater);
        // getStringExtra returns null when the extra is absent, so mTextWater can be null instead
        // of the empty default.
        mTextWater = getIntent().getStringExtra("textwater");
        mColorful = getIntent().getIntExtra("colorful", mColorful);
        mPackageName = getIntent().getStringExtra("package");

        File file = new File(mVideoStorePath);
        if(!file.exists()){
        	file.mkdirs();
        }
	}
    
	private void initView() {

		// The activity is passed both as the context and as the Camera.PreviewCallback it
		// implements, so recorded frames arrive in onPreviewFrame.
		mMPCamera = new MPCamera(this, this, 1 , 90, mVideoWidth, mVideoHeight);
		
		mSurfaceView = (MPPreviewWidget )findViewById(MpUtils.getResourceId(mPackageName, "id", "sv_live"));
		mSurfaceView.init(mMPCamera);
		
		mBtnBack = (Button)findViewById(MpUtils.getResourceId(mPackageName, "id", "titleBackBtn"));
        mBtnBack.setOnClickListener(new VideoLibCloseListener(this));
		
        btnStart = (Button) findViewById(MpUtils.getResourceId(mPackageName, "id", "button_start"));
        btnStop = (Button)findViewById(MpUtils.getResourceId(mPackageName, "id", "button_stop"));
        btnStart.setOnClickListener(new VideoStartClickListener(this));
        btnStop.setOnClickListener(new VideoStopFinishListener(this));
        
        mTvMinute = (TextView)findViewById(MpUtils.getResourceId(mPackageName, "id", "textViewMinute"));
        mTvSecond = (TextView)findViewById(MpUtils.getResourceId(mPackageName, "id", "textViewSecond"));
        mImgSwitchCamera = (ImageView) findViewById(MpUtils.getResourceId(mPackageName, "id", "ivSwitchCamera"));
        
        mImgSwitchCamera.setOnClickListener(new CameraHolderClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The package is resolved before setContentView because layout and view ids are looked up
		// by name under it.
		initParams();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		if(TextUtils.isEmpty(mPackageName))
        {
            mPackageName = getApplicationContext().getPackageName();
        }
		setContentView(MpUtils.getResourceId(mPackageName, "layout", "mp_videolib_activity_video"));
		initView();
		
	}
	
	@Override
	protected void onDestroy() {
        // The library exists only after startVideo, hence the null check. The camera is stopped
        // and released only after super.onDestroy.
        if(mMPVideoLib != null){
        	mMPVideoLib.releaseAlgorithm();
        }
		super.onDestroy();
        if(mMPCamera != null)
        {
            mMPCamera.stopPreview();
            mMPCamera.release();
            mMPCamera = null;
        }
	}
	
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Elapsed recording seconds shown by updateTimer; resetTimer sets it back to zero.
	 */
	int mCurrentTimer = 0;

	
	Handler mTimerUpdateHandler = new Handler();
	Runnable mTimerUpdateTask = new VideoLibTimerTask(this);
	public void onPreviewFrame(byte[] data, Camera camera) {
		
		
		// Frames before start or after stop are ignored, so only frames arriving between operation
		// 1 and operation 2 are sent as operation 3.
		if(isRecord){

	        Log.i("onPreviewFrame", "data length=" + data.length);
			MPVideoLibParam param = new MPVideoLibParam();
			param.operation = 3;
			param.srcData = data;
			// Only a value of exactly 1 adds the timestamp text; any other value sends an empty
			// string.
			if(mTimeWater == 1)
			{
				param.textTimeWater = getNowTimeyyMMddHHmmss();
				
			}
			else{
				param.textTimeWater = "";
			}
			
			mMPVideoLib.executeAlgorithm(param);
		}

	}

	/**
	 * Hides start and camera switch, shows stop, zeroes the timer and posts the timer task once
	 * before building the library. A new MPVideoLib and listener are created on every start.
	 */
	protected void startVideo() {
		btnStart.setVisibility(View.GONE);
		btnStop.setVisibility(View.VISIBLE);
		mImgSwitchCamera.setVisibility(View.GONE);
		isRecord = true;
		resetTimer();
		mTimerUpdateHandler.post(mTimerUpdateTask);
		
	    initAlgorithmListener();
	    mMPVideoLib = new MPVideoLib();
	    mMPVideoLib.initAlgorithm(mListener);
	    
	    //开始录制
	    MPVideoLibParam param = new MPVideoLibParam();
	    // Operation 1 is sent once, before any operation 3 frame is processed by this instance.
	    param.operation = 1;
	    mMPVideoLib.executeAlgorithm(param);
	}

	/**
	 * Must follow startVideo, since it uses the library created there.
	 */
	protected void stopVideo() {
		//停止预览
		mMPCamera.release();
		isRecord = false;
		MPVideoLibParam param = new MPVideoLibParam();
		param.operation = 2;
		mMPVideoLib.executeAlgorithm(param);
	}

	protected void successFinish() {
		Intent intent = new Intent();
		intent.putExtra("result", 0);
		// Joins the store directory and file name with the platform separator, the same pair
		// passed to the library in constructInitParam.
		intent.putExtra("videopath", mVideoStorePath + File.separator + mVideoName);
        setResult(RESULT_OK, intent);
        finish();
	}

	
	protected void initAlgorithmListener()
	{
		mListener = new VideoLibPreviewListener(this);
	}
	

	private void resetTimer() {
		mCurrentTimer = 0;
		mTvMinute.setText("00");
		mTvSecond.setText("00");
	}

	/**
	 * Splits seconds into two zero-padded fields. For example, 75 gives minute 1 shown as "01" and
	 * second 15 shown as "15". From 100 minutes on, the minute field has three digits.
	 */
	protected void updateTimer() {
		int minute = mCurrentTimer / 60;
		int second = mCurrentTimer % 60;
		if(minute < 10)
			mTvMinute.setText("0" + minute);
		else
			mTvMinute.setText("" + minute);
		if(second < 10)
			mTvSecond.setText("0" + second);
		else
			mTvSecond.setText("" + second);
	}
	

	/**
	 * 构造初始化参数
	 */
	protected void constructInitParam() {
		mMPVideoLibInitParam = new MPVideoLibInitParam();
		mMPVideoLibInitParam.context = MPVideoLibActivity.this;
		mMPVideoLibInitParam.videoName = mVideoName;
		mMPVideoLibInitParam.videoStorePath = mVideoStorePath;
		Logger.info("video", "preview width=" + mMPCamera.getPreviewWidth() + ",height=" + mMPCamera.getPreviewHeight());
		// The size comes from the camera's reported preview size rather than the requested
		// mVideoWidth/mVideoHeight, so it matches the frames sent in onPreviewFrame.
		mMPVideoLibInitParam.videoWidth = mMPCamera.getPreviewWidth();
		mMPVideoLibInitParam.videoHeight = mMPCamera.getPreviewHeight();
		
		mMPVideoLibInitParam.textwater = mTextWater;
		mMPVideoLibInitParam.textMarkX = 0;
		mMPVideoLibInitParam.textMarkY = 0;
		
		mMPVideoLibInitParam.colorful = mColorful;
		mMPVideoLibInitParam.rotation = 1;
		mMPVideoLibInitParam.watermark = null;
	}

	/**
	 * 初始化算法代理
	 */
	protected void initAlgorithmAgent() {
		
	}


	protected void onAlgorithInit(int code) {
		
	}

	protected void onDetectedRestart() {
		
		
	}

	protected boolean onDetectedSuccess(String imgProcPath, Bitmap bmp) {
		return false;
	}
	
}
