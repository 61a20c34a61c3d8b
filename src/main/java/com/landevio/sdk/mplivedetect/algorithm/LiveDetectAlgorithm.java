/*
 * Gives local and remote detectors one shared initialize, detect and release sequence, so callers
 * can swap them.
 */
package com.landevio.sdk.mplivedetect.algorithm;

import com.landevio.sdk.mplivedetect.LiveDetectInput;
import com.landevio.sdk.mplivedetect.LiveDetectResult;

public interface LiveDetectAlgorithm {

    public int initialize();

    public LiveDetectResult detect(LiveDetectInput param);

    public int release();
}
