/*
 * Click handler that closes the risk-control input screen by finishing the activity it holds.
 */
package com.landevio.mpdetector.riskcontrol;

import android.view.View;

//点击返回
class BackClickListener implements View.OnClickListener{
	final RiskControlActivity activity;

	BackClickListener(RiskControlActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
		
	}
	
}
