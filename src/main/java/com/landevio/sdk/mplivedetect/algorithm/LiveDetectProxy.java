/*
 * Runs liveness through a FaceDouCamWrapper and passes each result to the onResult hook before
 * returning it. This includes the null that comes back from an engine that is not ready.
 */
package com.landevio.sdk.mplivedetect.algorithm;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mplivedetect.LiveDetectInput;
import com.landevio.sdk.mplivedetect.LiveDetectResult;

public class LiveDetectProxy implements LiveDetectAlgorithm {

    private AlgorithmConfig initParam;
    private FaceDouCamWrapper detector;

    private LiveDetectInput lastParam;
    public LiveDetectProxy(AlgorithmConfig initParam) {
        this.initParam = initParam;
        detector = new FaceDouCamWrapper(this.initParam);
    }

    @Override
    public int initialize() {
        return detector.initialize();
    }

    @Override
    public LiveDetectResult detect(LiveDetectInput param) {
        lastParam = param;
        LiveDetectResult result = detector.detect(param);
        onResult(result);
        return result;
    }

    /**
     * Empty here; a subclass can override it to react to each result, which may be null.
     */
    public void onResult(LiveDetectResult result) {
    }
    @Override
    public int release() {
        // Reports 0 whatever the wrapper does.
        detector.release();
        return 0;
    }
}
