/*
 * Builds default multipart request settings and hands them, with the config, to a
 * RemoteLiveDetector. Every lifecycle call is delegated to that detector.
 */
package com.landevio.sdk.mplivedetect.algorithm;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.http.MultipartConfig;
import com.landevio.sdk.mplivedetect.LiveDetectInput;
import com.landevio.sdk.mplivedetect.LiveDetectResult;

public class RemoteDetectorWrapper implements LiveDetectAlgorithm {

    private LiveDetectAlgorithm remote;
    private AlgorithmConfig initParam;
    private MultipartConfig config;

    public RemoteDetectorWrapper(AlgorithmConfig initParam) {
        this.initParam = initParam;
        // This must run before the detector is built, because createConfig assigns the config
        // field used on the next line; an override that skips that assignment would pass null.
        createConfig();
        remote = new RemoteLiveDetector(config, this.initParam);
    }

    @Override
    public int initialize() {
        return remote.initialize();
    }

    @Override
    public LiveDetectResult detect(LiveDetectInput param) {
        LiveDetectResult result =   remote.detect(param);
        return result;
    }

    @Override
    public int release() {
        return remote.release();
    }
    //设置默认的请求参数

    protected  MultipartConfig createConfig(){

        // Sets the config field as well as returning it; the boundary here is what
        // RemoteLiveDetector writes before each form part.
        config = new MultipartConfig();
        config.timeout = 30000;
        config.bufferSize = 1024;
        config.doOutput = true;
        config.method = 1;
        config.contentType = "multipart/form-data";
        config.mode = 1;
        config.boundary = "-----------------------------8d47295fec4ee0a";
        return config;
    }
}
