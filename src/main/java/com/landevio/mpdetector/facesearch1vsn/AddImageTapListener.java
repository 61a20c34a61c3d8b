/*
 * Hidden tap gesture that turns the activity's imageReady flag on and off. That flag decides
 * whether the server and port input row is shown. Hiding the row also empties both text fields.
 */
package com.landevio.mpdetector.facesearch1vsn;

import android.view.View;

class AddImageTapListener implements View.OnClickListener {
	final MPAddImageActivity activity;

	AddImageTapListener(MPAddImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 监听点击
		if (activity.startTime == 0) {
			activity.startTime = System.currentTimeMillis();
			activity.clickCount = 0;
		}
		else if (System.currentTimeMillis() - activity.startTime < 500) {
			// startTime is not reset on counted taps, so all taps must fall within 500 ms of the
			// first. Taps at 0, 150, 300 and 450 ms raise clickCount to 3 and toggle the flag.
			// Later quick taps push the count past 3 and do nothing until a slow tap resets it.
			activity.clickCount += 1;
			if (activity.clickCount == 3) {
				if (activity.imageReady) {
					activity.imageReady = false;
				}
				else {
					activity.imageReady = true;
				}
			}
		}
		else {
			activity.startTime = System.currentTimeMillis();
			activity.clickCount = 0;
		}
		// Runs on every tap, so the row's visibility always matches the current flag.
		if (activity.imageReady) {
			activity.serverPortLayout.setVisibility(View.VISIBLE);
		}
		else {
			activity.serverEdit.setText("");
			activity.portEdit.setText("");
			activity.serverPortLayout.setVisibility(View.GONE);
		}
	}
}
