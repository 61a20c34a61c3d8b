/*
 * Closes the silent-liveness detect activity on click, without setting a result or releasing the
 * camera first.
 */
package com.landevio.sdk.ext;

import android.view.View;

/** Click listener — closes the activity. */
class LiveSilentFinishListener implements View.OnClickListener {

    final MPLiveSilentDetectActivity activity;

    LiveSilentFinishListener(MPLiveSilentDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
