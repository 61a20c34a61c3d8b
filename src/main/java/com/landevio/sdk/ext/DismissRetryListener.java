/*
 * Dialog button handler for the retry dialog that only dismisses it. The activity reference is
 * stored but never read in this class.
 */
package com.landevio.sdk.ext;

import android.content.DialogInterface;

class DismissRetryListener implements DialogInterface.OnClickListener {
    final MPVideoRecordActivity activity;

    DismissRetryListener(MPVideoRecordActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
