package com.landevio.mpdetector.bankcardocr;

import android.view.View;

/**
 * Provides the facility to finish current activity on the user's actions.
 *
 */
class LocalFinishClickListener implements View.OnClickListener {

    final BankCardDetectLocalActivity activity;

    LocalFinishClickListener(BankCardDetectLocalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
