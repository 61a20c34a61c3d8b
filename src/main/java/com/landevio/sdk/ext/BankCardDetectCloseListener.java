/*
 * Click handler that closes the bank-card activity: it stops and releases the detector if one
 * exists, clears the field, then finishes.
 */
package com.landevio.sdk.ext;

import android.view.View;

class BankCardDetectCloseListener implements View.OnClickListener
{
    final MPBankCardDetectActivity activity;

    BankCardDetectCloseListener(MPBankCardDetectActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        if (activity.detector != null)
        {
            activity.detector.stopPreview();
            activity.detector.release();
            // Nulling the field makes a repeat click skip the stop and release calls.
            activity.detector = null;
        }
        activity.finish();
    }
}
