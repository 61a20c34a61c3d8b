/*
 * On click, saves and returns the signature only after SignatureTouchListener has set hasSignature
 * during a drawn stroke; otherwise it shows a short toast and the screen stays open.
 */
package com.landevio.sdk.ext;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class SignatureConfirmListener implements View.OnClickListener {
    final MPSignatureActivity activity;

    SignatureConfirmListener(MPSignatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.hasSignature) {
            activity.saveSignature();

            // Reuses the launching intent, so the caller gets its own extras back with
            // signaturePath added.
            Intent intent = activity.getIntent();
            intent.putExtra("signaturePath", activity.savePath);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            Toast.makeText(activity, "请先提交签名", Toast.LENGTH_SHORT).show();
        }
    }
}
