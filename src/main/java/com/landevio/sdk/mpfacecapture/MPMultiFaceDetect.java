/*
 * Adapts the face detector to the IMPAlgorithm contract. initAlgorithm stores the handler as an
 * MPMultiFaceDetectListener and passes its MPMultiFaceDetectInitParam to the wrapper.
 * executeAlgorithm sends every outcome to that listener as well as returning it, so initAlgorithm
 * must have succeeded first. releaseAlgorithm drops the listener and frees the engine.
 */
package com.landevio.sdk.mpfacecapture;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpbasecore.algorithm.IMPAlgorithm;
import com.landevio.sdk.mpbasecore.algorithm.ImageParams;
import com.landevio.sdk.mpbasecore.util.Logger;

public class MPMultiFaceDetect implements IMPAlgorithm {
    private MPMultiFaceDetectAlgWrapper algWrapper;
    private MPMultiFaceDetectListener listener;

    public MPMultiFaceDetect() {
        algWrapper = new MPMultiFaceDetectAlgWrapper();
    }

    @Override
    public AlgorithmResult executeAlgorithm(ImageParams param) {
        MPMultiFaceDetectResult result = new MPMultiFaceDetectResult();
        // A null param fails instanceof and takes the else branch, so the wrapper is never handed
        // null here.
        if (param instanceof MPMultiFaceDetectParam) {
            MPMultiFaceDetectParam detectParams = (MPMultiFaceDetectParam) param;
            result = algWrapper.execute(detectParams);
            listener.handleResult(result);
        } else {
            Logger.error("Landevio", "MPMultiFaceDetect executeAlgorithm code=-3, MPMultiFaceDetectParam is null");
            // 参数为空
            result.status = -3;
            listener.handleResult(result);
        }
        return result;
    }

    @Override
    public int initAlgorithm(AlgorithmHandler listener) {
        int result;
        if (listener == null) {
            Logger.error("Landevio", "MPMultiFaceDetect initAlgorithm  code=-1, IMPMultiFaceDetectListener have no implements");
            return -1;
        }
        // A handler of another type throws ClassCastException here, before the config check.
        this.listener = (MPMultiFaceDetectListener) listener;
        MPMultiFaceDetectInitParam config = (MPMultiFaceDetectInitParam) listener.getConfig();
        if (null == config) {
            Logger.error("Landevio", "MPMultiFaceDetect initAlgorithm  code=-1, MPMultiFaceDetectInitParam is null");
            // 参数为空
            return -1;
        }
        result = algWrapper.init(config);
        return result;
    }

    @Override
    public int releaseAlgorithm() {
        listener = null;
        return algWrapper.release();
    }

}
