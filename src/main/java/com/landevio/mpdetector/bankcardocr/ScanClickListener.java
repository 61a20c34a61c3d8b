package com.landevio.mpdetector.bankcardocr;

import android.view.View;

/**
 * Provides the facility to start scanning on the user's actions.
 */
class ScanClickListener implements View.OnClickListener {

    final BankCardDetectActivity activity;

    ScanClickListener(BankCardDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.checkPermissionAndStart();
    }
}
