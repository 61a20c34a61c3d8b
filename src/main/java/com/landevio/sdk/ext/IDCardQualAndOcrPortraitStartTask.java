/*
 * Runnable that starts quality detection on the portrait activity by calling detectQuality when
 * run.
 */
package com.landevio.sdk.ext;

class IDCardQualAndOcrPortraitStartTask implements Runnable {

    final MPIDCardQualAndOCRPortraitActivity activity;

    IDCardQualAndOcrPortraitStartTask(MPIDCardQualAndOCRPortraitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.detectQuality();
    }
}
