/*
 * Back-image tap handler. It sets the next capture to the reverse side, flag -1, then starts the
 * permission check, which launches capture now or after a grant.
 */
package com.landevio.mpdetector.idcardportrait;

import android.view.View;

class PortraitStartReverseClickListener implements View.OnClickListener {
	final IdCardStartActivity activity;

	PortraitStartReverseClickListener(IdCardStartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 设置是反面识别
		activity.frontSide = false;		
		// 启动识别
		activity.checkPermissionAndStart();

	}

}
