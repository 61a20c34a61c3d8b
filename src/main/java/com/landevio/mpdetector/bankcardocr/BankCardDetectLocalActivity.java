/*
 * Bank card screen with two capture paths, chosen by a boolean preference that the settings screen
 * also uses. When the preference is true or unset, one recognizer returns the card JSON directly
 * and the five text views are filled from it. When it is false, a second recognizer's reply goes
 * through BankCardVerifyAcitivity first, and only the confirmed number and bank name are shown.
 * Capture starts from the start button through checkPermissionAndStart. The settings icon opens
 * BankcardSettingActivity, and its choice is read again on each launch.
 */
package com.landevio.mpdetector.bankcardocr;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.landevio.mpdetector.R;
import com.landevio.sdk.ext.MPBankCardDetectActivity;
import com.landevio.sdk.ext.MPBankCardOCRDetectActivity;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BankCardDetectLocalActivity extends Activity{
	private Button backButton;
	private Button startButton;
	/**
	 * Opens the settings screen; its listener is set in bindViews, not in bindListeners.
	 */
	private ImageView settingButton;
	
	private TextView cardNumView;
	private TextView bankNameView;
	private TextView cardTypeView;
	private TextView bankNumView;
	private TextView cardNameView;
	
	/**
	 * Holds the latest JSON string from either result path; replaced on each successful return.
	 */
	private String resultInfo;
	
	private static final String saveDir = Environment.getExternalStorageDirectory() + "/CardDetector/APP/BankcardDetect/";  //默认保存目录
	
	/**
	 * Same key that BankcardSettingActivity and OcrMethodCheckListener use, so a choice made there
	 * changes which branch launchRecognizer takes.
	 */
	private final String ocrMethodKey = "bankcard_ocr_method";
	private String devCode = "YOUR_DEV_CODE";
	
	private void bindViews(){
		this.backButton = (Button)this.findViewById(R.id.btn_back); 
		this.cardNumView = (TextView)this.findViewById(R.id.tv_bankcarddetect_cardnum);
		// Each text view is emptied right after lookup, so no layout text shows before a result
		// arrives.
		this.cardNumView.setText("");
		this.bankNameView = (TextView)this.findViewById(R.id.tv_bankcarddetect_bankname);
		this.bankNameView.setText("");
		this.cardTypeView = (TextView)this.findViewById(R.id.tv_bankcarddetect_cardtype);
		this.cardTypeView.setText("");
		this.bankNumView = (TextView)this.findViewById(R.id.tv_bankcarddetect_banknum);
		this.bankNumView.setText("");
		this.cardNameView = (TextView)this.findViewById(R.id.tv_bankcarddetect_cardname);
		this.cardNameView.setText("");
		this.startButton = (Button)this.findViewById(R.id.btn_bankcarddetect_start);
		this.settingButton = (ImageView) this.findViewById(R.id.ivSet);
		this.settingButton.setOnClickListener(new SettingClickListener(BankCardDetectLocalActivity.this));
	}
	
	private void bindListeners(){
		//返回按钮，退出当前页面
		backButton.setOnClickListener(new LocalFinishClickListener(BankCardDetectLocalActivity.this));
		//拍摄按钮，调用摄像头拍摄银行卡
		startButton.setOnClickListener(new LocalScanClickListener(BankCardDetectLocalActivity.this));
	}
	
	
	/**
	 * Here it is called only from the start button, not on create. When a grant is still needed,
	 * the launch moves to onRequestPermissionsResult.
	 */
	final void checkPermissionAndStart() {
        if(isRuntimePermissionNeeded()) {
            if (PackageManager.PERMISSION_GRANTED != checkSelfPermission(Manifest.permission.CAMERA)) {
                shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
                // request permissions
                requestPermissions( new String[]{
                        Manifest.permission.CAMERA ,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, REQUEST_PERMISSION_CAMERA);
            }else {// already granted
                launchRecognizer();
            }
        }else {// below marshmallow
            launchRecognizer();
        }
    }
	
	private static boolean isRuntimePermissionNeeded(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
	
	private void launchRecognizer() {
		// getBooleanDefaultTrue counts an unset preference as true, so a fresh install takes the
		// first branch. The branch is decided again on every launch.
		if (MpUtils.getBooleanDefaultTrue(this, ocrMethodKey)){
			Intent PhotoIntent = new Intent (BankCardDetectLocalActivity.this, MPBankCardOCRDetectActivity.class);
			// This branch sends only the save directory and uses RESULT_PHOTO, whose reply is
			// shown directly with no confirmation screen.
			PhotoIntent.putExtra("savePath", saveDir);
			startActivityForResult(PhotoIntent, RESULT_PHOTO);
			} else {
				Intent PhotoIntent = new Intent (BankCardDetectLocalActivity.this, MPBankCardDetectActivity.class);
				// The second branch also sends the developer code, API key and service URL.
				PhotoIntent.putExtra("devCode", devCode);
				PhotoIntent.putExtra("savePath", saveDir);
				
				PhotoIntent.putExtra("apikey", "YOUR_API_KEY");
				// 识别服务地址取自服务器设置，未设置时用默认地址
				String serverIpPort = MpUtils.getString(this, "serverIpPort");
				PhotoIntent.putExtra("requesturl", TextUtils.isEmpty(serverIpPort) ? "https://ocr.service.example/imageRecognition/serviceAlgForFile"
						: "http://" + serverIpPort + "/imageRecognition/serviceAlgForFile");
				
				// RESULT_PHOTO_REMOTE routes the reply to the verify step instead of showing it
				// directly.
				startActivityForResult(PhotoIntent, RESULT_PHOTO_REMOTE);
			}
	}
	
	/**
	 * Same value as RESULT_VERIFY. They do not clash, because permission results and activity
	 * results arrive through different callbacks.
	 */
	private static final int REQUEST_PERMISSION_CAMERA = 1025;
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(requestCode != REQUEST_PERMISSION_CAMERA || grantResults.length == 0) {
			return;
		}
		// Only the CAMERA result at index 0 decides whether to launch.
		if( grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			Toast.makeText(BankCardDetectLocalActivity.this, "permission success", Toast.LENGTH_SHORT).show();
			launchRecognizer();
		} else {
			Toast.makeText(BankCardDetectLocalActivity.this, "permission fail", Toast.LENGTH_SHORT).show();
		}
	}
	
	private static final int RESULT_PHOTO = 1024;
	private static final int RESULT_VERIFY = 1025;
	private static final int RESULT_PHOTO_REMOTE = 1026;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		//拍摄完成后，解析银行卡图像
		case RESULT_PHOTO:
			switch (resultCode) {
			case RESULT_OK: {
			// Reads the lowercase cardinfo extra, a different key from the cardInfo extra read on
			// the remote path.
			resultInfo = data.getStringExtra("cardinfo");
			try {
				// A missing key throws at its get and skips the fields after it.
				JSONObject cardObj = new JSONObject(resultInfo);
				cardNumView.setText((String)cardObj.get("cardnum"));
				bankNameView.setText((String)cardObj.get("bankname"));
				cardTypeView.setText((String)cardObj.get("cardtype"));
				bankNumView.setText((String)cardObj.get("banknum"));
				cardNameView.setText((String)cardObj.get("cardname"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
			break;
			// Cancelling capture on this path closes the whole screen.
			case RESULT_CANCELED: {
			finish();
		}
			break;
		}
		break;
		//拍摄完成后，解析银行卡图像
		case RESULT_PHOTO_REMOTE:
		switch (resultCode) {
		case RESULT_OK: {
			//校验银行卡数据
			Intent returnVerifyIntent = new Intent (BankCardDetectLocalActivity.this, BankCardVerifyAcitivity.class);
			returnVerifyIntent.putExtra("cardInfo", data.getStringExtra("cardInfo"));
			returnVerifyIntent.putExtra("pathBankCardFront", data.getStringExtra("pathBankCardFront"));
			returnVerifyIntent.putExtra("pathBankCardCut", data.getStringExtra("pathBankCardCut"));
			returnVerifyIntent.putExtra("pathBankCardSmall", data.getStringExtra("pathBankCardSmall"));
			startActivityForResult(returnVerifyIntent, RESULT_VERIFY);
		}
			break;
		}
		break;
		case RESULT_VERIFY:
			switch (resultCode) {
			case RESULT_OK:{
				// Carries the JSON as confirmed, and possibly edited, on the verify screen.
				resultInfo =  data.getStringExtra("mBankCardInfo");
				Logger.debug("BankCardDetectActivity" ,"================================mBankCardInfo:" + resultInfo);
				
				try {
					JSONObject cardinfoJson = new JSONObject(resultInfo);
					cardNumView.setText((String)cardinfoJson.get("cardnum"));
					bankNameView.setText((String)cardinfoJson.get("bankname"));
					// The other three views are emptied so values from an earlier direct scan
					// don't stay next to the confirmed number and bank name.
					cardTypeView.setText("");
					bankNumView.setText("");
					cardNameView.setText("");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			}
			break;
		}
		
	}
	
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保存亮屏
		
		setContentView(R.layout.mp_bankcarddetect_activity_main);
		
		// No capture starts here, so the user can change the method in settings before pressing
		// start.
		this.bindViews();
		this.bindListeners();
	}
}
