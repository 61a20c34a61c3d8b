/*
 * Launches the same three video SDK flows as the settings screen, but takes resolution, colour,
 * time mark and a free-text watermark from spinners and a text field on the layout instead of from
 * stored settings. Buttons wired in initViews hand this activity to listeners.
 * checkPermissionsAndStart checks audio, camera and storage permission; startSelectedMode builds
 * the capture or quality-check intent, and startLiveDetect builds the live-detection intent from
 * the same widgets. initViews must run before either builder, because both read the widget fields
 * it fills. Results come back under request codes 800, 801 and 802 and open VideoLibResultActivity
 * with the returned video path.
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
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.landevio.mpdetector.R;
import com.landevio.sdk.ext.MPVideoLibActivity;
import com.landevio.sdk.ext.MPVideoLibFaceQualActivity;
import com.landevio.sdk.ext.MPVideoLibLiveDetectActivity;
import com.landevio.sdk.mpbasecore.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoLibSettingActivityBak extends Activity
{

	// 0-视频采集 1-视频质量检测 2-活体检测（视频采集）
	int mode = 0;
	// 重点区域保存图像路径
	private String faceQualSavePath = Environment.getExternalStorageDirectory()
			+ "/Landevio/APP/FaceQualVideoRecord/FaceQualitySample.jpg";

	// ----------------------------设置项
	private Spinner resolutionSpinner;
	/**
	 * The widgets are read at every launch rather than cached, so whatever is on screen when a
	 * flow starts is what gets sent.
	 */
	private Spinner colorSpinner;
	private Spinner watermarkSpinner;
	private EditText watermarkText;

	private void initViews()
	{
		Button titleBackBtn = (Button) findViewById(R.id.titleBackBtn);
		titleBackBtn.setOnClickListener(new VideoLibSettingBakBackListener(this));
		Button btnStart = (Button) findViewById(R.id.btn_start);
		btnStart.setOnClickListener(new VideoLibSettingBakOption0Listener(this));

		// 视频质量检测
		Button btnStart2 = (Button) findViewById(R.id.btn_start_facequal);
		btnStart2.setOnClickListener(new VideoLibSettingBakOption1Listener(this));

		// 活体检测
		Button btnStart3 = (Button) findViewById(R.id.btn_start_live);
		btnStart3.setOnClickListener(new VideoLibSettingBakOption2Listener(this));

		resolutionSpinner = (Spinner) findViewById(R.id.sp_resolution);
		colorSpinner = (Spinner) findViewById(R.id.sp_color);
		watermarkSpinner = (Spinner) findViewById(R.id.sp_watermark);
		watermarkText = (EditText) findViewById(R.id.etTextmark);
	}

	/**
	 * 解析活体检测结果，获取视频路径，启动结果界面
	 * 
	 * @param result 活体检测返回的 JSON 字符串
	 */
	private void parseLiveDetectResult(String result)
	{
		if (!TextUtils.isEmpty(result))
		{
			try
			{
				JSONObject json = new JSONObject(result);
				// If result, imagepath, imagelive01 or videopath is missing, a JSONException is
				// thrown and caught below, so no result screen opens.
				int isLiveResult = json.getInt("result");

				Logger.debug("onParseLiveDetectResult", "livedetect result=" + isLiveResult);

				String imagePath = json.getString("imagepath");
				String liveImage01 = json.getString("imagelive01");
				String filePath = "";
				// The joined image path is only logged; an empty imagepath leaves it empty, and a
				// non-empty one must end with a separator.
				if (!TextUtils.isEmpty(imagePath))
				{
					filePath = imagePath + liveImage01;
				}

				Logger.debug("onParseLiveDetectResult", "livedetect result=" + isLiveResult + ",filePath=" + filePath);

				String saveUrl = json.getString("videopath");

				// Only result 0 opens the result screen, with the video path as url.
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
	 * Below API 23 permissions come with the install, so the flow starts at once. Otherwise, if
	 * any of the three is missing, all three are requested under code 0 and the start waits for
	 * onRequestPermissionsResult.
	 */
	final void checkPermissionsAndStart()
	{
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

	/**
	 * Returns false at the first denied entry and true when none is denied; an empty array also
	 * gives true, so the caller rules that case out first.
	 */
	private static boolean allGranted(int[] grantResults)
	{
		for (int result : grantResults)
		{
			if (result != PackageManager.PERMISSION_GRANTED)
			{
				return false;
			}
		}
		return true;
	}

	private void startSelectedMode()
	{
		// intent stays null for mode 2, which hands off to startLiveDetect and returns before any
		// widget is read.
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
			intent.putExtra("videopath", Environment.getExternalStorageDirectory() + "/Landevio/APP/VideoRecord/video/");
		}
		else if (mode == 2)
		{
			// 活体检测
			this.startLiveDetect();
			return;
		}

		// 配置其他参数
		// 视频分辨率
		int resolution = resolutionSpinner.getSelectedItemPosition();

		int colorful = colorSpinner.getSelectedItemPosition();

		int timeMark = watermarkSpinner.getSelectedItemPosition();

		if (resolution == 0) // 352x288
		{
			// Spinner positions 0 to 3 map to 352x288, 640x480, 1280x720 and 1920x1080; any other
			// position sends no size extras.
			intent.putExtra("videowidth", 352);
			intent.putExtra("videoheight", 288);
		}
		else if (resolution == 1) // 640x480
		{
			intent.putExtra("videowidth", 640);
			intent.putExtra("videoheight", 480);
		}
		else if (resolution == 2) // 720P
		{
			intent.putExtra("videowidth", 1280);
			intent.putExtra("videoheight", 720);
		}
		else if (resolution == 3) // 1080P
		{
			intent.putExtra("videowidth", 1920);
			intent.putExtra("videoheight", 1080);
		}

		// The spinner order is the reverse of the SDK flag: position 0 (colour) sends colorful 1,
		// and any other position sends 0, so position 1 gives black and white.
		if (colorful == 0) // 彩色
		{
			intent.putExtra("colorful", 1);
		}
		else
		{
			intent.putExtra("colorful", 0);
		}

		// The time mark uses the same inversion: position 0 sends timeneed 1, and any other
		// position sends 0.
		if (timeMark == 0) // 时间水印
		{
			intent.putExtra("timeneed", 1);
		}
		else
		{
			intent.putExtra("timeneed", 0);
		}

		// 视频名称
		intent.putExtra("videoname", "video.mp4");
		// 其它水印
		intent.putExtra("textwater", watermarkText.getText().toString()
				.trim());

		// The watermark text above is sent trimmed, so input of only spaces goes out empty. The
		// request code tells onActivityResult which flow returned: 800 for capture, 802 for
		// quality check.
		if (mode == 0)
		{
			this.startActivityForResult(intent, 800);
		}
		else if (mode == 1)
		{
			this.startActivityForResult(intent, 802);
		}
	}

	private void startLiveDetect()
	{
		Intent intent = new Intent(this, MPVideoLibLiveDetectActivity.class);

		// 每个动作超时时间
		intent.putExtra("actiontimeout", 15);
		// Besides its own timeout and frame limit, live detection also sends actioncount 3 and
		// saves images and video to one folder; size, colour, time mark and text come from the
		// same widgets as the other flows.
		intent.putExtra("maxframes", 10);
		// 动作数量
		intent.putExtra("actioncount", 3);
		// 是否保存重点区域(脸部)图像 0: 不保存 1: 保存
		intent.putExtra("saveflag", 1);
		// 图像保存路径
		intent.putExtra("savepath", Environment.getExternalStorageDirectory() + "/Landevio/APP/LivedetectVideo/");

		// 实时视频保存路径(每次启动都需要指定)
		intent.putExtra("videopath", Environment.getExternalStorageDirectory() + "/Landevio/APP/LivedetectVideo/");
		// 视频分辨率
		int resolution = resolutionSpinner.getSelectedItemPosition();
		// 彩色
		int colorful = colorSpinner.getSelectedItemPosition();
		// 时间水印
		int timeMark = watermarkSpinner.getSelectedItemPosition();

		if (resolution == 0) // 352x288
		{
			// Uses the same position-to-size table as startSelectedMode; for example, position 2
			// sends 1280 by 720.
			intent.putExtra("videowidth", 352);
			intent.putExtra("videoheight", 288);
		}
		else if (resolution == 1) // 640x480
		{
			intent.putExtra("videowidth", 640);
			intent.putExtra("videoheight", 480);
		}
		else if (resolution == 2) // 720P
		{
			intent.putExtra("videowidth", 1280);
			intent.putExtra("videoheight", 720);
		}
		else if (resolution == 3) // 1080P
		{
			intent.putExtra("videowidth", 1920);
			intent.putExtra("videoheight", 1080);
		}

		// Uses the same inversions as startSelectedMode: position 0 turns colour, and below it the
		// time mark, on.
		if (colorful == 0) // 彩色
		{
			intent.putExtra("colorful", 1);
		}
		else
		{
			intent.putExtra("colorful", 0);
		}

		if (timeMark == 0) // 时间水印
		{
			intent.putExtra("timeneed", 1);
		}
		else
		{
			intent.putExtra("timeneed", 0);
		}

		// 视频名称
		intent.putExtra("videoname", "video.mp4");
		// 其它水印
		intent.putExtra("textwater", watermarkText.getText().toString()
				.trim());

		// 801 makes onActivityResult parse the returned JSON instead of reading a result int.
		startActivityForResult(intent, 801);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Each code handles only RESULT_OK. Capture and quality check succeed when the result
		// extra is 0, with -1 as the default when it is missing; live detection passes its JSON
		// string to parseLiveDetectResult.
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
		// The no-title feature is requested before super.onCreate and setContentView; initViews
		// then needs the inflated layout to find the widgets.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp_videolib_activity_setting);

		initViews();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Continue only when every requested permission (audio, camera, storage) is granted.
		if (requestCode == 0 && grantResults.length != 0)
		{
			// 如果成功(权限检查结果为PERMISSION_GRANTED)就可以继续
			if (allGranted(grantResults))
			{
				// On success the flow for the current mode starts directly. On denial only a toast
				// is shown, and a start button must be pressed again.
				Toast.makeText(this, R.string.permission_get_success, Toast.LENGTH_SHORT).show();
				startSelectedMode();
			}
			else
			{
				Toast.makeText(this, R.string.permission_get_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
