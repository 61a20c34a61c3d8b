/*
 * Click handler that closes the settings screen by finishing the activity it holds.
 */
package com.landevio.mpdetector.riskcontrol;

import android.view.View;

//点击返回
class SettingBackClickListener implements View.OnClickListener{
	final SettingActivity activity;

	SettingBackClickListener(SettingActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
	
}
