/*
 * Blanks all three step fields of the verify screen and then hands control to the activity's
 * advanceDirect.
 */
package com.landevio.mpdetector.personverify;

import android.view.View;

class ClearInputListener implements View.OnClickListener {
	final PersonVerifyActivity activity;
	ClearInputListener(PersonVerifyActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
    	activity.stepOneText.setText("");
		activity.stepTwoText.setText("");
		activity.stepThreeText.setText("");
		// This is called only after all three fields have been emptied.
		activity.advanceDirect();
    }
}
