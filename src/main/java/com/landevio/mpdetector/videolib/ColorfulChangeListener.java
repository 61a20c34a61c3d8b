/*
 * Writes the new on/off state of the switch it is attached to into the shared preference store
 * under "pref_colorful".
 */
package com.landevio.mpdetector.videolib;

import android.widget.CompoundButton;

class ColorfulChangeListener implements CompoundButton.OnCheckedChangeListener {
	final VideoLibSettingParamsActivity activity;
	ColorfulChangeListener(VideoLibSettingParamsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The value is written on every change, so there is nothing to save when the screen
		// closes.
		VideoLibSettingParamsActivity.putPrefBoolean(activity, "pref_colorful", isChecked);
	}

}
