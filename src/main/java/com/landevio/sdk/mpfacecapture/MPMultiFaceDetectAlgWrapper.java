/*
 * Sits between MPMultiFaceDetect and MPFaceCaptureAlgorithm. init fills a default model path and
 * pushes the face size limits into the parameter buffer before calling initAlgorithm. execute
 * returns null for a null frame parameter and otherwise runs detection.
 */
package com.landevio.sdk.mpfacecapture;

import android.text.TextUtils;

import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;

public class MPMultiFaceDetectAlgWrapper {
    private MPFaceCaptureAlgorithm algorithm;

    public MPMultiFaceDetectAlgWrapper() {
        algorithm = new MPFaceCaptureAlgorithm();
    }

    /**
     * Returns 0 whatever the engine release does.
     */
    public int release() {
        algorithm.releaseAlgorithm();
        return 0;
    }

    public int init(MPMultiFaceDetectInitParam config) {
        // An empty modelPath is replaced with the SDK default; a caller's path is used as given.
        if (TextUtils.isEmpty(config.modelPath)) {
            config.modelPath = MpUtils.getSdkDir() + "MultiFaceDetect/model";
        }
        // Must come before initAlgorithm so that Create receives a filled buffer.
        algorithm.setDetectParams(config.minFaceSize, config.maxFaceSize);
        return algorithm.initAlgorithm(config.modelPath, config.lisensePath, config.context);
    }

    public MPMultiFaceDetectResult execute(MPMultiFaceDetectParam param) {
        MPMultiFaceDetectResult result = null;
        if (null == param) {
            Logger.error("Landevio", "MPMultiFaceDetectAlgWrapper executeAlgorithm failed,  param is null");
            return result;
        }
        result = algorithm.detectFaces(param);
        return result;
    }
}
