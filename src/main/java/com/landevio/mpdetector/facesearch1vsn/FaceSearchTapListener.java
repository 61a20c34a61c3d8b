/*
 * Hidden tap gesture that turns the activity's isReady flag on and off. That flag decides whether
 * the server and port input row is shown. Hiding the row also empties both text fields.
 */
package com.landevio.mpdetector.facesearch1vsn;

import android.view.View;

class FaceSearchTapListener implements View.OnClickListener {
	final MPFaceSearch1vsNActivity activity;

	FaceSearchTapListener(MPFaceSearch1vsNActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 监听点击
		if (activity.timestamp == 0) {
			activity.timestamp = System.currentTimeMillis();
			activity.pendingCount = 0;
		}
		else if (System.currentTimeMillis() - activity.timestamp < 500) {
			// timestamp is not moved on counted taps, so all taps must fall within 500 ms of the
			// first. Taps at 0, 100, 250 and 400 ms raise pendingCount to 3 and toggle the flag.
			// Later quick taps push the count past 3 and do nothing until a reset.
			activity.pendingCount += 1;
			if (activity.pendingCount == 3) {
				if (activity.isReady) {
					activity.isReady = false;
				}
				else {
					activity.isReady = true;
				}
			}
		}
		else {
			activity.timestamp = System.currentTimeMillis();
			activity.pendingCount = 0;
		}
		if (activity.isReady) {
			activity.serverPortLayout.setVisibility(View.VISIBLE);
		}
		else {
			activity.serverEdit.setText("");
			activity.portEdit.setText("");
			activity.serverPortLayout.setVisibility(View.GONE);
		}
	}
}
