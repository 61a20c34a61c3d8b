/*
 * Confirmation screen that shows a cropped card image, the bank name and the card number split
 * into editable digit groups, then returns the edited card JSON. onCreate reads the cardInfo JSON
 * and the image path from the launching intent, looks up views by resource name, and builds one
 * EditText per group. Each edit rewrites the cardnum field of the shared cardInfoJson by joining
 * all groups. VerifySubmitListener sends that JSON back to the caller under mBankCardInfo.
 */
package com.landevio.mpdetector.bankcardocr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.landevio.sdk.mpbasecore.util.MpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BankCardVerifyAcitivity extends Activity {
	private static final String className = BankCardVerifyAcitivity.class.getSimpleName();
	
	private ImageView sampleImage;
	private ImageView bgImage;
	private LinearLayout resultLayout;
	
	private Button submitButton;
	
	private TextView bankNameView;
	
	/**
	 * Package-private so VerifySubmitListener can replace it with the edited JSON text on submit.
	 */
	String cardInfo;
	
	private String smallImagePath;
	private String cardNum;
	private String bankName;
	
	/**
	 * Package-private and changed in place by CardNumWatcher; VerifySubmitListener serializes it,
	 * so edits to the digit groups reach the caller.
	 */
	JSONObject cardInfoJson;
	
	/**
	 * Used to resolve every view, layout and drawable by name through MpUtils.getResourceId; it
	 * must be set before setContentView and bindViews.
	 */
	private String packageName;
	
	private void bindViews(){
		
		sampleImage = (ImageView)this.findViewById(MpUtils.getResourceId(packageName, "id", "img_bankcard_sample"));
		bgImage = (ImageView)this.findViewById(MpUtils.getResourceId(packageName, "id", "img_bankcard_bg"));
		
		resultLayout = (LinearLayout)this.findViewById(MpUtils.getResourceId(packageName, "id", "ll_bankcarddetect_result"));
		
		bankNameView = (TextView)this.findViewById(MpUtils.getResourceId(packageName, "id", "tv_bankcardInfo_bankname"));
		
		submitButton = (Button)this.findViewById(MpUtils.getResourceId(packageName, "id", "btn_submit"));
		
		submitButton.setOnClickListener(new VerifySubmitListener(BankCardVerifyAcitivity.this));
	}
	
	/**
	 * One field per digit group, in card order; filled by fillDigitFields and read by both inner
	 * listeners.
	 */
	private EditText digitEdits[];
	
	class CardNumWatcher implements TextWatcher{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Joins every group in order, so editing any one field rewrites the whole number;
			// groups 6222, 0212, 3456 and 7890 give 6222021234567890.
			String cardNumStr = "";
			for (int i = 0; i< digitEdits.length; i++){
				cardNumStr = cardNumStr + digitEdits[i].getText().toString();
			}
			try {
				cardInfoJson.put("cardnum", cardNumStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	@SuppressLint("NewApi")
	private void fillDigitFields(String cardNum){
		int cardNumLen = cardNum.length();
		String digits[] = null;
		
		// Grouping depends on length. Up to 12 digits stay in one field, 13 to 16 become four
		// groups with the last taking the rest, and 17 to 20 become five groups. For the 19 digits
		// 6222021234567890123 the groups are 6222, 0212, 3456, 7890 and 123.
		if( cardNumLen<= 12 ){
			bgImage.setBackgroundResource(MpUtils.getResourceId(packageName, "drawable", "mp_bankcarddetect_num_one"));
			digits = new String[1];
			digits[0] = cardNum;
		}
		else if( cardNumLen > 12 && cardNumLen <= 16){
			bgImage.setBackgroundResource(MpUtils.getResourceId(packageName, "drawable", "mp_bankcarddetect_num_four"));
			digits = new String[4];
			digits[0] = cardNum.substring(0, 4);
			digits[1] = cardNum.substring(4, 8);
			digits[2] = cardNum.substring(8, 12);
			digits[3] = cardNum.substring(12, cardNumLen);
		} 
		else if( cardNumLen > 16 && cardNumLen <= 20) {
			bgImage.setBackgroundResource(MpUtils.getResourceId(packageName, "drawable", "mp_bankcarddetect_num_five"));
			digits = new String[5];
			digits[0] = cardNum.substring(0, 4);
			digits[1] = cardNum.substring(4, 8);
			digits[2] = cardNum.substring(8, 12);
			digits[3] = cardNum.substring(12, 16);
			digits[4] = cardNum.substring(16, cardNumLen);
		}
		
		digitEdits = new EditText[digits.length];
		// One watcher serves all fields, since it rebuilds the number from the whole array rather
		// than from the changed field.
		CardNumWatcher cardNumWatcher = new CardNumWatcher();
		LayoutParams digitFieldLp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, 1.0f);
		for (int i = 0; i < digits.length; i++){
			digitEdits[i] = new EditText(BankCardVerifyAcitivity.this);
			digitEdits[i].setLayoutParams(digitFieldLp);
			digitEdits[i].setGravity(Gravity.CENTER);
			// The text is set before the four-digit length filter and the watcher are added, so
			// the first groups are not cut and are not reported as an edit.
			digitEdits[i].setText(digits[i]);
			digitEdits[i].setFilters(new InputFilter[]{ new InputFilter.LengthFilter(4)});
			// Only the digits 0 to 9 can be typed into a group.
			digitEdits[i].setKeyListener(DigitsKeyListener.getInstance("0123456789") );
			
			// The cursor stays hidden until a field is tapped; CursorShowListener then shows it in
			// every group.
			digitEdits[i].setFocusable(false);
			digitEdits[i].setFocusableInTouchMode(true); 
			digitEdits[i].setCursorVisible(false);
			digitEdits[i].setOnClickListener(new CursorShowListener());
			
			// Removes the default EditText background from each group field.
			digitEdits[i].setBackground(null);
			
			digitEdits[i].addTextChangedListener(cardNumWatcher);
			
			// Groups are added to resultLayout in order and share weight-1 layout params, so they
			// split the spare width equally.
			resultLayout.addView(digitEdits[i]);
		}
		resultLayout.invalidate();
	}
	
	class CursorShowListener implements View.OnClickListener{
		@Override
		public void onClick(View v){
			for (int i = 0; i < digitEdits.length; i++){
				digitEdits[i].setCursorVisible(true);
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保存亮屏
		
		// Must come before setContentView and bindViews, which look up resources by name with it.
		packageName = this.getApplicationContext().getPackageName();
		
		setContentView(MpUtils.getResourceId(packageName, "layout", "mp_bankcardverify_activity"));
		
		Intent intent = getIntent();
		cardInfo = intent.getStringExtra("cardInfo");
		
		smallImagePath = intent.getStringExtra("pathBankCardSmall");
		
		try {
			// Stays the same object for the life of the screen: the watcher edits it and the
			// submit listener returns it.
			cardInfoJson = new JSONObject(cardInfo);
			cardNum = (String)cardInfoJson.get("cardnum");
			bankName = (String)cardInfoJson.get("bankname");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		this.bindViews();
		
		Bitmap smallBm = BitmapFactory.decodeFile(smallImagePath);
		sampleImage.setImageBitmap(smallBm);
		
		// Spaces are removed first so grouping counts only digits; "6222 0212 3456 7890" becomes
		// 16 characters and so four groups.
		fillDigitFields(cardNum.replace(" ", "").trim());
		
		bankNameView.setText(bankName);
	}
	
}
