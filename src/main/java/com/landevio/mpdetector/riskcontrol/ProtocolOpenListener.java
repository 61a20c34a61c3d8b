/*
 * Click handler on the protocol text that opens ProtocolActivity, passing a string extra named
 * "flag" with the value "risk".
 */
package com.landevio.mpdetector.riskcontrol;

import android.content.Intent;
import android.view.View;

import com.landevio.sdk.ext.personverify.ProtocolActivity;

//点击启动协议界面
class ProtocolOpenListener implements View.OnClickListener{
	final RiskControlActivity activity;
	ProtocolOpenListener(RiskControlActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v){
		Intent intent = new Intent(activity.context, ProtocolActivity.class);
		intent.putExtra("flag", "risk");
		activity.startActivity(intent);	
	}
}
