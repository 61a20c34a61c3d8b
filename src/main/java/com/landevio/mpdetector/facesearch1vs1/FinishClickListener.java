/*
 * Click handler that closes the owning face-comparison activity by calling finish, whichever view
 * was clicked.
 */
package com.landevio.mpdetector.facesearch1vs1;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final MPFaceSearch1vs1Activity activity;

    FinishClickListener(MPFaceSearch1vs1Activity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
