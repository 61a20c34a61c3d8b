/*
 * Common contract for face search engines: initialize before use, run requests through
 * doFaceSearch, and release when done. init and release report an int status.
 */
package com.landevio.sdk.mpfacesearch.algorithm;

import com.landevio.sdk.mpfacesearch.FaceSearchParam;
import com.landevio.sdk.mpfacesearch.FaceSearchResult;

public interface IFaceSearch {
    public FaceSearchResult doFaceSearch(FaceSearchParam faceSearchParam);
    
    public int initFaceSearch();
    
    public int releaseFaceSearch();
}
