/*
 * Closes the contact-us screen on click by finishing the MPContactUsActivity held since
 * construction.
 */
package com.landevio.mpdetector;

import android.view.View;

class ContactUsFinishListener implements View.OnClickListener {
    final MPContactUsActivity activity;

    ContactUsFinishListener(MPContactUsActivity mpcontactusactivity) {
        activity = mpcontactusactivity;
    }

    @Override
	public void onClick(View view) {
        activity.finish();
    }
}
