/*
 * Closes the verify screen when its view is clicked, by finishing the owning activity.
 */
package com.landevio.mpdetector.personverify;

import android.view.View;

class FinishClickListener implements View.OnClickListener
{
    final PersonVerifyActivity activity;
    FinishClickListener(PersonVerifyActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
    	this.activity.finish();
    }
}
