/*
 * Launch screen for a quality-check recording, with no layout of its own. onCreate makes sure the
 * camera and storage permissions are held, then starts the SDK recorder for a result. When the
 * recorder returns, this screen opens VideoQualResultActivity with the video path if the recording
 * succeeded, and closes itself. On API 23 and above, a missing permission is requested first, and
 * onRequestPermissionsResult starts recording only when both are granted. Below API 23, recording
 * starts at once.
 */
package com.landevio.mpdetector.videoqualitycheck;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.landevio.mpdetector.R;
import com.landevio.sdk.ext.MPVideoRecordActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoQualSettingActivity extends Activity {

	private static final String PERMISSIONS_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
	private static final String PERMISSIONS_CAMERA = "android.permission.CAMERA";
	/**
	 * Request code checked in onRequestPermissionsResult.
	 */
	private static final int REQUEST_PERMISSIONS = 0;
	/**
	 * Request code used to pick out the recorder's reply in onActivityResult.
	 */
	private static final int REQUEST_CODE_VIDEO_RECORD = 500;
	
	/**
	 * Gates both the call in onCreate and startRecord itself; when false, nothing is launched.
	 */
	private boolean	recordEnabled=true;
	
	// call when need check the permissions
	private void checkPermissionsAndRecord() {
		if (!needsRuntimePermission()) {
			startRecord();
		} else {
			Log.d("permission", "start check");
			// Both must already be granted; if either is missing, both are requested together.
			if (checkSelfPermission(PERMISSIONS_STORAGE) == PackageManager.PERMISSION_GRANTED
					&& checkSelfPermission(PERMISSIONS_CAMERA) == PackageManager.PERMISSION_GRANTED) {
				startRecord();
			} else {
				Log.d("permission", "denied");
				shouldShowRequestPermissionRationale(PERMISSIONS_CAMERA);
				// Results come back in this order, storage then camera, which the index checks in
				// onRequestPermissionsResult rely on.
				requestPermissions(new String[] { PERMISSIONS_STORAGE, PERMISSIONS_CAMERA },REQUEST_PERMISSIONS);
			}
		}

	}

	private void startRecord(){
		if(recordEnabled){
			Intent it = new Intent(this,MPVideoRecordActivity.class);
			it.putExtra("tipmessage", "我自愿在示例公司开户,我的编号是123456");// 设置提示消息
			// Two-digit year, month, day, 24-hour hour, minute and second give a 12-character
			// name. Two recordings started within the same second share one folder.
			SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");//以时间命名文件夹
			String folder = sdf.format(new Date());
			// The path ends with a separator, so the recorder receives a folder path rather than a
			// file name.
			it.putExtra("savePath", Environment.getExternalStorageDirectory()
					.getPath() + "/Landevio/APP/VideoRecord/"+folder+File.separator);//设置视频和音频保存文件夹,请注意文件夹分隔符，例如/和\\
			it.putExtra("videorosolution", 3);//设置视频分辨率
			
			// The reply arrives in onActivityResult under REQUEST_CODE_VIDEO_RECORD.
			this.startActivityForResult(it, REQUEST_CODE_VIDEO_RECORD);
		}
	}
	
	
	/**
	 * 检查SDK是否需要运行时请求权限
	 */

	private static boolean needsRuntimePermission() {
		// 如果Android SDK版本大于等于23，需要在运行时请求权限。
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { // 返回结果后的处理
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_VIDEO_RECORD: {
			switch (resultCode) {
			case Activity.RESULT_OK:
				// A missing "result" extra defaults to -1 and is treated as a failure.
				int result = data.getIntExtra("result",-1);// 结果，成功>=0，失败<0
				if(result>=0){
					String url = data.getStringExtra("videopath");
					String audioUrl = data.getStringExtra("audiopath");
					Intent it = new Intent(this,VideoQualResultActivity.class);
					it.putExtra("url", url);
					startActivity(it);
				}else{
					String msg = data.getStringExtra("errmessage");
				}
				// Called on success and failure alike, so pressing back on the result screen does
				// not return here.
				finish();
				break;
			// A cancelled recording closes this screen without opening the result screen.
			case Activity.RESULT_CANCELED:
				finish();
				break;
			// Any other result code leaves this screen open.
			default:
				break;
			}
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Recording starts from here only once; a denial is not retried on later lifecycle events.
		if(recordEnabled)
			checkPermissionsAndRecord();
	}

	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_PERMISSIONS) {
			// An empty result array, as when the request is interrupted, returns with no toast and
			// no recording.
			if(grantResults.length==0)
				return;
			// Both results, storage and camera, must be granted before recording starts.
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED
					&& grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(this, R.string.permission_get_success, Toast.LENGTH_SHORT).show();
				startRecord();
			} else {
				// A denial only shows a toast, and this screen stays open with nothing started.
				Toast.makeText(this, R.string.permission_get_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
