/*
 * Carries the face search setup, adding a multipart HTTP config, a server URL and a remote switch
 * to the shared algorithm configuration.
 */
package com.landevio.sdk.mpfacesearch;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.http.MultipartConfig;

/**
 * <p>人脸识别算法库初始化参数</p>
 */
public class FaceSearchInitParam extends AlgorithmConfig {
    
    public MultipartConfig config;
    
    public String serverUrl;
   
    public boolean useRemote = false;
}
