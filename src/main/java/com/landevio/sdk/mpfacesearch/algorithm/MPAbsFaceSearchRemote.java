/*
 * Base for remote face search engines built on the shared image-match HTTP client and typed to
 * face search requests and results. It passes the URI and multipart config to the parent and keeps
 * the caller's flag for subclasses. The text part of each request is built only from the request's
 * properties map.
 */
package com.landevio.sdk.mpfacesearch.algorithm;

import com.landevio.sdk.mpbasecore.algorithm.AbsImgMatchRemote;
import com.landevio.sdk.mpbasecore.http.MultipartConfig;
import com.landevio.sdk.mpfacesearch.FaceSearchParam;
import com.landevio.sdk.mpfacesearch.FaceSearchResult;

public abstract class MPAbsFaceSearchRemote extends AbsImgMatchRemote<FaceSearchParam, FaceSearchResult> {

    protected int mFlag;
    public MPAbsFaceSearchRemote(String uri, MultipartConfig config, int flag) {
        super(uri, config, null);
        mFlag = flag;
    }

    @Override
    protected String generateTextContent(FaceSearchParam param) {
        return generateContentByTextMap(param.properties);
    }
}
