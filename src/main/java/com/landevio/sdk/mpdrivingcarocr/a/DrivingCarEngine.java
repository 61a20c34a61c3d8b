package com.landevio.sdk.mpdrivingcarocr.a;

import com.landevio.sdk.mpdrivingcarocr.DrivingCarOcrFrame;
import com.landevio.sdk.mpdrivingcarocr.DrivingCarOcrResult;

/**
 * Instances of classes that implement this interface is used to recognize document.
 */
public interface DrivingCarEngine {
    /**
     * The recognizer-backed implementation returns 0 once binding has been requested.
     */
    int init();

    /**
     * May return null until the recognition service connects.
     */
    DrivingCarOcrResult recognize(DrivingCarOcrFrame frameData);

    int release();
}
