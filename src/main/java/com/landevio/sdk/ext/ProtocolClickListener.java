/*
 * Opens ProtocolActivity with the extra flag set to bank. It uses startActivity, not
 * startActivityForResult, so the verify screen stays underneath and gets nothing back.
 */
package com.landevio.sdk.ext;

import android.content.Intent;
import android.view.View;

import com.landevio.sdk.ext.personverify.ProtocolActivity;

class ProtocolClickListener implements View.OnClickListener {
    final MPBankCardVerifyAcitivity activity;

    ProtocolClickListener(MPBankCardVerifyAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ProtocolActivity.class);
        intent.putExtra("flag", "bank");
        activity.startActivity(intent);
    }
}
