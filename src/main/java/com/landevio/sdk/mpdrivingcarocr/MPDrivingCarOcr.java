/*
 * Implements the algorithm interface for vehicle-licence recognition. initAlgorithm keeps the
 * caller's handler as listener, reads its config, and builds and initializes a
 * DrivingCarOcrHandler. executeAlgorithm runs one frame through that handler and reports the
 * outcome both to the listener and as its return value. releaseAlgorithm drops the listener and
 * releases the engine. executeAlgorithm uses both the listener and the engine, so initAlgorithm
 * must succeed first.
 */
package com.landevio.sdk.mpdrivingcarocr;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpbasecore.algorithm.IMPAlgorithm;
import com.landevio.sdk.mpbasecore.algorithm.ImageParams;
import com.landevio.sdk.mpbasecore.util.Logger;

/**
 * 行驶证识别
 */
public class MPDrivingCarOcr implements IMPAlgorithm {
    private DrivingCarOcrListener listener;
    private DrivingCarOcrHandler engine;
    private DrivingCarOcrConfig initParam;

    @Override
    public AlgorithmResult executeAlgorithm(ImageParams image) {
        DrivingCarOcrResult result = new DrivingCarOcrResult();
        // A null image or one of another type gets status -3 without reaching the engine, and the
        // listener still receives that result.
        if (!(image instanceof DrivingCarOcrFrame)) {
            Logger.error("Landevio", "MPBankCardDetect executeAlgorithm code=-3, MPBankCardDetectParam is null");
            result.status = -3;
            listener.handleResult(result);
            return result;
        }
        DrivingCarOcrFrame passportOcrImage = (DrivingCarOcrFrame) image;
        // The recognizer returns null while its service connection is pending, so both the
        // listener and the caller can receive null here.
        result = engine.recognize(passportOcrImage);
        listener.handleResult(result);
        return result;
    }

    @Override
    public int initAlgorithm(AlgorithmHandler listener) {
        // On either -1 path the engine is never created, and releaseAlgorithm then returns -1.
        if (listener == null) {
            Logger.error("Landevio", "MPBankCardDetect initAlgorithm  code=-1, IMPBankCardDetectListener have no implements");
            return -1;
        }
        // The handler must also implement DrivingCarOcrListener, and its config must be a
        // DrivingCarOcrConfig, or these casts throw ClassCastException.
        this.listener = (DrivingCarOcrListener) listener;
        initParam = (DrivingCarOcrConfig) listener.getConfig();
        if (initParam == null) {
            Logger.error("Landevio", "MPBankCardDetect initAlgorithm  code=-1, MPBankCardDetectInitParam is null");
            return -1;
        } else {
            engine = new DrivingCarOcrHandler(initParam);
            return engine.init();
        }
    }

    @Override
    public int releaseAlgorithm() {
        listener = null;
        if (engine == null) {
            return -1;
        }
        return engine.release();
    }
}
