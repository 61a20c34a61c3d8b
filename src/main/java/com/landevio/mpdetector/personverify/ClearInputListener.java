package com.landevio.mpdetector.personverify;

import android.view.View;

class ClearInputListener implements View.OnClickListener {
	final PersonVerifyActivity activity;
	ClearInputListener(PersonVerifyActivity a) {
        this.activity = a;
    }
    
    @Override
    public void onClick(View v) {
    	activity.stepOneText.setText("");
		activity.stepTwoText.setText("");
		activity.stepThreeText.setText("");
		activity.advanceDirect();
    }
}
