/*
 * Portrait capture-and-recognize screen on the SDK base activity. A non-empty recognition result
 * is returned as the "result" extra with RESULT_OK, and the screen closes.
 */
package com.landevio.mpdetector.idcardportrait;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.landevio.sdk.ext.MPIDCardQualAndOCRPortraitActivity;

public class IdCardQualAndOcrActivity extends MPIDCardQualAndOCRPortraitActivity {

    @Override
    protected void onDetectedRestart() {
        super.onDetectedRestart();
    }

    @Override
    protected boolean onDetectedSuccess(String info, Bitmap bitmap) {
        // With an empty result, no result is set, the screen stays open and false is reported to
        // the base class.
        if (TextUtils.isEmpty(info)) {
            return false;
        }
        Intent intent = new Intent();
        intent.putExtra("result", info);
        setResult(RESULT_OK, intent);
        finish();

        return true;
    }
}
