/*
 * Opens the activity class stored in activity.targetActivity and passes the current detectType as
 * the mType extra; the result comes back to MainNewActivity under request code 258.
 */
package com.landevio.mpdetector.rvsp;

import android.content.Intent;
import android.view.View;

class DetectClickListener implements View.OnClickListener {
    final MainNewActivity activity;

    DetectClickListener(MainNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.context, activity.targetActivity);
        intent.putExtra("mType", activity.detectType);
        activity.startActivityForResult(intent, 258);
    }
}
