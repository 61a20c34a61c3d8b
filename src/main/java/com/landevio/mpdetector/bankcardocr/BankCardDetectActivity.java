/*
 * Screen that gets bank card data by starting a recognizer activity, sending its reply through a
 * confirmation screen, and then showing the confirmed fields. checkPermissionAndStart runs on
 * create and again from the start button. It either asks for camera and storage access or launches
 * the recognizer directly, and the permission callback launches it once camera access is granted.
 * onActivityResult handles replies in two stages keyed by request code: the capture reply goes to
 * BankCardVerifyAcitivity, and the JSON that screen returns fills the six text views.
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
import android.widget.TextView;
import android.widget.Toast;

import com.landevio.mpdetector.R;
import com.landevio.sdk.ext.MPBankCardOCRDetectLandActivity;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BankCardDetectActivity extends Activity{
	private static final String className = BankCardDetectActivity.class.getSimpleName();
	private Button backButton;
	private Button startButton;
	
	private TextView cardNumView;
	private TextView bankNameView;
	private TextView cardTypeView;
	private TextView bankNumView;
	private TextView cardNameView;
	private TextView validateView;
	
	private String bankCardInfo;
	/**
	 * Built once when the class loads and passed to the recognizer unchanged as its savePath
	 * extra.
	 */
	private static final String bankcardSaveDir = Environment.getExternalStorageDirectory() + "/CardDetector/APP/BankcardDetect/";  //默认保存目录
	
	private String devCode = "YOUR_DEV_CODE";
	
	
	private void bindViews(){
		this.backButton = (Button)this.findViewById(R.id.btn_back); 
		this.cardNumView = (TextView)this.findViewById(R.id.tv_bankcarddetect_cardnum);
		this.bankNameView = (TextView)this.findViewById(R.id.tv_bankcarddetect_bankname);
		this.bankNumView = (TextView)this.findViewById(R.id.tv_bankcarddetect_banknum);
		this.cardNameView = (TextView)this.findViewById(R.id.tv_bankcarddetect_cardname);
		this.cardTypeView = (TextView)this.findViewById(R.id.tv_bankcarddetect_cardtype);
		this.validateView = (TextView)this.findViewById(R.id.tv_bankcarddetect_validate);
		this.startButton = (Button)this.findViewById(R.id.btn_bankcarddetect_start);
		
	}
	
	private void bindListeners(){
		//返回按钮，退出当前页面
		backButton.setOnClickListener(new FinishClickListener(BankCardDetectActivity.this));
		//拍摄按钮，调用摄像头拍摄银行卡
		startButton.setOnClickListener(new ScanClickListener(BankCardDetectActivity.this));
	}
	
	
	/**
	 * Package-private so ScanClickListener can call it. On API 23 and later with CAMERA not yet
	 * granted, it asks for CAMERA and WRITE_EXTERNAL_STORAGE together and returns, leaving the
	 * launch to onRequestPermissionsResult. In every other case it launches at once.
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
	
	/**
	 * Runtime grants exist only from Marshmallow (API 23); on older releases manifest permissions
	 * are granted at install, so no request is made.
	 */
	private static boolean isRuntimePermissionNeeded(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
	
	/**
	 * Starts the recognizer under RESULT_PHOTO so its reply reaches the first stage of
	 * onActivityResult.
	 */
	private void launchRecognizer() {
		Intent PhotoIntent = new Intent (BankCardDetectActivity.this, MPBankCardOCRDetectLandActivity.class);
		PhotoIntent.putExtra("devCode", devCode);
		PhotoIntent.putExtra("savePath", bankcardSaveDir);
		
		PhotoIntent.putExtra("apikey", "YOUR_API_KEY");
		// 识别服务地址取自服务器设置，未设置时用默认地址
		String serverIpPort = MpUtils.getString(this, "serverIpPort");
		PhotoIntent.putExtra("requesturl", TextUtils.isEmpty(serverIpPort) ? "https://ocr.service.example/imageRecognition/serviceAlgForFile"
				: "http://" + serverIpPort + "/imageRecognition/serviceAlgForFile");
		
		startActivityForResult(PhotoIntent, RESULT_PHOTO);
	}
	
	/**
	 * Only callbacks carrying this code are handled in onRequestPermissionsResult; all others are
	 * ignored.
	 */
	private static final int REQUEST_PERMISSION_CAMERA = 257;
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty result array counts as no answer, so nothing is launched.
		if(requestCode != REQUEST_PERMISSION_CAMERA || grantResults.length == 0) {
			return;
		}
		// Only the first entry, CAMERA, decides whether to launch; the storage result at index 1
		// is not checked.
		if( grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			Toast.makeText(BankCardDetectActivity.this, R.string.permission_get_success, Toast.LENGTH_SHORT).show();
			launchRecognizer();
		} else {
			Toast.makeText(BankCardDetectActivity.this, R.string.permission_get_failed, Toast.LENGTH_SHORT).show();
		}
	}
	
	private static final int RESULT_PHOTO = 1024;
	private static final int RESULT_VERIFY = 1025;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		//拍摄完成后，解析银行卡图像
		case RESULT_PHOTO:
			switch (resultCode) {
			// Only RESULT_OK is handled; any other reply leaves the screen as it is.
			case RESULT_OK: {
				//校验银行卡数据
				Intent returnVerifyIntent = new Intent (BankCardDetectActivity.this, BankCardVerifyAcitivity.class);
				// The four extras are copied by name from the recognizer reply; the verify screen
				// reads cardInfo and pathBankCardSmall.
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
				// The verify screen returns the card JSON under this key, including any digits the
				// user corrected.
				bankCardInfo =  data.getStringExtra("mBankCardInfo");
				Logger.debug(className ,"================================mBankCardInfo:" + bankCardInfo);
				
				try {
					// Each get throws JSONException on a missing key, which skips the remaining
					// setText calls; views set before that key keep their new text.
					JSONObject cardinfoJson = new JSONObject(bankCardInfo);
					cardNumView.setText((String)cardinfoJson.get("cardnum"));
					bankNameView.setText((String)cardinfoJson.get("bankname"));
					bankNumView.setText((String)cardinfoJson.get("banknum"));
					cardNameView.setText((String)cardinfoJson.get("cardname"));
					cardTypeView.setText((String)cardinfoJson.get("cardtype"));
					validateView.setText((String)cardinfoJson.get("validate"));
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
		
		// Must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保存亮屏
		
		setContentView(R.layout.mp_bankcarddetect_activity_main);
		
		this.bindViews();
		this.bindListeners();
		
		// Starts the capture flow right away, without waiting for the start button.
		this.checkPermissionAndStart();
	}
	
}
