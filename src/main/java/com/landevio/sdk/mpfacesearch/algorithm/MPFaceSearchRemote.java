/*
 * Chooses a remote face-search implementation from bit 8 of the init flag: when the bit is set it
 * uses MPFaceSearchFaceAlertRemote, otherwise MPFaceSearchRVSPRemote. It first builds the HTTP
 * config, then forwards every call to the chosen implementation.
 */
package com.landevio.sdk.mpfacesearch.algorithm;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.http.MultipartConfig;
import com.landevio.sdk.mpfacesearch.FaceSearchInitParam;
import com.landevio.sdk.mpfacesearch.FaceSearchParam;
import com.landevio.sdk.mpfacesearch.FaceSearchResult;

/**
 * facesearch 在线功能的实现
 *
 */
public class MPFaceSearchRemote implements IFaceSearch {
    private FaceSearchInitParam mInitParam;

    private MultipartConfig mHttpConfig;
    private IFaceSearch mFaceSearchAlg;


    public MPFaceSearchRemote(AlgorithmConfig config) {
        // The cast throws ClassCastException if the config is not a FaceSearchInitParam.
        this.mInitParam = (FaceSearchInitParam) config;

        // This has to run after mInitParam is set, because isMatchN reads it, and before the
        // implementation is created, because that takes mHttpConfig.
        initHttpConfig();

        mFaceSearchAlg = isMatchN() ? new MPFaceSearchFaceAlertRemote(mHttpConfig, mInitParam) : new MPFaceSearchRVSPRemote(mHttpConfig, mInitParam);
    }

    private void initHttpConfig() {
        if (mInitParam.config != null) {
            mHttpConfig = mInitParam.config;
        } else {
            mHttpConfig = new MultipartConfig();
            mHttpConfig.timeout = 30000;
            mHttpConfig.bufferSize = 1024;
            mHttpConfig.keepAlive = true;
            mHttpConfig.responseType = 0;
            // The content type follows the same flag bit as the implementation choice: JSON for
            // match-N, multipart form otherwise.
            mHttpConfig.contentType = isMatchN() ? "application/json" : "multipart/form-data";
            mHttpConfig.method = 1;
            mHttpConfig.boundary = "-----------------------------8d47295fec4ee0a";
        }
    }


    private boolean isMatchN() {
        // For example, flag 12 gives 12 & 8 = 8, which is match-N; flag 4 gives 0, which selects
        // RVSP.
        return (mInitParam.flag & 8) > 0;
    }


    @Override
    public FaceSearchResult doFaceSearch(FaceSearchParam param) {
        return mFaceSearchAlg.doFaceSearch(param);
    }

    @Override
    public int initFaceSearch() {
        return mFaceSearchAlg.initFaceSearch();
    }

    @Override
    public int releaseFaceSearch() {
        return mFaceSearchAlg.releaseFaceSearch();
    }
}
