package com.landevio.mpdetector.citycardquality;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.widget.Toast;

import com.landevio.mpdetector.R;
import com.landevio.sdk.ext.MPIDCardQualDetectActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 社保卡采集：直接打开卡证检测SDK界面，返回后跳转到结果界面
 */
public class CityCardQualSettingActivity extends Activity
{
	private static final String cityCardSaveDir = Environment.getExternalStorageDirectory() + "/Landevio/APP/CityCard/";

	private String savePath;

	/**
	 * 打开卡证检测SDK Activity
	 */
	private void startDetect()
	{
		Intent intent = new Intent(this, MPIDCardQualDetectActivity.class);
		// 抓拍模式 0-单次抓拍
		intent.putExtra("modeflag", 0);
		// 保存图像
		intent.putExtra("saveflag", 1);
		// 图像保存路径(每次启动按时间生成)
		String timeStr = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
		savePath = cityCardSaveDir + timeStr + File.separator;
		intent.putExtra("savepath", savePath);
		// 抓拍证件类型 2-社保卡
		intent.putExtra("certtype", 2);
		startActivityForResult(intent, 900);
	}

	/**
	 * 检查权限并打开卡证检测SDK Activity
	 */
	private void checkPermissionsAndStart()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
				|| checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED))
		{
			requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 0);
		}
		else
		{
			startDetect();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 900)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				// 获取卡面照片成功，跳转到卡面照片预览
				Intent resultIntent = new Intent(this, CityCardQualResultActivity.class);
				resultIntent.putExtra("result", 0);
				resultIntent.putExtra("filePath", savePath + "id_card_front.jpg");
				startActivity(resultIntent);
			}
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		checkPermissionsAndStart();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		if (requestCode == 0 && grantResults.length != 0)
		{
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
			{
				Toast.makeText(this, R.string.permission_get_success, Toast.LENGTH_SHORT).show();
				startDetect();
			}
			else
			{
				Toast.makeText(this, R.string.permission_get_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
