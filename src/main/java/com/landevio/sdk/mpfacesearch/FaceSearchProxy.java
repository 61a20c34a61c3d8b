/*
 * Chooses a face search engine once, when the proxy is built, and forwards every IFaceSearch call
 * to it unchanged. The config flag decides the engine: bit 0 set selects the local engine and a
 * clear bit selects the remote one. The choice is fixed for the life of the proxy, so a different
 * mode needs a new proxy.
 */
package com.landevio.sdk.mpfacesearch;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpfacesearch.algorithm.IFaceSearch;
import com.landevio.sdk.mpfacesearch.algorithm.MPFaceSearchLocal;
import com.landevio.sdk.mpfacesearch.algorithm.MPFaceSearchRemote;

public class FaceSearchProxy implements IFaceSearch {

    private AlgorithmConfig algorithmParam;
    
    private IFaceSearch impl;

    /**
     * The same config object is handed to whichever engine is built.
     */
    public FaceSearchProxy(AlgorithmConfig algorithmParam) {
        super();
        this.algorithmParam = algorithmParam;
        if (isLocalMode()) {
            impl = new MPFaceSearchLocal(this.algorithmParam);
        } else {
            impl = new MPFaceSearchRemote(this.algorithmParam);
        }
    }

    // bit 0 of the flag selects the local engine
    private boolean isLocalMode() {
        boolean status = false;
        // Example: flag 3 gives 3 & 1 = 1, so the local engine is used; flag 2 gives 0, so the
        // remote engine is used.
        if ((algorithmParam.flag & 1) > 0) {
            status = true;
        }
        return status;
    }

    @Override
    public FaceSearchResult doFaceSearch(FaceSearchParam faceSearchParam) {
        return impl.doFaceSearch(faceSearchParam);
    }

    @Override
    public int initFaceSearch() {
        return impl.initFaceSearch();
    }

    @Override
    public int releaseFaceSearch() {
        return impl.releaseFaceSearch();
    }

}
