/*
 * Advances the home-screen banner by one page for each handled message, by incrementing the shared
 * static index and moving the pager to it.
 */
package com.landevio.mpdetector;

import android.os.Handler;
import android.os.Message;

class BannerHandler extends Handler {
	final MainActivity activity;

	BannerHandler(MainActivity mainactivity) {
		activity = mainactivity;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		// The index is static and is also overwritten by BannerPageChangeListener, so the handler
		// always steps on from the page the user last landed on.
		MainActivity.bannerIndex++;
		activity.bannerPager.setCurrentItem(MainActivity.bannerIndex);
	}
}
