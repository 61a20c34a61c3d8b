/*
 * Implements the SDK algorithm contract for passport OCR. initAlgorithm checks the handler, casts
 * it to PassportOcrListener and casts its config to PassportOcrConfig, then builds a
 * PassportOcrDelegate and returns that delegate's init code. executeAlgorithm sends each frame to
 * the delegate, pushes the result to the listener and then returns it. releaseAlgorithm drops the
 * listener and releases the delegate. initAlgorithm must run first, because the other two methods
 * use the listener and delegate it sets.
 */
package com.landevio.sdk.mppassportocr;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpbasecore.algorithm.IMPAlgorithm;
import com.landevio.sdk.mpbasecore.algorithm.ImageParams;
import com.landevio.sdk.mpbasecore.util.Logger;

public class MPPassportOcr implements IMPAlgorithm {

    private PassportOcrListener listener;
    private PassportOcrConfig initParam;
    private PassportOcrDelegate delegate;

    @Override
    public int initAlgorithm(AlgorithmHandler listener) {

        // A null handler fails with -1 before any cast, and every field stays unset.
        if (listener == null) {
            Logger.error("Lumentra", "MPBankCardDetect initAlgorithm  " +
                    "code=-1"
                    + ", IMPBankCardDetectListener have no implements");
            return -1;
        }
        // This cast throws ClassCastException when the handler is not a PassportOcrListener; the
        // -1 returns do not cover that case.
        this.listener = (PassportOcrListener) listener;

        initParam = (PassportOcrConfig) listener.getConfig();
        if (initParam == null) {
            Logger.error("Lumentra", "MPBankCardDetect initAlgorithm  " +
                    "code=-1"
                    + ", MPBankCardDetectInitParam is null");
            return -1;
        }
        delegate = new PassportOcrDelegate(initParam);
        int code = delegate.init();
        return code;
    }

    @Override
    public AlgorithmResult executeAlgorithm(ImageParams algorithmParam) {

        PassportOcrResult result = new PassportOcrResult();
        // instanceof is false for null too, so a missing frame also takes this branch and reports
        // status -3.
        if (!(algorithmParam instanceof PassportOcrFrame)) {
            Logger.error("Lumentra", "MPBankCardDetect executeAlgorithm " +
                    "code=-3"
                    + ", MPBankCardDetectParam is null");
            result.status = -3;
            listener.handleResult(result);
        } else {
            // The delegate returns null while the recognition service is not yet connected, and
            // that null goes to the listener as is.
            result = delegate.recognize((PassportOcrFrame) algorithmParam);
            listener.handleResult(result);
        }
        return result;
    }

    @Override
    public int releaseAlgorithm() {
        listener = null;
        return delegate.release();
    }
}
