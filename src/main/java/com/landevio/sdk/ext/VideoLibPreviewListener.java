/*
 * Gives the video library its configuration. getConfig calls activity.constructInitParam() first
 * and then returns mMPVideoLibInitParam, so that field is read only after constructInitParam has
 * run. handleResult just logs and returns 0.
 */
package com.landevio.sdk.ext;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpvideolib.IMPVideoLibListener;

class VideoLibPreviewListener implements IMPVideoLibListener {
    final MPVideoLibActivity activity;

    VideoLibPreviewListener(MPVideoLibActivity activity) {
        this.activity = activity;
    }

    @Override
    public int handleResult(AlgorithmResult result) {
        Logger.debug("[live]", "onAlgorithmFinished");
        return 0;
    }

    @Override
    public AlgorithmConfig getConfig() {
        activity.constructInitParam();
        return activity.mMPVideoLibInitParam;
    }
}
