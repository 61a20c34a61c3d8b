/*
 * Keeps the shared banner index and the dot indicator in step with the page the pager settles on,
 * whether the user swiped there or the timer moved it.
 */
package com.landevio.mpdetector;

import android.support.v4.view.ViewPager;

class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
	final MainActivity activity;

	BannerPageChangeListener(MainActivity mainactivity) {
		activity = mainactivity;
	}

	@Override
	public void onPageSelected(int position) {
		MainActivity.bannerIndex = position;
		// Pages repeat the image set, so the modulo maps a page to its dot: page 301 with 3 images
		// selects dot 1.
		activity.selectDot(MainActivity.bannerIndex
				% activity.bannerImageIds.length);
	}

	@Override
	public void onPageScrolled(int i, float f, int j) {
	}

	@Override
	public void onPageScrollStateChanged(int i) {
	}
}
