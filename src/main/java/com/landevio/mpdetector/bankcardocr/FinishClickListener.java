package com.landevio.mpdetector.bankcardocr;

import android.view.View;

/**
 * Provides the facility to finish current activity on the user's actions.
 *
 */
class FinishClickListener implements View.OnClickListener {

    final BankCardDetectActivity activity;

    FinishClickListener(BankCardDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
