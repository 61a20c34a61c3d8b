/*
 * Settings screen for face liveness detection that builds launch intents for three features: an
 * action check with user-set limits and a security level, a remote silent check, and a separate
 * start screen. pendingStep picks which one startPendingStep runs, after
 * requestPermissionsAndStart has confirmed the audio, camera and storage permissions. Both
 * detection launches use request code 200 and record their folder in saveDir. On return the folder
 * is removed if still empty, and on an OK result the JSON is parsed and passed to
 * LiveDetectResultActivity before this screen closes. actionSequence and the actions list hold the
 * chosen action order.
 */
package com.landevio.mpdetector.livedetect;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.landevio.mpdetector.R;
import com.landevio.sdk.ext.MPLiveDetectCircleActivity;
import com.landevio.sdk.ext.MPLiveSilentDetectActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveDetectSettingActivity extends Activity
{
	LinearLayout paramsLayout;
	
	private EditText noFaceFramesInput;  //超过该帧数未检测到人脸
	private EditText actionTimeoutInput; //检测动作时间
	private EditText angleInput; //允许摇头角度
	private EditText shakeRateInput; //允许抖动率
	
	private RadioGroup securityGroup; //安全级别
	
	/**
	 * Raw list shared with actionAdapter; it holds each chosen action code as a string, in the
	 * same order as actionSequence.
	 */
	List actions;
	
	private Button addActionButton;
	
	/**
	 * Indexed by action code 0 to 3; toActionNames maps codes to these labels.
	 */
	private static final String[] actionNames =
		{
			"张嘴闭嘴", "摇头", "仰头低头", "眨眼"
		};
	private static final String[] actionLabels =
		{
			"张嘴闭嘴", "摇头", "仰头低头", "眨眼"
		};
	
	private ListView actionList;
	ActionListAdapter actionAdapter;
	/**
	 * Comma-separated action codes in chosen order, such as "1,3"; it is null or empty when none
	 * are chosen.
	 */
	String actionSequence;
	/**
	 * Sent as the securitylevel extra of the action check; it starts at 2.
	 */
	int securityLevel = 2;
	
	//要启动的功能：0 动作活体检测，1 开始界面，2 远程静默活体检测
	int pendingStep = 0;

	/**
	 * Folder given to the latest detection launch; onActivityResult removes it if nothing was
	 * saved there.
	 */
	private String saveDir;

	/**
	 * Adds the code to both actionSequence and actions, so list index i matches the i-th entry of
	 * the string; "0" followed by code 2 gives "0,2".
	 */
	void appendAction(int action)
	{
		if (TextUtils.isEmpty(actionSequence))
		{
			actionSequence = action + "";
		}
		else
		{
			actionSequence += "," + action;
		}
		
		actions.add(action + "");
	}
	
	/**
	 * Rebuilds actionSequence without the entry at index, so "0,2,3" with index 1 becomes "0,3",
	 * then removes the same index from the list. Nothing changes when the sequence is empty, and
	 * an index outside the list makes List.remove throw.
	 */
	void removeAction(int index)
	{
		if (TextUtils.isEmpty(actionSequence) == false)
		{
			String[] actions = actionSequence.split(",");
			
			String result = "";
			
			for (int i = 0; i < actions.length; i++)
			{
				if (i != index)
				{
					if (TextUtils.isEmpty(result))
					{
						result = actions[i];
					}
					else
					{
						result += "," + actions[i];
					}
				}
			}

			actionSequence = result;
			this.actions.remove(index);
		}
	}
	
	/**
	 * Returns, in ascending order, the codes 0 to 3 not yet chosen, so "3,1" gives {0, 2}. Each
	 * code is a single digit, which lets contains find it by character. The array size, 4 minus
	 * the number of entries, holds exactly the missing codes only while each code appears once.
	 */
	int[] getMissingActions(String actionSequence)
	{
		int[] result;
		
		if (TextUtils.isEmpty(actionSequence))
		{
			result = new int[] { 0, 1, 2, 3 };
		}
		else
		{
			String[] slots = actionSequence.split(",");
			
			result = new int[4 - slots.length];
			
			int index = 0;
			
			if (!actionSequence.contains("0"))
			{
				result[index++] = 0;
			}
			
			if (!actionSequence.contains("1"))
			{
				result[index++] = 1;
			}
			
			if (!actionSequence.contains("2"))
			{
				result[index++] = 2;
			}
			
			if (!actionSequence.contains("3"))
			{
				result[index++] = 3;
			}
		}
		
		return result;
	}
	
	/**
	 * Maps each code to its actionNames label, so {0, 2} gives the first and third labels. Null or
	 * empty input returns null, and a code outside 0 to 3 throws.
	 */
	String[] toActionNames(int[] actionValues)
	{
		String[] result;
		
		if (actionValues == null || actionValues.length == 0)
		{
			result = null;
		}
		else
		{
			result = new String[actionValues.length];
			
			for (int i = 0; i < actionValues.length; i++)
			{
				result[i] = actionNames[actionValues[i]];
			}
		}
		
		return result;
	}
	
	void initViews()
	{
		paramsLayout = (LinearLayout) findViewById(R.id.layoutLiveParams);
		
		securityGroup = (RadioGroup) findViewById(R.id.radioGroupSecurity);
		securityGroup.setOnCheckedChangeListener(new SecurityLevelListener(this));
		
		Button button = (Button)findViewById(R.id.btnSave);
		button.setOnClickListener(new FirstOptionClickListener(this));
		
		button = (Button)findViewById(R.id.btnSilent);
		button.setOnClickListener(new SecondOptionClickListener(this));
		
		button = (Button)findViewById(R.id.btnSilentRemote);
		button.setOnClickListener(new ThirdOptionClickListener(this));
		
		button = (Button)findViewById(R.id.titleBackBtn);
		button.setOnClickListener(new CloseClickListener(this));
		
		// The adapter gets this same list object, so appendAction and removeAction change what the
		// list shows.
		actions = new ArrayList();
		
		actionAdapter = new ActionListAdapter(LiveDetectSettingActivity.this, actions);
		
		actionList = (ListView) findViewById(R.id.listActions);
		actionList.setAdapter(actionAdapter);
		actionList.setOnItemLongClickListener(new ActionLongClickListener(this));
		
		addActionButton = (Button)findViewById(R.id.btnAddAction);
		addActionButton.setOnClickListener(new SettingItemClickListener(this));

		// EditText 参数配置控件
		noFaceFramesInput = (EditText)findViewById(R.id.etNoFaceFrames);
		actionTimeoutInput = (EditText)findViewById(R.id.etActionTimeout);
		shakeRateInput = (EditText)findViewById(R.id.etShakeRate);
		angleInput = (EditText)findViewById(R.id.etAngle);
	}
	
	/**
	 * Deletes the path only if it is an existing directory with no entries; a null listing, which
	 * File.list returns on an I/O error, also counts as empty.
	 */
	private void deleteIfEmptyDir(String path)
	{
		File dirFile = new File(path);
		
		if (dirFile.exists() && dirFile.isDirectory())
		{
			String[] files = dirFile.list();
			
			if (files == null || files.length == 0)
			{
				dirFile.delete();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode)
		{	
			// Cleanup runs for every result code, cancels included, before the OK branch.
			case 200:
				// 保存目录为空时删除
				deleteIfEmptyDir(saveDir);

				switch(resultCode)
				{
					case Activity.RESULT_OK:
						String strResult = data.getStringExtra("result");
						// Only an OK result is read; after the result screen is started, this
						// screen closes.
						handleDetectResult(strResult);
						finish();
						break;
					default:
						break;
				}
				break;
		}
	}
	
	/**
	 * Reads the result code, the imagepath folder and the imagelive01 file name from the JSON. A
	 * missing key throws JSONException, which is only printed, so no result screen opens. The
	 * image path is the folder and name joined, and an empty folder gives an empty path.
	 */
	private void handleDetectResult(String strResult)
	{
		if (TextUtils.isEmpty(strResult))
		{
			return;
		}
		
		try
		{
			JSONObject result = new JSONObject(strResult);
			int errorCode = result.getInt("result");
			
			// The toast only adds a notice; the result screen still opens with code -2.
			if (errorCode == -2) //网络连接失败
			{
				Toast.makeText(this, "网络连接失败，请重新检测", Toast.LENGTH_SHORT).show();
			}
			
			String path = result.getString("imagepath"); //保存路径

			String livedetect1Image = result.getString("imagelive01"); // 第一张活检图片
			if (!TextUtils.isEmpty(path)){
				livedetect1Image = path + livedetect1Image;
			}else{
				livedetect1Image = "";
			}

			//启动一个界面显示详细结果
			Intent intent = new Intent(this, LiveDetectResultActivity.class);
			intent.putExtra("result", errorCode);
			intent.putExtra("filePath", livedetect1Image);
			startActivity(intent);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Blank fields add no extra at all. Text that is not a number makes parseInt or parseFloat
	 * throw NumberFormatException before any launch.
	 */
	public void startCircleDetect()
	{
		String actionTimeout = actionTimeoutInput.getText().toString().trim(); //检测动作时间
		String noFaceFrames = noFaceFramesInput.getText().toString().trim(); //超过该帧数未检测到人脸
		String shakeRate = shakeRateInput.getText().toString().trim(); //允许抖动率
		String rockAngle = angleInput.getText().toString().trim(); // 允许摇头角度
		
		Intent intent = new Intent(this, MPLiveDetectCircleActivity.class);
		
		if (TextUtils.isEmpty(actionTimeout) == false)
		{
			intent.putExtra("actiontimeout", Integer.parseInt(actionTimeout));
		}
		if (TextUtils.isEmpty(noFaceFrames) == false)
		{
			intent.putExtra("maxframes", Integer.parseInt(noFaceFrames));
		}
				
		intent.putExtra("saveflag", 1); //保存结果


		// The 12-digit timestamp runs to the second, so launches in different seconds get separate
		// folders, each ending with a separator.
		SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss");
		String timeStr = df.format(new Date());
		//设置保存路径：外置存储卡下以当前时间命名的目录
		saveDir = Environment.getExternalStorageDirectory().getPath() + "/Landevio/APP/livedetect/livedetect" + timeStr + File.separator;
		intent.putExtra("savepath", saveDir); //设置保存路径

		//允许抖动率
		if (TextUtils.isEmpty(shakeRate) == false)
		{
			intent.putExtra("limitshake", Float.parseFloat(shakeRate));
		}
		//允许摇头角度
		if (TextUtils.isEmpty(rockAngle) == false)
		{
			// limitangle is parsed as a whole number, while limitshake above also accepts
			// decimals.
			intent.putExtra("limitangle", Integer.parseInt(rockAngle));
		}
		// These flags are fixed and do not depend on any field.
		intent.putExtra("remoteflag", false); //不启用远程遥控
		intent.putExtra("silentaction", true);
		intent.putExtra("securitylevel", securityLevel); // 安全等级
		intent.putExtra("voiceflag", true); // 启动语音播报

		//启动活体检测
		startActivityForResult(intent, 200);
	}

	/**
	 * Uses one fixed folder rather than a new one for each launch, so the empty-folder cleanup
	 * removes it only when no run has left files in it.
	 */
	private void startSilentDetect()
	{
		//启动远程静默活体检测调用界面
		Intent intent = new Intent(this, MPLiveSilentDetectActivity.class);
		intent.putExtra("saveflag", 1); //保存结果
		intent.putExtra("remotesilent", true); //启动远程静默活体检测

		//设置保存根路径，demo中取外置存储卡的根目录。
		saveDir = Environment.getExternalStorageDirectory().getPath() + "/Landevio/APP/livefaceDetect/";
		intent.putExtra("savepath", saveDir); //设置保存路径
		intent.putExtra("voiceflag", true); // 启动语音播报
		
		//启动远程静默活体检测
		startActivityForResult(intent, 200);
	}
	
	/**
	 * Plain start with no request code, so onActivityResult plays no part.
	 */
	private void openStartScreen()
	{
		Intent intent = new Intent(this, LiveDetectStartActivity.class);
		startActivity(intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Reads three results by position in the order requestPermissionsAndStart asked for them:
		// audio, camera, storage. All three must be granted before pendingStep runs.
		if (requestCode == 0 && grantResults.length != 0) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED
					&& grantResults[2] == PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(this, R.string.permission_get_success, Toast.LENGTH_SHORT).show();
				startPendingStep();
			} else {
				Toast.makeText(this, R.string.permission_get_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}

	final void requestPermissionsAndStart() {
		// If any of the three permissions is missing, all three are requested together and the
		// flow resumes in onRequestPermissionsResult; otherwise the pending step runs at once.
		if (needsRuntimePermissions()) {
			//动态申请录音、摄像头和SD卡读写权限
			if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
					|| checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
					|| checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO);
				requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO,
						Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
			} else {
				startPendingStep();
			}
		} else {
			startPendingStep();
		}
	}

	private static boolean needsRuntimePermissions() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/**
	 * 根据 pendingStep 启动对应的功能
	 */
	private void startPendingStep() {
		// A pendingStep other than 0, 1 or 2 does nothing.
		if (pendingStep == 0)
		{
			startCircleDetect();
		}
		else if (pendingStep == 1)
		{
			openStartScreen();
		}
		else if (pendingStep == 2)
		{
			startSilentDetect();
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去标题栏
		setContentView(R.layout.mp_live_activity_setting);
		initViews();
	}
}
