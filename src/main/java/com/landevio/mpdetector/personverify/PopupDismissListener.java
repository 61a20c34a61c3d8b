/*
 * Dismisses the popup window it was built with when the attached view is clicked.
 */
package com.landevio.mpdetector.personverify;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissListener implements View.OnClickListener {
	final PersonVerifyActivity activity;
	private final PopupWindow popupWindow;
	PopupDismissListener(PersonVerifyActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }
    
    @Override
    public void onClick(View v) {
    	popupWindow.dismiss();
    }
}
