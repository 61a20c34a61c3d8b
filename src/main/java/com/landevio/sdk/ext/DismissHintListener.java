/*
 * Dialog button handler for the hint dialog that only dismisses it. The activity reference is
 * stored but never read in this class.
 */
package com.landevio.sdk.ext;

import android.content.DialogInterface;

class DismissHintListener implements DialogInterface.OnClickListener {
    final MPVideoRecordActivity activity;

    DismissHintListener(MPVideoRecordActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
