/*
 * Click handler on the settings button that starts SettingActivity, using the risk-control
 * activity's stored context.
 */
package com.landevio.mpdetector.riskcontrol;

import android.content.Intent;
import android.view.View;

//点击启动设置界面
class SettingOpenListener implements View.OnClickListener{
	final RiskControlActivity activity;
	SettingOpenListener(RiskControlActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v){
		Intent intent = new Intent(activity.context, SettingActivity.class);
		activity.startActivity(intent);	
	}
}
