/*
 * Checks that all three step fields are filled before calling the activity's openGuide; otherwise
 * it only shows a toast.
 */
package com.landevio.mpdetector.personverify;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

class SubmitListener implements View.OnClickListener {
	final PersonVerifyActivity activity;
	SubmitListener(PersonVerifyActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
    	String stepOne = activity.stepOneText.getText().toString().trim();
    	String stepTwo = activity.stepTwoText.getText().toString().trim();
    	String stepThree = activity.stepThreeText.getText().toString().trim();
    	// The fields are trimmed first, so a field that holds only whitespace counts as empty and
    	// blocks the guide.
    	if (TextUtils.isEmpty(stepOne) || TextUtils.isEmpty(stepTwo) || TextUtils.isEmpty(stepThree)) {
    		Toast.makeText(activity.context, "",Toast.LENGTH_SHORT).show();
		} else {
    		activity.openGuide();
		}
    }
}
