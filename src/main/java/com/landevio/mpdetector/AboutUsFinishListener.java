/*
 * Closes the about-us screen on click by finishing the MPAboutUsActivity passed to the
 * constructor.
 */
package com.landevio.mpdetector;

import android.view.View;

class AboutUsFinishListener implements View.OnClickListener {
    final MPAboutUsActivity activity;

    AboutUsFinishListener(MPAboutUsActivity mpaboutusactivity) {
        activity = mpaboutusactivity;
    }

    @Override
	public void onClick(View view) {
        activity.finish();
    }
}
