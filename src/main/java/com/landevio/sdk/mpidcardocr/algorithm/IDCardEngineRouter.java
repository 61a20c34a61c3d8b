/*
 * Wraps a LocalIDCardEngine created in the constructor and forwards init, recognize and release to
 * it. It keeps the last config and request. recognize passes each result to onResult, an empty
 * hook that subclasses can override, before returning it.
 */
package com.landevio.sdk.mpidcardocr.algorithm;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpidcardocr.IDCardParam;
import com.landevio.sdk.mpidcardocr.IDCardResult;

public class IDCardEngineRouter implements IDCardEngine {

    private IDCardEngine engine;
    private AlgorithmConfig request;
    private IDCardParam param;

    public IDCardEngineRouter() {
        engine = new LocalIDCardEngine();
    }

    @Override
    public int init(AlgorithmConfig params) {
        this.request = params;
        return engine.init(params);
    }

    @Override
    public IDCardResult recognize(IDCardParam param) {
        this.param=param;
        IDCardResult result=  engine.recognize(param);
        onResult(result);
        return result;
    }

    public void onResult(IDCardResult result){

    }


    @Override
    public void release() {
        engine.release();
    }
}
