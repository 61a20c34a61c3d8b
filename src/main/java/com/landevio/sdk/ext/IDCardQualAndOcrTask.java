/*
 * Runnable that resets the combined quality and OCR activity's detection state when run.
 */
package com.landevio.sdk.ext;

class IDCardQualAndOcrTask implements Runnable {

    final MPIDCardQualAndOCRDetectActivity activity;

    IDCardQualAndOcrTask(MPIDCardQualAndOCRDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.resetDetectState();
    }
}
