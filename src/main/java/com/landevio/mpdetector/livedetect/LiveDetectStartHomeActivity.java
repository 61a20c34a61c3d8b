/*
 * Home screen with a silent-detection button and an action-detection button; the action button
 * sets mode 0 before the shared permission check. Detection starts as in checkPermissionAndStart:
 * on API 23 and up all three permissions must be granted first, and then the SDK activity for the
 * current mode is launched with request code 200. Action detection can take its action list from
 * shared preferences as comma-separated codes. An OK result is shown through
 * LiveDetectResultActivity, and this screen stays open afterwards.
 */
package com.landevio.mpdetector.livedetect;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.landevio.sdk.ext.MPLiveDetectActivity;
import com.landevio.sdk.ext.MPLiveSilentDetectActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;


public class LiveDetectStartHomeActivity extends Activity {
	private static final String[] modeNames = new String[] {
		"静默活体检测", "动作活体检测"
	};

	private Button silentButton;
	private Button actionButton;
	private String savePath;

	/**
	 * Defaults to 1 (local silent); ActionLiveClickListener sets it to 0.
	 */
	int mode = 1;
	private final String preferenceName = "live_preferece";
	private final String methodKey = "live_method";
	/**
	 * Preference key holding the comma-separated action codes that startActionDetect reads.
	 */
	private final String actionsKey = "live_actions";

	private ImageView settingButton;

	/**
	 * Reads the keys result, imagepath and imagelive01. A missing key throws JSONException, which
	 * is caught, so nothing opens. A result of -2 toasts and still opens the result screen.
	 */
	private void showResult(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject obj = new JSONObject(result);
				int liveret_value = obj.getInt("result");
				if (liveret_value == -2) {
					Toast.makeText(this, "网络连接失败，请重新检测", Toast.LENGTH_SHORT).show();
				}
				String imagepath = obj.getString("imagepath");
				String imgsrc = obj.getString("imagelive01");
				String imgpath = !TextUtils.isEmpty(imagepath) ? (imagepath + imgsrc) : "";

				Intent intent = new Intent(this, LiveDetectResultActivity.class);
				intent.putExtra("result", liveret_value);
				intent.putExtra("filePath", imgpath);

				startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	private void initViews() {
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new StartHomeBackListener(this));

		settingButton = (ImageView) findViewById(R.id.ivSet);
		settingButton.setOnClickListener(new StartHomeSettingListener(this));

		silentButton = (Button) findViewById(R.id.btnSilent);
		silentButton.setOnClickListener(new StartHomeMethodListener(this));

		actionButton = (Button) findViewById(R.id.btnActionLive);
		actionButton.setOnClickListener(new ActionLiveClickListener(this));

	}

	/**
	 * Only this launch passes maximagesize, set to 153600.
	 */
	private void startSilentDetect() {

		Intent intent = new Intent(this, MPLiveSilentDetectActivity.class);
		intent.putExtra("saveflag", 1);
		intent.putExtra("remotesilent", false);
		intent.putExtra("maximagesize", 153600);
		savePath = Environment.getExternalStorageDirectory().getPath() + "/Landevio/APP/livefaceDetect/";
		intent.putExtra("savepath", savePath);
		intent.putExtra("voiceflag", false);
		startActivityForResult(intent, 200);

	}

	/**
	 * Differs from startSilentDetect in setting remotesilent to true and in not passing
	 * maximagesize.
	 */
	private void startRemoteSilentDetect() {

		Intent intent = new Intent(this, MPLiveSilentDetectActivity.class);
		intent.putExtra("saveflag", 1);
		intent.putExtra("remotesilent", true);
		savePath = Environment.getExternalStorageDirectory().getPath() + "/Landevio/APP/livefaceDetect/";
		intent.putExtra("savepath", savePath);
		intent.putExtra("voiceflag", false);
		startActivityForResult(intent, 200);

	}

