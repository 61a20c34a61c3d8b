/*
 * Click handler for the second image slot. It opens the activity's image-source popup with index
 * 1, while the first slot uses 0.
 */
package com.landevio.mpdetector.facesearch1vs1;

import android.view.View;

class SecondImageChooseListener implements View.OnClickListener {

    final MPFaceSearch1vs1Activity activity;

    SecondImageChooseListener(MPFaceSearch1vs1Activity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showPopWindowGetImageChoose(1);
    }
}
