/*
 * Selects the local tab. It sets the activity's algorithm flag to 5, colours the local tab blue,
 * greys the remote tab, and hides the image-type chooser, which only the remote tab shows.
 */
package com.landevio.mpdetector.facesearch1vs1;

import android.graphics.Color;
import android.view.View;

class LocalTabClickListener implements View.OnClickListener {

    final MPFaceSearch1vs1Activity activity;

    LocalTabClickListener(MPFaceSearch1vs1Activity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 5 has its low bit set (5 & 1 = 1), so RecognitionTask takes the local similarity path.
        activity.FLAG_ALG = 5;
        activity.mTvLocal.setTextColor(Color.parseColor("#ffffff"));
        activity.mTvLocal.setBackgroundColor(Color.parseColor("#0099ff"));
        activity.mIvLocal.setBackgroundColor(Color.parseColor("#0099ff"));
        activity.mTvRemote.setTextColor(Color.parseColor("#666666"));
        activity.mTvRemote.setBackgroundColor(Color.parseColor("#ffffff"));
        activity.mIvRemote.setBackgroundColor(Color.parseColor("#666666"));
        activity.mLl_choose_img_type.setVisibility(View.INVISIBLE);
    }
}
