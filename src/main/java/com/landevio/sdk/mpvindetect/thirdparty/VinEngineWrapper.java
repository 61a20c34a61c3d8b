/*
 * Passes every call straight to a VinEngineImpl created in the constructor, held only through the
 * VinEngine interface.
 */
package com.landevio.sdk.mpvindetect.thirdparty;

import com.landevio.sdk.mpvindetect.VinDetectInitParam;
import com.landevio.sdk.mpvindetect.VinDetectParam;
import com.landevio.sdk.mpvindetect.VinDetectResult;

public class VinEngineWrapper implements VinEngine {
    private VinEngine engine;

    public VinEngineWrapper(VinDetectInitParam initParam) {
        this.engine = new VinEngineImpl(initParam);
    }

    @Override
    public int init() {
        return this.engine.init();
    }

    @Override
    public VinDetectResult detect(VinDetectParam param) {
        return this.engine.detect(param);
    }

    @Override
    public int release() {
        return this.engine.release();
    }

}
