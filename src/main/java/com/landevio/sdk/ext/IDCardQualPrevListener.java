/*
 * Hides the reverse success text, then starts the detection activity for side -1 of the ID card.
 */
package com.landevio.sdk.ext;

import android.view.View;

class IDCardQualPrevListener implements View.OnClickListener {

    final MPIDCardQualActivity activity;

    IDCardQualPrevListener(MPIDCardQualActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.reverseSuccessText.setVisibility(View.GONE);
        activity.startDetectActivity(-1);
    }
}
