/*
 * Launches the SDK's ID card quality check screen, either at once with fixed options or with
 * options picked from spinners on a settings layout. The private defaultMode flag picks the route.
 * When it is true, onCreate calls checkPermissionsAndStart directly and no layout is set. When it
 * is false, the layout is inflated and the OK button calls the same method. On API 23 and later,
 * camera and storage permissions must be held before startScan runs, and the grant callback
 * resumes the launch. Both launch routes use request code 500, and onActivityResult closes this
 * activity when that screen returns OK or cancelled.
 */
package com.landevio.mpdetector.idcardquality;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.landevio.mpdetector.R;
import com.landevio.sdk.ext.MPIDCardQualActivity;
import com.landevio.sdk.mpbasecore.util.Logger;

public class IdCardQualSettingActivity extends Activity
{
	private Spinner scanTypeSpinner;
	private Spinner saveSpinner;
	private Button  okButton;

	/**
	 * Nothing in this class changes it, so with true the settings layout is never inflated and
	 * startCustomScan is never reached.
	 */
	private boolean defaultMode = true;

	/**
	 * Spinner position written by ScanTypeSelectListener and forwarded unchanged as modeflag.
	 */
	int scanType = 0;
	/**
	 * Spinner position written by SaveFlagSelectListener, where 0 means save; startCustomScan
	 * inverts it.
	 */
	int saveFlag = 0;
	
	private void initViews()
	{
		//设置监听事件
		Button backButton = (Button)findViewById(R.id.titleBackBtn);
		backButton.setOnClickListener(new FinishClickListener(this));

		okButton = (Button)findViewById(R.id.btnOK);
		okButton.setOnClickListener(new StartClickListener(this));

		//下拉框
		scanTypeSpinner = (Spinner)findViewById(R.id.spinScanTypes);
		scanTypeSpinner.setOnItemSelectedListener(
				new ScanTypeSelectListener(this));
		
		saveSpinner = (Spinner)findViewById(R.id.spinIfSave);
		saveSpinner.setOnItemSelectedListener(
				new SaveFlagSelectListener(this));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Request code 0 is the one checkPermissionsAndStart uses; an empty result array means the
		// request was cancelled and is ignored.
		if (requestCode == 0 && grantResults.length != 0) {
			boolean granted = true;
			for (int result : grantResults) {
				// Every requested permission must be granted, so a single denial leaves granted
				// false and no scan starts.
				granted &= result == PackageManager.PERMISSION_GRANTED;
			}
			if (granted) {
				Toast.makeText(this, R.string.permission_get_success, Toast.LENGTH_SHORT).show();
				startScan();
			} else {
				Toast.makeText(this, R.string.permission_get_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}

	final void checkPermissionsAndStart() {
		if (needsRuntimePermissions()) {
			//动态申请SD卡读写权限和摄像头权限
			Log.d("permission", "start check");
			// Both permissions must already be held. Otherwise both are requested together and the
			// launch continues from onRequestPermissionsResult.
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
					checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
					) {
				startScan();
			} else {
				Log.d("permission", "denied");
				shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
				requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.CAMERA}, 0);
			}
			} else {
			startScan();
		}
	}

	/**
	 * Runtime permission requests exist only from API 23 (M); earlier versions grant them at
	 * install time.
	 */
	private static boolean needsRuntimePermissions() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode)
		{	
			// 500 is the request code used by both startDefaultScan and startCustomScan.
			case 500:
				switch(resultCode)
				{
					case Activity.RESULT_OK:
						int returnstate = data.getIntExtra("result", -1);//检测返回状态
						
						finish();
						break;
					case Activity.RESULT_CANCELED:
						finish();
						break;
				}
				break;
		}
	}

	private void startScan()
	{
		if (defaultMode)
		{
			startDefaultScan();
		}
		else
		{
			startCustomScan();
		}
	}
	
	private void startCustomScan()
	{
		// getSelectedItem is read from the spinners, so this path needs initViews to have run
		// first.
		Logger.debug("[spinner]" , "scanType=" + scanTypeSpinner.getSelectedItem().toString() + ",save=" + saveSpinner.getSelectedItem().toString());
		
		//启动身份证质量检测界面
		Intent intent = new Intent(this, MPIDCardQualActivity.class);

		// Spinner position 0 means save while the extra's value 1 means save, so the value is
		// inverted: position 1 sends saveflag 0.
		intent.putExtra("modeflag", scanType);

		//是否存储检测任务图片
		if (saveFlag == 0)
		{
			intent.putExtra("saveflag", 1); //1 saves file to savepath
		}
		else
		{
			intent.putExtra("saveflag", 0); // not save file. 
		}
		// Both launch routes use the same fixed folder under external storage.
		intent.putExtra("savepath", Environment.getExternalStorageDirectory() + "/Landevio/APP/idcard/"); //set save path.
		//execute
		startActivityForResult(intent, 500);
	}
	
	private void startDefaultScan()
	{
		Intent intent = new Intent(this, MPIDCardQualActivity.class);
		// Matches a custom launch with both spinners at position 0: scanType 0 gives modeflag 0,
		// and saveFlag 0 gives saveflag 1.
		intent.putExtra("modeflag", 0);
		intent.putExtra("saveflag", 1); //1 saves file to savepath
		intent.putExtra("savepath", Environment.getExternalStorageDirectory() + "/Landevio/APP/idcard/"); //set save path.
		//execute
		startActivityForResult(intent, 500);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any setContentView, so it comes before the mode
		// branch.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去标题栏
		
		if (defaultMode)
		{
			// In default mode no layout is ever set; the scan starts, or permissions are
			// requested, straight from onCreate.
			checkPermissionsAndStart();
        }
		else
        {
        	setContentView(R.layout.mp_idcardqual_activity_setting);
			initViews();
		}
	}
}
