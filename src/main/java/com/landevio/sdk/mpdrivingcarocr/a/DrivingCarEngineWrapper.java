/*
 * A thin layer between DrivingCarOcrHandler and DrivingCarEngineImpl: it creates the
 * implementation from the config and passes init, recognize and release straight through,
 * returning their values unchanged.
 */
package com.landevio.sdk.mpdrivingcarocr.a;

import com.landevio.sdk.mpdrivingcarocr.DrivingCarOcrConfig;
import com.landevio.sdk.mpdrivingcarocr.DrivingCarOcrFrame;
import com.landevio.sdk.mpdrivingcarocr.DrivingCarOcrResult;

/**
 * recognition engine wrapper
 */
public class DrivingCarEngineWrapper implements DrivingCarEngine {

    private DrivingCarEngine engine;

    public DrivingCarEngineWrapper(DrivingCarOcrConfig initParam) {
        engine = new DrivingCarEngineImpl(initParam);
    }

    @Override
    public int init() {
        return engine.init();
    }

    @Override
    public DrivingCarOcrResult recognize(DrivingCarOcrFrame params) {
        return engine.recognize(params);
    }

    @Override
    public int release() {
        return engine.release();
    }
}
