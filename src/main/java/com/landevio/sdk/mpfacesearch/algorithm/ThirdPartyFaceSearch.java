/*
 * Placeholder implementation: doFaceSearch always returns null, and init and release only report
 * 0.
 */
package com.landevio.sdk.mpfacesearch.algorithm;

import com.landevio.sdk.mpfacesearch.FaceSearchParam;
import com.landevio.sdk.mpfacesearch.FaceSearchResult;

public class ThirdPartyFaceSearch implements IFaceSearch {

    @Override
    public FaceSearchResult doFaceSearch(FaceSearchParam param) {
        return null;
    }


    @Override
    public int initFaceSearch() {

        return 0;
    }

    @Override
    public int releaseFaceSearch() {
        return 0;
    }

}
