/*
 * Front-image tap handler. It sets the next capture to the front side, flag 1, then starts the
 * permission check, which launches capture now or after a grant.
 */
package com.landevio.mpdetector.idcardportrait;

import android.view.View;

class PortraitStartFrontClickListener implements View.OnClickListener {
	final IdCardStartActivity activity;

	PortraitStartFrontClickListener(IdCardStartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 设置是正面识别
		activity.frontSide = true;
		// 启动识别
		activity.checkPermissionAndStart();

	}

}
