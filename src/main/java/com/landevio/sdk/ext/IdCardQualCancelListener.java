/*
 * Cancel handler for the ID-card quality activity: it sets detecting, releases the preview helper
 * when one exists, and finishes with RESULT_CANCELED.
 */
package com.landevio.sdk.ext;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class IdCardQualCancelListener implements View.OnClickListener
{
    final MPIDCardQualDetectActivity activity;

    IdCardQualCancelListener(MPIDCardQualDetectActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.detecting = true;
        if (activity.previewHelper != null) {
            activity.previewHelper.release();
        }
        // The intent carries no extras, so the caller receives only the cancel code.
        Intent intent = new Intent();
        activity.setResult(Activity.RESULT_CANCELED, intent);
        activity.finish();
    }
}
