package com.landevio.mpdetector.bankcardocr;

import android.view.View;

/**
 * Provides the facility to start scanning on the user's actions.
 */
class LocalScanClickListener implements View.OnClickListener {

    final BankCardDetectLocalActivity activity;

    LocalScanClickListener(BankCardDetectLocalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.checkPermissionAndStart();
    }
}
