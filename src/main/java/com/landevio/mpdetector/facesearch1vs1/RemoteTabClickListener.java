/*
 * Mirror of the local tab handler. It sets algorithm flag 6, highlights the remote tab, greys the
 * local one, and shows the image-type chooser layout.
 */
package com.landevio.mpdetector.facesearch1vs1;

import android.graphics.Color;
import android.view.View;

class RemoteTabClickListener implements View.OnClickListener {

    final MPFaceSearch1vs1Activity activity;

    RemoteTabClickListener(MPFaceSearch1vs1Activity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 6 & 1 = 0, so RecognitionTask calls the remote comparison method.
        activity.FLAG_ALG = 6;
        activity.mTvLocal.setTextColor(Color.parseColor("#666666"));
        activity.mTvLocal.setBackgroundColor(Color.parseColor("#ffffff"));
        activity.mIvLocal.setBackgroundColor(Color.parseColor("#666666"));
        activity.mTvRemote.setTextColor(Color.parseColor("#ffffff"));
        activity.mTvRemote.setBackgroundColor(Color.parseColor("#0099ff"));
        activity.mIvRemote.setBackgroundColor(Color.parseColor("#0099ff"));
        activity.mLl_choose_img_type.setVisibility(View.VISIBLE);
    }
}
