/*
 * Supplies the video library with a recording configuration built from the face-quality activity's
 * state. getConfig creates a fresh MPVideoLibInitParam on every call, stores it in
 * activity.mMPVideoLibInitParam and returns that same object, so the activity and the library
 * share it. handleResult only logs and reports 0.
 */
package com.landevio.sdk.ext;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpvideolib.IMPVideoLibListener;
import com.landevio.sdk.mpvideolib.MPVideoLibInitParam;

class FaceQualInitParamListener implements IMPVideoLibListener {
    final MPVideoLibFaceQualActivity activity;

    FaceQualInitParamListener(MPVideoLibFaceQualActivity activity) {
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

        // Width and height are read from the camera at the moment getConfig runs. Nothing here
        // checks them, so a width reported as 0 is passed on as 0.
        Logger.info("video", "preview width=" + activity.mMPCamera.getPreviewWidth() + ",height=" + activity.mMPCamera.getPreviewHeight());
        activity.mMPVideoLibInitParam.videoWidth = activity.mMPCamera.getPreviewWidth();
        activity.mMPVideoLibInitParam.videoHeight = activity.mMPCamera.getPreviewHeight();
        activity.mMPVideoLibInitParam.textwater = activity.mTextWater;
        activity.mMPVideoLibInitParam.textMarkX = 0;
        activity.mMPVideoLibInitParam.textMarkY = 0;
        activity.mMPVideoLibInitParam.colorful = activity.mColorful;
        // Camera id 1 gets rotation 3 and every other id gets rotation 1.
        if (activity.mMPCamera.getCameraId() == 1) {
            activity.mMPVideoLibInitParam.rotation = 3;
        } else {
            activity.mMPVideoLibInitParam.rotation = 1;
        }
        // The text mark always sits at 0, 0, and no image watermark is set.
        activity.mMPVideoLibInitParam.watermark = null;

        return activity.mMPVideoLibInitParam;
    }
}
