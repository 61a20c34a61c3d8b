/*
 * Opens the bank card detect screen for a result under request code 257, passing the verify
 * activity's static bankCardDir as the savePath extra, so its outcome returns through the verify
 * activity's onActivityResult.
 */
package com.landevio.sdk.ext;

import android.content.Intent;
import android.view.View;

class BankCardScanClickListener implements View.OnClickListener {
    final MPBankCardVerifyAcitivity activity;

    BankCardScanClickListener(MPBankCardVerifyAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, MPBankCardDetectActivity.class);
        intent.putExtra("savePath", MPBankCardVerifyAcitivity.bankCardDir);
        activity.startActivityForResult(intent, 257);
    }
}
