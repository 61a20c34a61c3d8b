/*
 * Runs face search on the device by forwarding every call to an MPFaceMatchWrapper built from the
 * same config, and returns its results and status codes unchanged.
 */
package com.landevio.sdk.mpfacesearch.algorithm;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpfacesearch.FaceSearchParam;
import com.landevio.sdk.mpfacesearch.FaceSearchResult;

/**
 * 本地模式，提供默认的实现
 *
 */
public class MPFaceSearchLocal implements IFaceSearch {
    /**
     * Created once in the constructor; all three interface methods delegate to it.
     */
    private MPFaceMatchWrapper mFaceMatchWrapper;
    private AlgorithmConfig mInitParam;

    public MPFaceSearchLocal(AlgorithmConfig initParam) {
        mInitParam = initParam;
        mFaceMatchWrapper = new MPFaceMatchWrapper(mInitParam);
    }

    @Override
    public FaceSearchResult doFaceSearch(FaceSearchParam param) {
        return mFaceMatchWrapper.doFaceSearch(param);
    }

    @Override
    public int initFaceSearch() {
        return mFaceMatchWrapper.initFaceSearch();
    }

    @Override
    public int releaseFaceSearch() {
        return mFaceMatchWrapper.releaseFaceSearch();
    }
}
