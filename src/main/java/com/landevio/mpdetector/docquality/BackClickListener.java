/*
 * Click handler that closes the document-quality screen it was given, returning to the previous
 * screen.
 */
package com.landevio.mpdetector.docquality;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final DocQualityDetectActivity activity;

    BackClickListener(final DocQualityDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        activity.finish();
    }
}
