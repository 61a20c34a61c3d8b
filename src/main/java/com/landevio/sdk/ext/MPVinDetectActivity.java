/*
 * Runs a camera preview that looks for a VIN in a fixed band of each frame and posts the first
 * non-empty recognition text to a handler. onCreate reads the intent extras, loads views by
 * resource name and starts the preview. It then wires the close and flash listeners. Each
 * onPreviewFrame fills a VinDetectParam with the frame, a region of interest scaled to the preview
 * size and a rotation flag, then passes it to the algorithm agent and reads the result. The camera
 * is released in onPause and rebuilt in onResume, while the algorithm is released in onDestroy.
 */
package com.landevio.sdk.ext;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.landevio.sdk.mpbasecore.ui.MPAbsAlgorithmActivity;
import com.landevio.sdk.mpbasecore.ui.MPAlgorithmAgent;
import com.landevio.sdk.mpbasecore.ui.MPCamera;
import com.landevio.sdk.mpbasecore.ui.MPPreviewWidget;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mpvindetect.VinDetectInitParam;
import com.landevio.sdk.mpvindetect.VinDetectParam;
import com.landevio.sdk.mpvindetect.VinDetectResult;

import java.io.File;
import java.util.UUID;

public class MPVinDetectActivity extends MPAbsAlgorithmActivity
{
	private static final String TAG=MPVinDetectActivity.class.getSimpleName();
	
	/**
	 * Only a fallback directory: parseIntentExtras appends a random file name to it, or to the
	 * directory supplied in the intent.
	 */
	private static final String DEFAULT_SAVE_DIR=Environment.getExternalStorageDirectory()+"/Landevio/APP/VinDetect/";
	
	/**
	 * Holds the most recent preview buffer; each new frame overwrites it before detection.
	 */
	private byte[] frameData;
	
	/**
	 * Read from the camera on the first frame; a zero in either field means they have not been
	 * read yet.
	 */
	private int previewWidth;
	private int previewHeight;
	String packageName;
	/**
	 * Once set, every later frame returns early, so only one result is ever posted.
	 */
	private boolean detectDone=false;
	
	private MPPreviewWidget previewWidget;
	
	
	/**
	 * 摄像头是否旋转角度
	 */
	private boolean landscape=false;
	
	/**
	 * 照片保存地址 
	 */
	String savePath;
	
	/**
	 * 设备编号
	 */
	private String devCode;
	
	/**
	 * 预览
	 */
	MPCamera previewCamera;
	
	private ImageButton closeButton;
	ImageButton flashButton;
	private VinDetectParam detectParams;
	private RelativeLayout backLayout;
	
	VinDetectInitParam detectContext;
	
	/**
	 * Receives message 1026 carrying the recognized text from onPreviewFrame.
	 */
	Handler handler=new VinDetectHandler(this);
	
	/**
	 * The directory is created before the file name is added, so a supplied savePath needs a
	 * trailing separator: "dir/" becomes "dir/<uuid>.jpg", but "dir" would become "dir<uuid>.jpg".
	 */
	private void parseIntentExtras()
	{
		Intent intent=getIntent();
		devCode=intent.getStringExtra("devCode");
		packageName=intent.getStringExtra("package");
		savePath=intent.getStringExtra("savePath");
		if(TextUtils.isEmpty(savePath))
		{
			savePath=DEFAULT_SAVE_DIR;
		}
		File saveDir=new File(savePath);
		if(!saveDir.exists())
		{
			saveDir.mkdirs();
		}
		savePath+=UUID.randomUUID()+".jpg";
	}
	
	/**
	 * Both orientations use a 1280x720 size; only the fourth argument differs, 0 in landscape and
	 * 90 in portrait.
	 */
	private void initPreview()
	{
		if(landscape)
		{
			previewCamera=new MPCamera(this,this,0,0,1280,720);
		}
		else
		{
			previewCamera=new MPCamera(this,this,0,90,1280,720);
		}
		previewWidget.init(previewCamera);
	}
	
	/**
	 * Views are found by name inside packageName, so packageName must be resolved before this
	 * runs.
	 */
	private void bindViews()
	{
		previewWidget=(MPPreviewWidget)findViewById(MpUtils.getResourceId(packageName, "id", "svVinDetect"));
		closeButton=(ImageButton)findViewById(MpUtils.getResourceId(packageName, "id", "imgbtnClose"));
		flashButton=(ImageButton)findViewById(MpUtils.getResourceId(packageName, "id", "imgbtnFlash"));
		backLayout=(RelativeLayout)findViewById(MpUtils.getResourceId(packageName, "id", "layout_back"));
		if(!landscape)
		{
			backLayout.setBackgroundResource(MpUtils.getResourceId(packageName,"drawable","mp_vindetect_qual_bg2"));
		}
	}
	
	private void bindListeners()
	{
		closeButton.setOnClickListener(new VinDetectCloseClickListener(this)); 
		flashButton.setOnClickListener(new VinDetectLampClickListener(this));
	}
	

