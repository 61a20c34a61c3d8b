/*
 * Close button handler that finishes the ID card quality activity without setting a result.
 */
package com.landevio.sdk.ext;

import android.view.View;

class IDCardQualCloseListener implements View.OnClickListener {

    final MPIDCardQualActivity activity;

    IDCardQualCloseListener(MPIDCardQualActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
