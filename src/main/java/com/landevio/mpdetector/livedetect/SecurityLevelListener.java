/*
 * Handles changes in the security radio group on the settings screen. The high button sets
 * securityLevel to 1 and the common button sets it to 0, and both hide the parameter panel. Any
 * other checked button shows the panel and leaves securityLevel at its previous value.
 */
package com.landevio.mpdetector.livedetect;

import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;

import com.landevio.mpdetector.R;

class SecurityLevelListener implements RadioGroup.OnCheckedChangeListener {
    final LiveDetectSettingActivity activity;

    SecurityLevelListener(LiveDetectSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.btnSecurityHigh) {
            Log.i("radiogroup", "high=" + checkedId);
            activity.securityLevel = 1;
            activity.paramsLayout.setVisibility(View.GONE);
        } else if (checkedId == R.id.btnSecurityCommon) {
            activity.securityLevel = 0;
            activity.paramsLayout.setVisibility(View.GONE);
        } else {
            activity.paramsLayout.setVisibility(View.VISIBLE);
        }
    }
}
