/*
 * Checks the form in a fixed order. A missing card number, then an empty trimmed phone, each show
 * a toast and stop. With both present, the result is sent only while the agreement flag
 * initialized is true; otherwise the tap does nothing.
 */
package com.landevio.sdk.ext;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.landevio.sdk.ext.personverify.SpHelper;

class VerifySubmitClickListener implements View.OnClickListener {
    final MPBankCardVerifyAcitivity activity;

    VerifySubmitClickListener(MPBankCardVerifyAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String phone = activity.phoneEditText.getText().toString().trim();
        if (TextUtils.isEmpty(activity.cardNum)) {
            Toast.makeText(activity, "请上传银行卡", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(phone)) {
            Toast.makeText(activity, "手机号码为空", Toast.LENGTH_SHORT).show();
        } else if (activity.initialized) {
            // The starting intent is reused as the result data, so the caller's own extras come
            // back with pathBankCardCut, cardInfo and phone added.
            Intent data = activity.getIntent();
            // cardInfo is rebuilt from cardInfoJson at submit time, so it reflects the JSON as it
            // stands when the button is pressed.
            activity.cardInfo = activity.cardInfoJson.toString();
            data.putExtra("pathBankCardCut", activity.bankCardPath);
            data.putExtra("cardInfo", activity.cardInfo);
            data.putExtra("phone", phone);
            SpHelper.putString2(activity, "BankCardVerify_Phone", phone);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }
}
