/*
 * Click handler that closes the risk result screen by finishing the activity it was given.
 */
package com.landevio.mpdetector.riskcontrol;

import android.view.View;

//点击返回
class ResultBackClickListener implements View.OnClickListener{
	final RiskControlResultActivity activity;

	ResultBackClickListener(RiskControlResultActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
	
}
