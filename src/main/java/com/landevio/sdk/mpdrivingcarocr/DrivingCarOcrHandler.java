/*
 * Public entry point that forwards init, recognize and release, with their return values
 * unchanged, to a DrivingCarEngineWrapper built from the config, which delegates in turn to
 * DrivingCarEngineImpl. The config is captured only at construction.
 */
package com.landevio.sdk.mpdrivingcarocr;

import com.landevio.sdk.mpdrivingcarocr.a.DrivingCarEngine;
import com.landevio.sdk.mpdrivingcarocr.a.DrivingCarEngineWrapper;

public class DrivingCarOcrHandler implements DrivingCarEngine {

    private DrivingCarEngine engine;
    private DrivingCarOcrConfig initParam;

    public DrivingCarOcrHandler(DrivingCarOcrConfig initParam) {
        this.initParam = initParam;
        engine = new DrivingCarEngineWrapper(this.initParam);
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
