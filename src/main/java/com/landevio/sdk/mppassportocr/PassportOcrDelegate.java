/*
 * Pass-through from the public layer into the engine package: the constructor wraps the config in
 * a PassportEngineDelegate, and init, recognize and release each forward to it and return its
 * codes and results unchanged.
 */
package com.landevio.sdk.mppassportocr;

import com.landevio.sdk.mppassportocr.engine.PassportEngine;
import com.landevio.sdk.mppassportocr.engine.PassportEngineDelegate;

public class PassportOcrDelegate implements PassportEngine {

    private PassportOcrConfig    initParam;
    private PassportEngine engine;

    public PassportOcrDelegate(PassportOcrConfig initParam) {
        this.initParam = initParam;
        this.engine = new PassportEngineDelegate(this.initParam);
    }

    @Override
    public int init() {
        return engine.init();
    }

    @Override
    public PassportOcrResult recognize(PassportOcrFrame frame) {
        return engine.recognize(frame);
    }

    @Override
    public int release() {
        return engine.release();
    }

}
