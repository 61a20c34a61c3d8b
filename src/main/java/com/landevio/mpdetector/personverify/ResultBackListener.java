/*
 * Closes the result screen when its view is clicked, by finishing the owning activity.
 */
package com.landevio.mpdetector.personverify;

import android.view.View;

class ResultBackListener implements View.OnClickListener {
	final PersonVerifyResultActivity activity;
	ResultBackListener(PersonVerifyResultActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
    	activity.finish();
    }
}
