package com.landevio.sdk.ext;

import android.view.View;

class MuteClickListener implements View.OnClickListener {

	final MPLiveDetectCircleActivity activity;

	MuteClickListener(MPLiveDetectCircleActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onClick(View v) {
		activity.toggleVoice();
	}
}
