/*
 * Settings screen whose two radio buttons choose the bank card capture method stored under
 * bankcard_ocr_method. setupViews checks the button that matches the stored value, with true or
 * unset meaning local. Only after that does it attach OcrMethodCheckListener to save later
 * changes.
 */
package com.landevio.mpdetector.bankcardocr;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.landevio.mpdetector.R;
import com.landevio.sdk.mpbasecore.util.MpUtils;

public class BankcardSettingActivity extends Activity {
	/**
	 * Same key that BankCardDetectLocalActivity reads before each launch.
	 */
	private final String ocrMethodKey = "bankcard_ocr_method";
	private RadioGroup radioGroup;
	
	private void setupViews() {
		Button backButton = (Button)this.findViewById(R.id.btnBack);
		backButton.setOnClickListener(new SettingBackListener(BankcardSettingActivity.this));
		radioGroup = (RadioGroup)this.findViewById(R.id.radioGroupSet);
		RadioButton radioLocal = (RadioButton)this.findViewById(R.id.radioLocal);
		RadioButton radioRemote = (RadioButton)this.findViewById(R.id.radioRemote);
		if (MpUtils.getBooleanDefaultTrue(this, ocrMethodKey)){
			radioLocal.setChecked(true);
		} else {
			radioRemote.setChecked(true);
		}
		// Attached after setChecked, so showing the current choice does not write the preference
		// again.
		radioGroup.setOnCheckedChangeListener(new OcrMethodCheckListener(BankcardSettingActivity.this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mp_bankcard_setting_activity);
		setupViews();
	}
}
