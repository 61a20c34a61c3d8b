/*
 * Capture-and-recognize screen built on the SDK detect activity. A non-empty recognition result is
 * returned as the "result" extra with RESULT_OK, and the screen closes.
 */
package com.landevio.mpdetector.idcardocr2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.landevio.sdk.ext.MPIDCardQualAndOCRDetectActivity;

public class IdCardQualAndOcrActivity extends MPIDCardQualAndOCRDetectActivity {

    @Override
    protected void onDetectedRestart() {
        super.onDetectedRestart();
    }

    @Override
    protected boolean onDetectedSuccess(String result, Bitmap bitmap) {
        // With an empty result, nothing is sent back to the caller and false is reported to the
        // base class.
        if (TextUtils.isEmpty(result)) {
            return false;
        }
        // 识别出来的信息，Json格式
        Intent intent = new Intent();
        intent.putExtra("result", result);

        setResult(RESULT_OK, intent);
        finish();

        return true;
    }
}
