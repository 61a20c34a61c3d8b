/*
 * Closes the bank card verify screen when tapped; this listener sets no result of its own before
 * finish().
 */
package com.landevio.sdk.ext;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final MPBankCardVerifyAcitivity activity;

    BackClickListener(MPBankCardVerifyAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
