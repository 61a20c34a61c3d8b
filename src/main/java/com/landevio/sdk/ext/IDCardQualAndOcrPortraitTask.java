/*
 * Runnable that calls resetPreview on the portrait quality and OCR activity when run.
 */
package com.landevio.sdk.ext;

class IDCardQualAndOcrPortraitTask implements Runnable {

    final MPIDCardQualAndOCRPortraitActivity activity;

    IDCardQualAndOcrPortraitTask(MPIDCardQualAndOCRPortraitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.resetPreview();
    }
}
