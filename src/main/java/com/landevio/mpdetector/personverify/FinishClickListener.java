package com.landevio.mpdetector.personverify;

import android.view.View;

class FinishClickListener implements View.OnClickListener
{
    final PersonVerifyActivity activity;
    FinishClickListener(PersonVerifyActivity a) {
        this.activity = a;
    }
    
    @Override
    public void onClick(View v) {
    	this.activity.finish();
    }
}
