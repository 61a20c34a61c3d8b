/*
 * Starts the ticket capture screen of the card-quality detection SDK and routes its result to the
 * ticket result screen. With useDefaultMode true, onCreate skips the settings layout, checks
 * storage and camera permissions and launches the SDK with fixed options; otherwise the spinners,
 * through their listeners, fill scanType and saveFlag for startDetect. Each launch writes a new
 * timestamped folder into savePath, which onSaveInstanceState keeps so onActivityResult can still
 * build the image path if this activity is recreated while the SDK is in front. Request code 900
 * is the only one onActivityResult handles.
 */
package com.landevio.mpdetector.ticketquality;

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
import com.landevio.sdk.ext.MPIDCardQualDetectActivity;
import com.landevio.sdk.mpbasecore.util.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TicketQualSettingActivity extends Activity
{
	
	/**
	 * Evaluated once when the class loads; each launch's folder is a timestamp subfolder of it.
	 */
	private static final String ticketSaveDir = Environment.getExternalStorageDirectory() + "/Landevio/APP/Ticket/";
	
	private Button btnOk;
	private Spinner scanTypeSpinner;
	private Spinner saveFlagSpinner;
	/**
	 * Folder of the current launch, set just before each SDK start and read in onActivityResult;
	 * null until the first launch unless restored from saved state.
	 */
	private String savePath;
	
	int scanType = 0;//抓拍模式 0-单次抓拍 1-连续抓拍
	int saveFlag = 0;//保存图像 0-保存 1-不保存
	
	/**
	 * Not reassigned in this class, so onCreate always takes the direct-launch path and initViews
	 * is never reached.
	 */
	private boolean useDefaultMode = true;

	/**
	 * 初始化控件(mode非默认形式)
	 */
	private void initViews()
	{
		Button titleBackBtn = (Button) findViewById(R.id.titleBackBtn);
		titleBackBtn.setOnClickListener(new TicketQualSettingBackListener(this));
		
		btnOk = (Button) findViewById(R.id.btnOK);
		btnOk.setOnClickListener(new TicketQualStartClickListener(this));
		
		scanTypeSpinner = (Spinner)findViewById(R.id.spinScanTypes);
		scanTypeSpinner.setOnItemSelectedListener(new ScanTypeSelectedListener(this));
		saveFlagSpinner = (Spinner)findViewById(R.id.spinIfSave);
		saveFlagSpinner.setOnItemSelectedListener(new SaveFlagSelectedListener(this));
	}
	

	/**
	 * 按界面选项打开凭证检测SDK Activity
	 */
	final void startDetect()
	{
		// These strings are read only for the log line; the extras use the int fields written by
		// the spinner listeners.
		String scanTypeStr = scanTypeSpinner.getSelectedItem().toString();
		String saveFlagStr = saveFlagSpinner.getSelectedItem().toString();
		Logger.debug("[spinner]", "scanType="+scanTypeStr+",save="+saveFlagStr);
		
		// 打开卡证检测SDK
		Intent intent = new Intent(this, MPIDCardQualDetectActivity.class);

		// 抓拍模式 0-单次抓拍 1-连续抓拍
		intent.putExtra("modeflag", scanType);
		
		// The screen's order is the reverse of the SDK flag: screen 0 (save) sends saveflag 1, and
		// screen 1 sends saveflag 0.
		if (saveFlag == 0) // 界面选项 0-保存 1-不保存
		{
			intent.putExtra("saveflag", 1);
		}
		else
		{
			intent.putExtra("saveflag", 0);
		}

		// 图像保存路径(每次启动按时间生成)
		String timeStr = new SimpleDateFormat("yyMMddHHmmss")
		.format(new Date());
		//主路径
		savePath = ticketSaveDir+timeStr+File.separator;
		// The timestamp has twelve digits, two each for year, month, day, hour, minute and second,
		// so two launches in the same second share one folder; the trailing separator lets file
		// names be appended directly.
		intent.putExtra("savepath", savePath);
		
		// 抓拍证件类型 3-票据
		intent.putExtra("certtype", 3);
		// 其他参数，根据实际需要修改
		intent.putExtra("debugflag", true); // 调试模式
		// Request code 900 is what onActivityResult switches on; changing it here means changing
		// it there too.
		startActivityForResult(intent, 900);
	}
	
	/**
	 * 默认配置， 直接跳转
	 */
	private void startDefaultDetect()
	{
		
		// 打开卡证检测SDK
		Intent intent = new Intent(this, MPIDCardQualDetectActivity.class);

		// 抓拍模式 0-单次抓拍
		intent.putExtra("modeflag", 0);
	
		// 保存图像
		intent.putExtra("saveflag", 1);

		// 图像保存路径(每次启动按时间生成)
		String timeStr = new SimpleDateFormat("yyMMddHHmmss")
		.format(new Date());
		//主路径
		savePath = ticketSaveDir+timeStr+File.separator;
		// Uses the same timestamped folder scheme as startDetect; savePath is overwritten on every
		// launch, so the result screen always looks in the newest folder.
		intent.putExtra("savepath", savePath);
		
		// 抓拍证件类型 3-票据
		intent.putExtra("certtype", 3);
		// 其他参数，根据实际需要修改
		intent.putExtra("debugflag", true); // 调试模式
		startActivityForResult(intent, 900);
	}
	
	/**
	 * 检查权限并打开凭证检测SDK Activity
	 */
	private void checkPermissionsAndStart() {
        // Below API 23 permissions come with the install, so the chosen flow starts at once.
        if(isMarshmallowOrAbove()){//android 6.0以上才需要动态获取权限
        	Log.d("permission", "start check");
        	//检查是否有权限
            if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
            		checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
            	// If either storage or camera is missing, both are requested with code 0, and the
            	// start then happens only from onRequestPermissionsResult once both are granted.
            	Log.d("permission", "denied");
                //没有权限，查询是否需要展示理由（结果未使用）
                shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
                //申请权限
                //存储卡权限需要，相机权限需要
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA},0);
            }else {
            	startDetectByMode();
			}
        }else {
        	startDetectByMode();
		}
	}
	
	/**
	 * 根据是否使用默认配置调用相应的界面展示方法
	 */
	private void startDetectByMode(){
		if (useDefaultMode) {
			startDefaultDetect();
		}else {
			startDetect();
		}
	}
	
	/**
	 * 判断是否为android 6.0以上版本
	 */
	private static boolean isMarshmallowOrAbove(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        } else {
            return false;
        }
    }

	/**
	 * 复写onActivityResult，检测界面返回时会调用此方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 900 is handled: RESULT_OK opens the result screen, RESULT_CANCELED just
		// closes this screen, and RESULT_FIRST_USER leaves it open.
		switch (requestCode)
		{
			case 900:
				switch (resultCode)
				{
					// 获取卡面照片成功
					case Activity.RESULT_OK:
						// 返回正常
						Intent resultIntent = new Intent(this,
								TicketQualResultActivity.class);
						resultIntent.putExtra("result", 0);  //成功
						// The image is located from the folder this activity chose, not read from
						// the returned intent, so savePath must still hold this launch's folder.
						String filePath = savePath + File.separator
								+ "id_card_front.jpg"; // 正确的时候，跳转到卡面照片预览

						resultIntent.putExtra("filePath", filePath);
						// Finishing right after starting the result screen takes this activity off
						// the back stack, so pressing back on the result screen leaves the whole
						// flow.
						startActivity(resultIntent);
						//返回结果界面后，清除当前界面
						this.finish();
						break;
					// 获取卡面照片失败
					case Activity.RESULT_CANCELED:
						// 返回错误
						finish();
						break;
					case Activity.RESULT_FIRST_USER:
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
		// Restoring savePath here, before any result is delivered, lets onActivityResult find the
		// folder after a recreation.
		if (savedInstanceState != null) {
			savePath = savedInstanceState.getString("savePath");
		}
		
		// useDefaultMode 为 true 时不显示配置界面，直接弹出识别界面
		if (useDefaultMode) {
			//进行权限检查
			if (savedInstanceState == null) {
				// Launches only on a fresh start, so a recreation does not open a second capture.
				checkPermissionsAndStart();
			}
		} else {
			// The settings layout and its listeners are set up only outside default mode.
			setContentView(R.layout.mp_citycardqual_activity_setting);
			initViews();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Keeps the current launch folder across recreation; onCreate reads it back under the same
		// key.
		outState.putString("savePath", savePath);
	}

	/**
	 * 复写权限申请结果回调，只有6.0以上才会回调
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Every requested permission (storage and camera) must be granted.
		if(requestCode == 0 && grantResults.length != 0) {
            // An empty result array (an interrupted request) and any other request code are
            // ignored, so nothing starts. A single denied entry clears the flag; if every entry is
            // granted, startDetectByMode runs just as it would have with the permissions already
            // present.
            boolean allGranted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                }
            }
            //如果成功(权限检查结果为PERMISSION_GRANTED)就可以继续
            if (allGranted) {
                Toast.makeText(this, R.string.permission_get_success, Toast.LENGTH_SHORT).show();
                startDetectByMode();
            }else {
	            // On denial only a toast is shown and no new request is made; in default mode no
	            // layout has been loaded, so the screen stays blank.
	            Toast.makeText(this, R.string.permission_get_failed, Toast.LENGTH_SHORT).show();
	        }
		}
	}
	
}
