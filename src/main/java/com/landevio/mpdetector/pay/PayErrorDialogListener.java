package com.landevio.mpdetector.pay;

import android.content.DialogInterface;

/**
 * Closes the payment screen after the missing-configuration warning.
 */
class PayErrorDialogListener implements DialogInterface.OnClickListener {
    final PayStartActivity activity;

    PayErrorDialogListener(PayStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
