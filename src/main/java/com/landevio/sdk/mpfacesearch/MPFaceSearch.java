/*
 * Public entry point that adapts the shared algorithm interface to face search. initAlgorithm must
 * run first: it stores the listener, reads a FaceSearchInitParam from it, then builds and
 * initializes a FaceSearchProxy. executeAlgorithm runs one request through that proxy and hands
 * the result to both the listener and the caller. releaseAlgorithm drops the listener and releases
 * the engine.
 */
package com.landevio.sdk.mpfacesearch;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpbasecore.algorithm.IMPAlgorithm;
import com.landevio.sdk.mpbasecore.algorithm.ImageParams;
import com.landevio.sdk.mpbasecore.util.Logger;

public class MPFaceSearch implements IMPAlgorithm {

    public static final String simpleName = MPFaceSearch.class.getSimpleName();

    private FaceSearchProxy faceSearch;

    private FaceSearchListener listener;

    private FaceSearchInitParam initParam;

    @Override
    public AlgorithmResult executeAlgorithm(ImageParams params) {
        FaceSearchResult faceSearchResult;
        faceSearchResult = new FaceSearchResult();
        // instanceof is false for null, so a null request and a request of the wrong type both get
        // status -3 instead of being cast.
        if (!(params instanceof FaceSearchParam)) {
            Logger.error("Landevio", "MPFaceSearch executeAlgorithm code=-3, MPFaceSearchParam is null");
            faceSearchResult.status = -3;
            listener.handleResult(faceSearchResult);
            return faceSearchResult;
        } else {
            FaceSearchParam faceSearchParam = (FaceSearchParam)params;
            // The proxy's result replaces the empty one created above, so any status it carries
            // comes from the engine.
            faceSearchResult = faceSearch.doFaceSearch(faceSearchParam);
            if (listener != null)
                listener.handleResult(faceSearchResult);
            return faceSearchResult;
        }
    }
    
    /**
     * <p>初始化句柄<p>
     * @return int
     */
    @Override
    public int initAlgorithm(AlgorithmHandler handler) {
        int status;
        // The listener is stored before the null check, so a null handler also clears any earlier
        // listener.
        listener = (FaceSearchListener)handler;
        if(handler == null)
        {
            Logger.error("Landevio", "MPFaceSearch initAlgorithm code=-1, IMPFaceSearchListener is null");
            status = -1;
        }
        else // listener != null
        {
            // getConfig must return a FaceSearchInitParam, otherwise this cast throws
            // ClassCastException.
            initParam = (FaceSearchInitParam)listener.getConfig();
            if (initParam == null) {
                Logger.error("Landevio", "MPFaceSearch initAlgorithm code=-1, MPFaceSearchInitParam is null");
                status = -1;
            } else {
                faceSearch = new FaceSearchProxy(initParam);
                // The status is whatever the selected engine's init returns, passed on unchanged.
                status = faceSearch.initFaceSearch();
            }
        }
        return status;
    }

    /**
     * <p>释放句柄<p>
     * @return int
     */
    @Override
    public int releaseAlgorithm() {
        // Once the listener is cleared, later results are not delivered to it until initAlgorithm
        // runs again.
        listener = null;
        return faceSearch.releaseFaceSearch();
    }

}
