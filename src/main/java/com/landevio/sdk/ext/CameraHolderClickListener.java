/*
 * On click, switches the activity's camera using the holder of mSurfaceView; recording is not
 * stopped or restarted around the switch.
 */
package com.landevio.sdk.ext;

import android.view.View;

class CameraHolderClickListener implements View.OnClickListener {
    final MPVideoLibActivity activity;

    CameraHolderClickListener(MPVideoLibActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.mMPCamera.switchCamera(activity.mSurfaceView.getHolder());
    }
}
