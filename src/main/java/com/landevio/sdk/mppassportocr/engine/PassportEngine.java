/*
 * Contract shared by PassportOcrDelegate, PassportEngineDelegate and PassportEngineAdapter, so
 * each layer forwards init, recognize and release.
 */
package com.landevio.sdk.mppassportocr.engine;

import com.landevio.sdk.mppassportocr.PassportOcrFrame;
import com.landevio.sdk.mppassportocr.PassportOcrResult;

public interface PassportEngine {
    int init();

    PassportOcrResult recognize(PassportOcrFrame params);

    int release();
}
