/*
 * Opens the contact-us screen when the home screen's contact button is clicked, by starting
 * MPContactUsActivity from the main activity held since construction.
 */
package com.landevio.mpdetector;

import android.content.Intent;
import android.view.View;

class MainContactClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainContactClickListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
	public void onClick(View view) {
        Intent intent = new Intent(activity, MPContactUsActivity.class);
        activity.startActivity(intent);
    }
}
