/*
 * Opens RiskControlActivity and passes it the name, ID card number and phone taken from the result
 * activity's requestParams.
 */
package com.landevio.mpdetector.personverify;

import android.content.Intent;
import android.view.View;

import com.landevio.mpdetector.riskcontrol.RiskControlActivity;

class RiskControlListener implements View.OnClickListener {
	final PersonVerifyResultActivity activity;
	RiskControlListener(PersonVerifyResultActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
    	Intent intent = new Intent(activity.context, RiskControlActivity.class);
		// A key missing from requestParams is sent as a null extra rather than being left out.
		intent.putExtra("name", activity.requestParams.get("name"));
		intent.putExtra("idCardNum", activity.requestParams.get("idCardNum"));
		intent.putExtra("phone", activity.requestParams.get("phone"));
		activity.startActivity(intent);
    }
}
