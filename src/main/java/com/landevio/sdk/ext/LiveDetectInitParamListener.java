/*
 * Builds the recording configuration for the video library from the liveness activity's state.
 * getConfig creates a new MPVideoLibInitParam on every call, saves it in
 * activity.mMPVideoLibInitParam and returns that same object. handleResult only logs and returns
 * 0.
 */
package com.landevio.sdk.ext;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpvideolib.IMPVideoLibListener;
import com.landevio.sdk.mpvideolib.MPVideoLibInitParam;

class LiveDetectInitParamListener implements IMPVideoLibListener {
    final MPVideoLibLiveDetectActivity activity;

    LiveDetectInitParamListener(MPVideoLibLiveDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public int handleResult(AlgorithmResult result) {
        Logger.debug("[live]", "onAlgorithmFinished");
        return 0;
    }

    @Override
    public AlgorithmConfig getConfig() {
        activity.mMPVideoLibInitParam = new MPVideoLibInitParam();
        activity.mMPVideoLibInitParam.context = activity;
        activity.mMPVideoLibInitParam.videoName = activity.mVideoName;
        activity.mMPVideoLibInitParam.videoStorePath = activity.mVideoStorePath;

        // The preview size is read from the camera when getConfig runs and copied without a check,
        // so a size reported as 0 is passed on as 0.
        Logger.info("video", "preview width=" + activity.mMPCamera.getPreviewWidth() + ",height=" + activity.mMPCamera.getPreviewHeight());

        activity.mMPVideoLibInitParam.videoWidth = activity.mMPCamera.getPreviewWidth();
        activity.mMPVideoLibInitParam.videoHeight = activity.mMPCamera.getPreviewHeight();
        activity.mMPVideoLibInitParam.textwater = activity.mTextWater;
        // The text mark is always placed at 0, 0, and no image watermark is set.
        activity.mMPVideoLibInitParam.textMarkX = 0;
        activity.mMPVideoLibInitParam.textMarkY = 0;
        activity.mMPVideoLibInitParam.colorful = activity.mColorful;
        activity.mMPVideoLibInitParam.watermark = null;
        // Rotation 3 is used for camera id 1, and rotation 1 for any other id.
        if (activity.mMPCamera.getCameraId() == 1) {
            activity.mMPVideoLibInitParam.rotation = 3;
        } else {
            activity.mMPVideoLibInitParam.rotation = 1;
        }

        return activity.mMPVideoLibInitParam;
    }
}