	@Override
	protected void constructInitParam()
	{
		detectContext=new VinDetectInitParam();
		detectContext.context=this;
	}	
	@Override
	protected void initAlgorithmAgent()
	{
		mAlgAgent=new MPAlgorithmAgent(this, 8);
	}
	@Override
	protected void initAlgorithmListener()
	{
		mListener=new VinDetectCallback(this);
	}
	
	@Override
	protected void onAlgorithInit(int initResult)
	{
		// A negative result closes the screen, so no frame is processed with an uninitialized
		// algorithm.
		if(initResult<0)
		{
			Toast.makeText(this, "Algorithm init fail!", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
	
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Runs before setContentView, because the layout is looked up in the package name the
		// intent may supply.
		parseIntentExtras();
		
		// Android requires window features to be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if(TextUtils.isEmpty(packageName))
		{
			packageName=getApplicationContext().getPackageName();
		}
		this.setContentView(MpUtils.getResourceId(packageName, "layout", "mp_vin_detect_activity"));
		// The orientation must be known before bindViews and initPreview, which both branch on it.
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
		{
			landscape=true;
		}
		else if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT )
		{
			landscape=false;
		}
		bindViews();
		initPreview();
		bindListeners();
	
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The agent is created by the base class, so it is released only after the superclass
		// teardown.
		mAlgAgent.releaseAlgorithm();
	}

	@Override
	protected void onDetectedRestart() {
		
	}

	@Override
	protected boolean onDetectedSuccess(String s, Bitmap bitmap) {
		return false;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The camera is released and cleared on pause so another app can use it; it is created
		// again in onResume.
		if(previewCamera!=null)
		{
			previewCamera.stopPreview();
			previewCamera.release();
			previewCamera=null;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// After onCreate the camera already exists, so this only rebuilds it after onPause has
		// cleared it.
		if(previewCamera==null)
		{
			initPreview();
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera)
	{
		frameData = data;
		if (previewWidth == 0 || previewHeight == 0) {// 预览时取得图片的宽高
			try {
				previewWidth = camera.getParameters().getPreviewSize().width;
				previewHeight = camera.getParameters().getPreviewSize().height;
			} catch (Exception e) {
				Logger.warn(TAG, "camera get parameters failed");
				return;
			}
			
		}
		if(detectDone)
		{
			Logger.debug(TAG, "onPreviewFrame detect is finish");
			return;
		}
		detectParams=new VinDetectParam();
		detectParams.imageData=frameData;
		detectParams.imageWidth=previewWidth;
		detectParams.imageHeight=previewHeight;
		detectParams.imagePath=devCode;
		detectParams.savePath=savePath;
		if(landscape)
		{
			// The band is given as left, top, width, height on a 1280x720 frame. For a 1920x1080
			// preview both ratios are 1.5, which gives left 285, top 457, right 1635 and bottom
			// 622.
			int[] roi={190,305,900,110};
			float xRatio=(float) previewWidth/1280;
			float yRatio=(float) previewHeight/720;
			
			//3.根据画面大小与实际大小计算具体的Roi数组
			detectParams.roiLeft=(int) (roi[0]* xRatio);
			detectParams.roiTop=(int) (roi[1] * yRatio);
			detectParams.roiRight=detectParams.roiLeft+(int)(roi[2]*xRatio);
			detectParams.roiBottom=detectParams.roiTop+(int)(roi[3]*yRatio);
			detectParams.rotation=0;
			
		}
		else
		{
			// The frame is rotated here, so width is scaled against 720 and height against 1280.
			// At 1280x720 both ratios are 1, giving left 60, top 480, right 660 and bottom 612.
			int[] roi={60,480,600,132};
			float xRatio=(float) previewHeight/720;
			float yRatio=(float) previewWidth/1280;
			//3.根据画面大小与实际大小计算具体的Roi数组
			detectParams.roiLeft=(int) (roi[0]* xRatio);
			detectParams.roiTop=(int) (roi[1] * yRatio);
			detectParams.roiRight=detectParams.roiLeft+(int)(roi[2]*xRatio);
			detectParams.roiBottom=detectParams.roiTop+(int)(roi[3]*yRatio);
			detectParams.rotation=1;	
		}
		// Nanoseconds are divided by 1,000,000 so the log shows milliseconds per frame.
		long startTime=System.nanoTime();
		VinDetectResult detectResult=(VinDetectResult)mAlgAgent.executeAlgorithm(detectParams);
		
		long endTime=System.nanoTime();
		Logger.debug(TAG, "onPreviewFrame ----> 每帧检测耗时: "+(endTime-startTime)/1000000L +"毫秒");
		// Empty text means nothing was recognized, so detection simply continues on the next
		// frame.
		if (!TextUtils.isEmpty(detectResult.resultText))
		{
			detectDone=true;
			// 1026: 识别结果消息
			Message.obtain(handler,1026, detectResult.resultText).sendToTarget();
		}
		
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	
}
