package com.landevio.sdk.ext;

import android.view.View;

class MuteClickListener implements View.OnClickListener {

	final MPLiveDetectCircleActivity activity;

	MuteClickListener(MPLiveDetectCircleActivity a) {
		activity = a;
	}


	@Override
	public void onClick(View v) {
		activity.toggleVoice();
	}
}
