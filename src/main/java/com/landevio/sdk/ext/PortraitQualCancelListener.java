/*
 * Cancel handler for the portrait quality activity: it sets detecting, releases the frame
 * processor when one exists, and finishes with RESULT_CANCELED and an intent carrying no extras.
 */
package com.landevio.sdk.ext;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class PortraitQualCancelListener implements View.OnClickListener
{
    final MPIDCardQualDetectPortraitActivity activity;

    PortraitQualCancelListener(MPIDCardQualDetectPortraitActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.detecting = true;
        if (activity.frameProcessor != null) {
            activity.frameProcessor.release();
        }
        Intent intent = new Intent();
        activity.setResult(Activity.RESULT_CANCELED, intent);
        activity.finish();
    }
}
