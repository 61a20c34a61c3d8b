/*
 * Lets the user start one of three video SDK flows and shows the recorded video when one succeeds.
 * The buttons set up in initViews hand this activity to listeners. checkPermissionsAndStart checks
 * the audio, camera and storage permissions, then startSelectedMode reloads the stored resolution,
 * colour and time-mark settings and builds the intent for the current mode. Each flow has its own
 * request code (800 capture, 802 quality check, 801 live detection), and onActivityResult routes
 * on these codes to VideoLibResultActivity with the returned video path.
 */
package com.landevio.mpdetector.videolib;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.landevio.mpdetector.R;
import com.landevio.sdk.ext.MPVideoLibActivity;
import com.landevio.sdk.ext.MPVideoLibFaceQualActivity;
import com.landevio.sdk.ext.MPVideoLibLiveDetectActivity;
import com.landevio.sdk.mpbasecore.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoLibSettingActivity extends Activity
{
	// 0-视频采集 1-视频质量检测 2-活体检测（视频采集）
	int mode = 0;

	// 重点区域保存图像路径
	private String faceQualSavePath = Environment.getExternalStorageDirectory()
			+ "/Landevio/APP/FaceQualVideoRecord/FaceQualitySample.jpg";
	// 设置界面入口
	private ImageView settingIcon;

	// ----------------------------设置项
	private int resolution;
	/**
	 * Together with resolution, these cache the stored settings; colour and time mark default to
	 * true, so with nothing stored the recording is in colour with a time stamp.
	 */
	private boolean colorful;
	private boolean timeMark;

	private void initViews()
	{
		// The stored values are read here and again before each capture starts, so changes made in
		// the params screen take effect on the next start.
		resolution = VideoLibSettingParamsActivity.getPrefInt(this, "pref_resolution", 1);
		colorful = VideoLibSettingParamsActivity.getPrefBoolean(this, "pref_colorful", true);
		timeMark = VideoLibSettingParamsActivity.getPrefBoolean(this, "pref_timemark", true);
	
		Button titleBackBtn = (Button) findViewById(R.id.titleBackBtn);
		titleBackBtn.setOnClickListener(new VideoLibSettingBackListener(this));
		Button btnStart = (Button) findViewById(R.id.btn_start);
		btnStart.setOnClickListener(new VideoLibSettingMode0Listener(this));

		// 视频质量检测
		Button btnStart2 = (Button) findViewById(R.id.btn_start_facequal);
		btnStart2.setOnClickListener(new VideoLibSettingMode1Listener(this));

		// 活体检测
		Button btnStart3 = (Button) findViewById(R.id.btn_start_live);
		btnStart3.setOnClickListener(new VideoLibSettingMode2Listener(this));

		settingIcon = (ImageView) findViewById(R.id.ivSet);
		settingIcon.setOnClickListener(new VideoLibSettingOpenParamsListener(this));
	}

	/**
	 * 解析活体检测结果，获取视频路径，启动结果界面
	 * 
	 * @param result 活体检测返回的 JSON 字符串
	 */
	private void parseLiveDetectResult(String result)
	{
		// A null or empty result string is ignored, and no screen opens.
		if (!TextUtils.isEmpty(result))
		{
			try
			{
				JSONObject json = new JSONObject(result);
				// getInt and getString throw when a key is missing, so if result, imagepath,
				// imagelive01 or videopath is absent the code lands in the catch below and shows
				// nothing.
				int isLiveResult = json.getInt("result");

				Logger.debug("onParseLiveDetectResult", "livedetect result=" + isLiveResult);

				String imagePath = json.getString("imagepath");
				String liveImage01 = json.getString("imagelive01");
				// The image path is only logged. imagepath and imagelive01 are joined directly, so
				// imagepath must end with a separator; an empty imagepath leaves the path empty.
				String filePath = "";
				if (!TextUtils.isEmpty(imagePath))
				{
					filePath = imagePath + liveImage01;
				}

				Logger.debug("onParseLiveDetectResult", "livedetect result=" + isLiveResult + ",filePath=" + filePath);

				String saveUrl = json.getString("videopath");

				// Only result 0 opens the result screen, passing the video path as url; any other
				// live-detection result ends here silently.
				if (isLiveResult == 0)
				{
					Intent intent = new Intent(this,
							VideoLibResultActivity.class);
					intent.putExtra("url", saveUrl);
					startActivity(intent);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * On API 23 and up, a missing permission defers the start to onRequestPermissionsResult under
	 * request code 0. Below API 23 permissions come with the install, and startSelectedMode runs
	 * at once.
	 */
	final void checkPermissionsAndStart()
	{
		// Audio, camera and storage are checked, and requested together if one is missing.
		if (isMarshmallowOrAbove())
		{// android 6.0以上才需要动态获取权限
			// 检查是否有权限
			if (checkSelfPermission(
					Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
					|| checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
					|| checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
			{
				// 没有权限，查询是否需要展示理由（结果未使用）
				shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO);
				// 申请权限
				// 录音权限、相机权限、存储卡权限
				requestPermissions(new String[]
				{ Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE }, 0);
			}
			else
			{
				startSelectedMode();
			}
		}
		else
		{
			startSelectedMode();
		}
	}

	/**
	 * 判断是否为android 6.0以上版本
	 */
	private static boolean isMarshmallowOrAbove()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? true : false;
	}

	private void startSelectedMode()
	{
		resolution = VideoLibSettingParamsActivity.getPrefInt(this, "pref_resolution", 1);
		colorful = VideoLibSettingParamsActivity.getPrefBoolean(this, "pref_colorful", true);
		timeMark = VideoLibSettingParamsActivity.getPrefBoolean(this, "pref_timemark", true);
		// intent stays null for mode 2, which returns early after startLiveDetect with its own
		// fixed settings, so the stored settings are never applied to live detection.
		Intent intent = null;
		if (mode == 0)
		{
			// 视频采集
			intent = new Intent(this, MPVideoLibActivity.class);

			// 实时视频保存路径(每次启动都需要指定)
			intent.putExtra("videopath", Environment.getExternalStorageDirectory() + "/Landevio/APP/VideoRecord/video/");

		}
		else if (mode == 1)
		{
			// 视频质量检测
			intent = new Intent(this, MPVideoLibFaceQualActivity.class);
			// 图像保存路径
			intent.putExtra("savePath", faceQualSavePath);
			// Quality check also gets the face image path under the key savePath (capital P);
			// capture gets only the video folder.
			intent.putExtra("videopath", Environment.getExternalStorageDirectory() + "/Landevio/APP/VideoRecord/video/");
		}
		else if (mode == 2)
		{
			// 活体检测
			this.startLiveDetect();
			return;
		}

		// 配置其他参数，使用默认参数即可
		// 视频分辨率 (注意：分辨率只能填写 640x480 1280x720-720P 1920x1080-1080P)
		if (resolution == 0) // 640x480
		{
			// Stored resolution 0, 1 and 2 map to 640x480, 1280x720 and 1920x1080. The default of
			// 1 gives 1280x720, and any other stored value sends no width or height.
			intent.putExtra("videowidth", 640);
			intent.putExtra("videoheight", 480);
		}
		else if (resolution == 1) // 720P
		{
			intent.putExtra("videowidth", 1280);
			intent.putExtra("videoheight", 720);
		}
		else if (resolution == 2) // 1080P
		{
			intent.putExtra("videowidth", 1920);
			intent.putExtra("videoheight", 1080);
		}
		
		// 彩色, 0-黑白 1-彩色
		int colorOpt = colorful ? 1 : 0;
		// true is sent as 1 and false as 0; timeMark below is converted the same way.
		intent.putExtra("colorful", colorOpt);
		// 是否显示时间水印 0-否 1-是
		int tmOpt = timeMark ? 1:0;
		intent.putExtra("timeneed", tmOpt);
		// 视频名称
		intent.putExtra("videoname", "video.mp4");
		// 其它水印
		intent.putExtra("textwater", "");
		if (mode == 0)
		{
			// The request code tells onActivityResult which flow returned; 800 and 802 both come
			// back with a result int and a videopath extra.
			this.startActivityForResult(intent, 800);
		}
		else if (mode == 1)
		{
			this.startActivityForResult(intent, 802);
		}
	}

	private void startLiveDetect()
	{
		// 活体检测（视频采集）
		Intent intent = new Intent(this, MPVideoLibLiveDetectActivity.class);

		// 每个动作超时时间
		intent.putExtra("actiontimeout", 15);
		// Unlike startSelectedMode, this flow ignores the stored settings: size, colour and time
		// mark are fixed below, and images and video share one folder.
		intent.putExtra("maxframes", 60);
		// 是否保存重点区域(脸部)图像 0: 不保存 1: 保存
		intent.putExtra("saveflag", 1);
		// 图像保存路径
		intent.putExtra("savepath", Environment.getExternalStorageDirectory() + "/Landevio/APP/LivedetectVideo/");

		// 实时视频保存路径(每次启动都需要指定)
		intent.putExtra("videopath", Environment.getExternalStorageDirectory() + "/Landevio/APP/LivedetectVideo/");
		// 视频分辨率 1280x720-720P
		intent.putExtra("videowidth", 1280);
		intent.putExtra("videoheight", 720);
		// 彩色, 0-黑白 1-彩色
		intent.putExtra("colorful", 1);
		// 是否显示时间水印 0-否 1-是
		intent.putExtra("timeneed", 1);
		// 视频名称
		intent.putExtra("videoname", "video.mp4");
		// 其它水印
		intent.putExtra("textwater", "");

		// onActivityResult treats 801 as live detection, whose result arrives as a JSON string
		// rather than an int.
		startActivityForResult(intent, 801);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Each code handles only RESULT_OK, so a cancelled flow returns here with nothing shown. A
		// missing result extra defaults to -1 and counts as failure.
		switch (requestCode)
		{
			case 800:// 视频采集返回码
				switch (resultCode)
				{
					// 采集成功
					case Activity.RESULT_OK:
						int flag = data.getIntExtra("result", -1);// 0成功 -1-失败
						if (flag == 0) // 成功
						{

							Intent intent = new Intent(this, VideoLibResultActivity.class);
							// The path shown comes from the SDK's videopath extra, not from the
							// folder sent at launch.
							intent.putExtra("url", data.getStringExtra("videopath"));
							startActivity(intent);
						}

						break;
				}
				break;
			// 活体检测返回结果
			case 801:
				switch (resultCode)
				{
					case Activity.RESULT_OK:
						String result = data.getStringExtra("result");
						// parseLiveDetectResult both reads the JSON and decides whether the result
						// screen opens.
						parseLiveDetectResult(result);
						break;
				}
				break;
			case 802:// 视频质量检测返回码
				switch (resultCode)
				{
					// 采集成功
					case Activity.RESULT_OK:
						int flag = data.getIntExtra("result", -1);// 0成功 -1-失败
						if (flag == 0) // 成功
						{

							// Handled exactly like capture under 800.
							Intent intent = new Intent(this, VideoLibResultActivity.class);
							intent.putExtra("url", data.getStringExtra("videopath"));
							startActivity(intent);
						}
						break;
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mp_videolib_activity_setting);

		// initViews needs the inflated layout to find its buttons, and it loads the stored
		// settings at the same time.
		initViews();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Every requested permission must be granted before capture starts.
		if (requestCode == 0 && grantResults.length != 0)
		{
			// An interrupted request leaves grantResults empty; that case and any other request
			// code are ignored. The loop checks every entry rather than stopping at the first
			// denial, with the same outcome.
			boolean allGranted = true;
			for (int grantResult : grantResults)
			{
				if (grantResult != PackageManager.PERMISSION_GRANTED)
				{
					allGranted = false;
				}
			}
			// 如果成功(权限检查结果为PERMISSION_GRANTED)就可以继续
			if (allGranted)
			{
				Toast.makeText(this, R.string.permission_get_success, Toast.LENGTH_SHORT).show();
				// This is the same call checkPermissionsAndStart makes when the permissions are
				// already present.
				startSelectedMode();
			}
			else
			{
				// On denial nothing starts and no new request is made; a start button must be
				// pressed again.
				Toast.makeText(this, R.string.permission_get_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
