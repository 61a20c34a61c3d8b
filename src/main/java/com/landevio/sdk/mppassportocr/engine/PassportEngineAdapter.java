/*
 * Last engine layer before PassportRecognizer. It casts the generic config once at construction,
 * passes it to the recognizer's init, and forwards frames and release calls to the recognizer.
 */
package com.landevio.sdk.mppassportocr.engine;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mppassportocr.PassportOcrConfig;
import com.landevio.sdk.mppassportocr.PassportOcrFrame;
import com.landevio.sdk.mppassportocr.PassportOcrResult;

public class PassportEngineAdapter implements PassportEngine {

    private PassportRecognizer recognizer;
    private PassportOcrConfig   config;

    /**
     * Throws ClassCastException for any config that is not a PassportOcrConfig.
     */
    public PassportEngineAdapter(AlgorithmConfig algorithmConfig) {
        this.config = (PassportOcrConfig) algorithmConfig;
        recognizer = new PassportRecognizer();
    }

    @Override
    public int init() {
        return recognizer.init(config);
    }

    @Override
    public PassportOcrResult recognize(PassportOcrFrame frame) {
        PassportOcrResult result = new PassportOcrResult();
        // A null frame never reaches the recognizer: it gets a new result with status -3 and code
        // left at -1.
        if (frame == null) {
            Logger.error("Lumentra", "executeAlgorithm code=-3" +
                    " MPVinDetectParam is null");
            result.status = -3;
        } else {
            // The recognizer's return value replaces the new result, so this is null while the
            // recognition service is not connected.
            result = recognizer.recognize(frame);
        }
        return result;
    }

    @Override
    public int release() {
        return recognizer.release();
    }

}
