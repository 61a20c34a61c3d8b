/*
 * Retry button of the bank-card failure dialog: clears the exiting flag and re-arms the one-second
 * 1028 tick, so BankCardDetectHandler's timeout counting starts again from the reset count.
 */
package com.landevio.sdk.ext;

import android.content.DialogInterface;

class BankCardRetryDialogListener implements DialogInterface.OnClickListener {
    final MPBankCardOCRDetectActivity activity;

    BankCardRetryDialogListener(MPBankCardOCRDetectActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// reset the state of the activity
		this.activity.exiting = false;
		this.activity.uiHandler.sendEmptyMessageDelayed(1028,
				1000);
		dialog.dismiss();
	}
}
