/*
 * Closes the owning MainNewActivity by calling finish when the view is clicked.
 */
package com.landevio.mpdetector.rvsp;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final MainNewActivity activity;
	FinishClickListener(MainNewActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		activity.finish();
	}

}
