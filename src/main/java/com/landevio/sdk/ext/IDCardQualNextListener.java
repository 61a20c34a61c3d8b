/*
 * Hides the front success text, then starts the detection activity for side 1 of the ID card.
 */
package com.landevio.sdk.ext;

import android.view.View;

class IDCardQualNextListener implements View.OnClickListener {

    final MPIDCardQualActivity activity;

    IDCardQualNextListener(MPIDCardQualActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.frontSuccessText.setVisibility(View.GONE);
        activity.startDetectActivity(1);
    }
}
