/*
 * Answers a click on the about-us screen by showing a short toast with a fixed message saying the
 * app is already at its latest version.
 */
package com.landevio.mpdetector;

import android.view.View;
import android.widget.Toast;

class AboutUsUpdateListener implements View.OnClickListener {
    final MPAboutUsActivity activity;

    AboutUsUpdateListener(MPAboutUsActivity mpaboutusactivity) {
        activity = mpaboutusactivity;
    }

    @Override
	public void onClick(View view) {
        Toast.makeText(activity, "已更新到最新版本！", Toast.LENGTH_SHORT).show();
    }
}
