/*
 * Dialog button handler that dismisses the dialog and then finishes MPBankCardOCRDetectActivity,
 * without setting a result here.
 */
package com.landevio.sdk.ext;

import android.content.DialogInterface;

class BankCardExitDialogListener implements DialogInterface.OnClickListener {
    final MPBankCardOCRDetectActivity activity;

    BankCardExitDialogListener(MPBankCardOCRDetectActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.activity.finish();
	}
}
