/*
 * Saves the capture method chosen on the settings screen. The local radio stores true and the
 * remote radio stores false under bankcard_ocr_method, the key BankCardDetectLocalActivity reads
 * before each launch. Any other id is ignored.
 */
package com.landevio.mpdetector.bankcardocr;

import android.widget.RadioGroup;

import com.landevio.mpdetector.R;
import com.landevio.sdk.mpbasecore.util.MpUtils;

class OcrMethodCheckListener implements RadioGroup.OnCheckedChangeListener {

    final BankcardSettingActivity activity;

    OcrMethodCheckListener(BankcardSettingActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch(checkedId) {
		case R.id.radioLocal:
			MpUtils.saveBoolean(activity, "bankcard_ocr_method", Boolean.valueOf(true));
			break;
		case R.id.radioRemote:
			MpUtils.saveBoolean(activity, "bankcard_ocr_method", Boolean.valueOf(false));
			break;
		}
	}
}
