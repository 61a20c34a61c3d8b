/*
 * Supplies banner pages as ImageViews built on demand from the activity's image ids, and repeats
 * the set many times so the pager seems endless in both directions.
 */
package com.landevio.mpdetector;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

class BannerPagerAdapter extends PagerAdapter {
	final MainActivity activity;

	BannerPagerAdapter(MainActivity mainactivity) {
		activity = mainactivity;
	}

	@Override
	public int getCount() {
		// 200 copies of the image set: 3 images give 600 pages, and initBanner starts in the
		// middle at page 300.
		return activity.bannerImageIds.length * 200;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Maps the virtual page to a real image, e.g. page 301 with 3 images shows image 1.
		int actualIdx = position % activity.bannerImageIds.length;
		ImageView img = new ImageView(activity);
		img.setImageResource(activity.bannerImageIds[actualIdx]);
		img.setScaleType(ImageView.ScaleType.FIT_XY);

		container.addView(img);
		// Each instantiated page is appended; destroyItem removes it again.
		activity.bannerImageViews.add(img);

		return img;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object obj) {
		container.removeView((View) obj);
		activity.bannerImageViews.remove(obj);
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// instantiateItem returns the view itself as the page key, so an identity check is enough.
		return view == obj;
	}
}
