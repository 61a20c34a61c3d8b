/*
 * Finishes the sample activity on click, setting no result and releasing no camera first.
 */
package com.landevio.sdk.ext;

import android.view.View;

/** Click listener — closes the activity. */
class SampleFinishListener implements View.OnClickListener {

    final MPLiveSilentSampleActivity activity;

    SampleFinishListener(MPLiveSilentSampleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
