/*
 * Persists each toggle of its switch as the boolean "pref_timemark" in the shared preference
 * store.
 */
package com.landevio.mpdetector.videolib;

import android.widget.CompoundButton;

class TimeMarkChangeListener implements CompoundButton.OnCheckedChangeListener {
	final VideoLibSettingParamsActivity activity;
	TimeMarkChangeListener(VideoLibSettingParamsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Written at once on every change, so the screen needs no save step.
		VideoLibSettingParamsActivity.putPrefBoolean(activity, "pref_timemark", isChecked);
	}

}
