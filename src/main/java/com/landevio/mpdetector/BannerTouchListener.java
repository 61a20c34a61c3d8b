/*
 * Pauses banner auto-scroll while a finger is down or moving on the pager, and turns it back on
 * for any other touch action such as release or cancel.
 */
package com.landevio.mpdetector;

import android.view.MotionEvent;
import android.view.View;

class BannerTouchListener implements android.view.View.OnTouchListener {
	final MainActivity activity;

	BannerTouchListener(MainActivity mainactivity) {
		activity = mainactivity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		switch (motionevent.getAction()) {
		// 0 and 2 are MotionEvent.ACTION_DOWN and ACTION_MOVE.
		case 0:
		case 2:
			activity.autoScroll = false;
			break;

		default:
			activity.autoScroll = true;
			break;
		}
		// Returning false leaves the event unconsumed, so the ViewPager still handles the swipe.
		return false;
	}
}
