/*
 * Ties the agreement checkbox to the verify screen's submit button. Checking it shows the bg_btn
 * drawable, makes the button clickable and sets activity.initialized; unchecking shows
 * bg_btn_nopress and clears both.
 */
package com.landevio.sdk.ext;

import android.widget.CompoundButton;

import com.landevio.sdk.mpbasecore.util.MpUtils;

class AgreementCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final MPBankCardVerifyAcitivity activity;

    AgreementCheckedListener(MPBankCardVerifyAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.submitButton.setBackgroundResource(
                    MpUtils.getResourceId(activity.packageName, "drawable", "bg_btn"));
            activity.submitButton.setClickable(true);
            // VerifySubmitClickListener sends a result only while this flag is true, so it must
            // change together with the button's clickability.
            activity.initialized = true;
        } else {
            activity.submitButton.setBackgroundResource(
                    MpUtils.getResourceId(activity.packageName, "drawable", "bg_btn_nopress"));
            activity.submitButton.setClickable(false);
            activity.initialized = false;
        }
    }
}
