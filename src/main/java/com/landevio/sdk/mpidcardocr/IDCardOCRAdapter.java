/*
 * Picks one IDCardEngine from the config flag during init, then forwards recognize and release to
 * it. init must run first. Before it, recognize logs a warning and returns null, and release does
 * nothing.
 */
package com.landevio.sdk.mpidcardocr;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.http.MultipartConfig;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpidcardocr.algorithm.IDCardEngine;
import com.landevio.sdk.mpidcardocr.algorithm.IDCardEngineRouter;
import com.landevio.sdk.mpidcardocr.algorithm.RemoteIDCardEngine;

public class IDCardOCRAdapter implements IDCardEngine {

    private IDCardEngine engine;

    private MultipartConfig createConfig() {
        MultipartConfig config = new MultipartConfig();
        //超时时间
        config.timeout = 30000;
        //缓存大小
        config.bufferSize = 1024;
        config.doOutput = true;
        config.retryCount = 0;
        //contentType
        config.contentType = "multipart/form-data";
        config.keepAlive = true;
        //boundary
        config.boundary = "-----------------------------" + "8d47295fec4ee0a";
        return config;
    }

    //根据需求判断用 router还是直接使用在线算法
    @Override
    public int init(AlgorithmConfig params) {
        // Bit 0x2 of flag selects the HTTP engine. For flag 3 the mask gives 2, so the remote
        // engine is built; for flag 1 it gives 0, so the local router is used. The remote branch
        // casts params to IDCardRemoteParam to read its url.
        if ((params.flag & 0x00000002) > 0) {
            MultipartConfig httpConfig = createConfig();
            engine = new RemoteIDCardEngine(httpConfig, (IDCardRemoteParam) params);
        } else {
            engine = new IDCardEngineRouter();
        }
        // The chosen engine's init code is returned unchanged; RemoteIDCardEngine always reports
        // 0.
        return engine.init(params);
    }

    @Override
    public IDCardResult recognize(IDCardParam param) {
        if (engine == null) {
            Logger.warn("MPIDCardOCRAlgAdapter", "doIDCardOCR->algorithm has not been " +
                    "inited");
            return null;
        }
        return engine.recognize(param);
    }

    @Override
    public void release() {
        if(engine!=null){
            engine.release();
        }
    }
}
