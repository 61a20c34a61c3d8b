package com.landevio.mpdetector.personverify;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissListener implements View.OnClickListener {
	final PersonVerifyActivity activity;
	private final PopupWindow popupWindow;
	PopupDismissListener(PersonVerifyActivity a, PopupWindow dialog) {
        this.activity = a;
        this.popupWindow = dialog;
    }
    
    @Override
    public void onClick(View v) {
    	popupWindow.dismiss();
    }
}