	final void checkPermissionAndStart() {

		if (needsRuntimePermission()) {
			// Audio, camera and storage permissions all gate the request and the later start.
			if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
					|| checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
					|| checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO);
				// The answer comes back through onRequestPermissionsResult, which calls
				// startDetectByMode only if every permission was granted.
				requestPermissions(
						new String[] { Manifest.permission.RECORD_AUDIO,
								Manifest.permission.CAMERA,
								Manifest.permission.WRITE_EXTERNAL_STORAGE },
						REQUEST_PERMISSION_CODE);
			} else {
				startDetectByMode();
			}
		} else {

			startDetectByMode();
		}
	}

	/**
	 * Any mode other than 0, 1 or 2 starts nothing.
	 */
	private void startDetectByMode() {

		if (mode == 0) {
			startActionDetect();
		} else if (mode == 1) {
			startSilentDetect();
		} else if (mode == 2) {
			startRemoteSilentDetect();
		}

	}

	private final static int REQUEST_PERMISSION_CODE = 0;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case REQUEST_PERMISSION_CODE:
			// An empty array, as from an interrupted request, does nothing; allGranted would
			// return true for it, so this check must come first.
			if (grantResults.length == 0)
				return;
			if (allGranted(grantResults)) {
				Toast.makeText(this, R.string.permission_get_success, Toast.LENGTH_SHORT).show();
				startDetectByMode();

			} else {
				Toast.makeText(this, R.string.permission_get_failed, Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Stops at the first entry that is not granted; for example, {0, -1, 0} returns false at the
	 * second entry.
	 */
	private static boolean allGranted(int[] grantResults) {
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	private static boolean needsRuntimePermission() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return true;
		} else
			return false;

	}

	/**
	 * Action detection with a 15 action timeout, shake limit 2.5, angle limit 10, security level 2
	 * and voice on. The save folder name ends with a 12-digit yyMMddHHmmss stamp, so each run gets
	 * its own folder.
	 */
	public void startActionDetect() {
		Intent intent = new Intent(this, MPLiveDetectActivity.class);

		intent.putExtra("actiontimeout", 15);

		intent.putExtra("saveflag", 1);

		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyMMddHHmmss");
		String date = sdf.format(new Date());
		savePath = Environment.getExternalStorageDirectory().getPath()
				+ "/Landevio/APP/livedetect/livedetect" + date + File.separator;

		intent.putExtra("savepath", savePath);
		intent.putExtra("limitshake", 2.5f);
		intent.putExtra("limitangle", 10);
		intent.putExtra("remoteflag", false);
		intent.putExtra("securitylevel", 2);
		intent.putExtra("voiceflag", true);

		// An empty or missing preference skips the block below, and the intent then has neither
		// actioncount nor an action sequence.
		String actionstring = readPreferenceString(this, actionsKey);

		if (!TextUtils.isEmpty(actionstring)) {

			String[] actions = actionstring.split(",");
			// Only two to four actions are accepted. "0,3" passes, while "1" or a list of five
			// codes shows the error toast and returns without launching.
			if (actions.length < 2 || actions.length > 4) {

				Toast.makeText(this, getResources().getString(R.string.mp_live_error_actionnum), Toast.LENGTH_SHORT).show();
				return;
			}

			intent.putExtra("actioncount", actions.length);
			// each action id is followed by the value 1
			int[] actionArray = new int[actions.length * 2];
			// Worked example: "0,3" gives actioncount 2 and the array {0, 1, 3, 1}. Each entry
			// must parse as an int, or NumberFormatException is thrown here.
			for (int i = 0; i < actions.length; i++) {
				actionArray[i * 2] = Integer.parseInt(actions[i]);
				actionArray[i * 2 + 1] = 1;
			}

			intent.putExtra("actionsequeue", actionArray);

		}

		startActivityForResult(intent, 200);
	}

	public boolean readPreferenceBoolean(Context context, String key) {

		SharedPreferences sp = context.getSharedPreferences(preferenceName, Activity.MODE_PRIVATE);
		return sp.getBoolean(key, true);

	}

	public String readPreferenceString(Context context, String key) {

		SharedPreferences sp = context.getSharedPreferences(preferenceName, Activity.MODE_PRIVATE);
		// Returns an empty string when the key is absent.
		return sp.getString(key, "");

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 200:

			switch (resultCode) {
			case RESULT_OK:

				String result = data.getStringExtra("result");
				showResult(result);

				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mp_live_start_home_activity);

		initViews();

	}

}
