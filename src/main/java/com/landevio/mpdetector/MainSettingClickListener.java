/*
 * Opens MPSettingActivity from the home screen's settings button, which initViews shows only when
 * the isLogoShow resource is "yes".
 */
package com.landevio.mpdetector;

import android.content.Intent;
import android.view.View;

/**
 * @Description: 设置界面
 */
class MainSettingClickListener implements View.OnClickListener {
	final MainActivity activity;

	MainSettingClickListener(MainActivity mainactivity) {
		activity = mainactivity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, MPSettingActivity.class);
		activity.startActivity(intent);
	}
}
