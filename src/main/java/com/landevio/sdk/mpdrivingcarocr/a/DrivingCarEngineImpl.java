/*
 * Adapts DrivingCarRecognizer to the engine interface: init binds services using the stored
 * config, recognize forwards a frame, and release unbinds the recognition service. The config is
 * cast at construction, so passing any other AlgorithmConfig subtype fails there.
 */
package com.landevio.sdk.mpdrivingcarocr.a;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpdrivingcarocr.DrivingCarOcrConfig;
import com.landevio.sdk.mpdrivingcarocr.DrivingCarOcrFrame;
import com.landevio.sdk.mpdrivingcarocr.DrivingCarOcrResult;

/**
 * checks the frame and passes it to the recognizer
 *
 */
public class DrivingCarEngineImpl implements DrivingCarEngine {

    private DrivingCarRecognizer recognizer;
    private DrivingCarOcrConfig initParam;

    public DrivingCarEngineImpl(AlgorithmConfig config) {
        initParam = (DrivingCarOcrConfig) config;
        recognizer = new DrivingCarRecognizer();
    }

    @Override
    public int init() {
        return recognizer.initRecognizer(initParam);
    }

    @Override
    public DrivingCarOcrResult recognize(DrivingCarOcrFrame params) {
        // A null frame returns a fresh result with status -3 and resultCode -1; otherwise the
        // recognizer's result replaces it, and that result can be null.
        DrivingCarOcrResult ret = new DrivingCarOcrResult();
        if (params == null) {
            Logger.error("Landevio", "executeAlgorithm code=-3 MPVinDetectParam is null");
            ret.status = -3;
        } else {
            ret = recognizer.recognizeCard(params);
        }
        return ret;
    }

    @Override
    public int release() {
        return recognizer.unbindServices();
    }
}
