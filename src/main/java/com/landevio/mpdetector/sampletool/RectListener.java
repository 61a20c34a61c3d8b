/*
 * Copies the crop frame's screen coordinates into SampleDetectActivity each time the RectView
 * reports a move, and logs them. buildRectMap later scales these values to picture pixels.
 */
package com.landevio.mpdetector.sampletool;

import com.landevio.sdk.mpbasecore.util.Logger;

class RectListener implements RectView.OnLocationChangeListener {
    final SampleDetectActivity activity;

    RectListener(SampleDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationChanged(int left, int top, int right, int bottom) {
        activity.rectLeft = left;
        activity.rectTop = top;
        activity.rectRight = right;
        activity.rectBottom = bottom;
        Logger.debug("SampleDetectActivity", "===========1====== " +
                "rectLeft:" + activity.rectLeft +
                ", rectTop:" + activity.rectTop +
                ", rectRight:" + activity.rectRight +
                ", rectBottom:" + activity.rectBottom);
    }
}
