/*
 * Handles the toggle on the 1-vs-1 face screen. It switches the image-type label between its two
 * ID-photo texts and saves the inverse of the checked state as the boolean preference "isnoCover".
 */
package com.landevio.mpdetector.facesearch1vs1;

import android.widget.CompoundButton;

import com.landevio.sdk.mpbasecore.util.MpUtils;

class CoverTypeChangeListener implements CompoundButton.OnCheckedChangeListener {

    final MPFaceSearch1vs1Activity activity;

    CoverTypeChangeListener(MPFaceSearch1vs1Activity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.mTv_img_type.setText(isChecked ? "证件照带网纹" : "证件照不带网纹");
        // The value is stored inverted: checked saves false, unchecked saves true.
        MpUtils.saveBoolean(activity.mContext, "isnoCover", Boolean.valueOf(!isChecked));
    }
}
