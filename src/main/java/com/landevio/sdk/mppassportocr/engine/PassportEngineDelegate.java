/*
 * Middle forwarding layer: it builds a PassportEngineAdapter from the config and passes init,
 * recognize and release straight through, so callers see the adapter's codes and results
 * unchanged.
 */
package com.landevio.sdk.mppassportocr.engine;

import com.landevio.sdk.mppassportocr.PassportOcrConfig;
import com.landevio.sdk.mppassportocr.PassportOcrFrame;
import com.landevio.sdk.mppassportocr.PassportOcrResult;

public class PassportEngineDelegate implements PassportEngine {
    private PassportEngine engine;

    public PassportEngineDelegate(PassportOcrConfig algorithmConfig) {
        engine = new PassportEngineAdapter(algorithmConfig);
    }

    @Override
    public int init() {
        return engine.init();
    }

    @Override
    public PassportOcrResult recognize(PassportOcrFrame params) {
        return engine.recognize(params);
    }

    @Override
    public int release() {
        return engine.release();
    }
}
