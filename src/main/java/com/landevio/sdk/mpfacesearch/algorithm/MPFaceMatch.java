/*
 * Java side of the native face recognition library. It loads the JNI libraries, creates and
 * destroys the native handle, and offers feature extraction, feature length, pairwise similarity
 * and 1:N search on that handle. For YUV420 frames getFeature extracts directly. For other formats
 * it first detects a frontal face when no rectangle is given, then extracts. Failures are logged
 * and mapped to -1.
 */
package com.landevio.sdk.mpfacesearch.algorithm;

import android.content.Context;

import com.landevio.sdk.mpbasecore.algorithm.AbsAlgorithm;
import com.landevio.sdk.mpbasecore.util.Logger;

import java.util.Arrays;

public class MPFaceMatch extends AbsAlgorithm {

    private static final String TAG = "MPFaceMatch";

    /**
     * Minimum face size given to the detector when the caller passes zero or a negative value.
     */
    private static final int DEFAULT_MIN_FACE_SIZE = 60;

    /**
     * Native engine handle, where zero means not created. getFeature, getFeatureLength and
     * getSimilarity then return -1.
     */
    private long mHandleFaceMatch;
    
    /**
     * Pixel format code for which getFeature skips detection and sends the frame straight to
     * extraction.
     */
    private static final int MP_PAF_YUV420 = 3;

    @Override
    protected long initAlgorithmEngine(String modelDir) {
        // Both model files are expected inside modelDir. A zero handle means creation failed: it
        // is logged, still stored and returned, so later calls report -1.
        mHandleFaceMatch = Create(modelDir + "/TD5400.model", modelDir + "/model_2016.9.29.bin");
        if (mHandleFaceMatch == 0) {
            Logger.error("Landevio", "MPFaceMatch" + " initAlgorithmEngine code=" 
                + -5 + ", " + " mHandleFaceMatch:" + mHandleFaceMatch);
        }
        return mHandleFaceMatch;
    }

    @Override
    protected void releaseAlgorithmEngine(long handle) {
        // A zero handle is never passed to Destroy, so releasing after a failed create does not
        // reach native code.
        if (handle != 0) {
            Destroy(handle);
        }
    }
    
    /**
     * Returns true for a null rectangle or one whose values are all zero, such as {0,0,0,0}. Any
     * nonzero value, as in {10,20,100,100}, means the caller already located the face.
     */
    private boolean isNeedDetectFace(int[] faceRect){
        boolean isNeed = true;
        if(faceRect != null){
            boolean mIsNeed = true;
            for(int i : faceRect){
                if(i != 0){
                    mIsNeed = false;
                    break;
                }
            }
            isNeed = mIsNeed;
        } 
        return isNeed;
    }
    
    /**
     * Returns 0 after writing into features, or -1 for a zero handle, a nonzero detection result
     * or a negative extraction result. features must already be sized to getFeatureLength(). The
     * same faceRect array is passed to detection as rettot and then to extraction.
     */
    public long getFeature(byte[] image, int w, int h, int f, int[] faceRect, int minFaceSize, byte[] features) {
        long ret = 0;
        long mRetVal = 0;

        if (mHandleFaceMatch == 0) {
            mRetVal = -1;
            Logger.error("Landevio", "MPFaceMatch" + " getFeature " + " code=" 
                + mRetVal + ", " + " mHandleFaceMatch:" + mHandleFaceMatch);
            return mRetVal;
        }
        // YUV420 input goes straight to extraction with whatever rectangle was given, and no
        // detection runs even if it is all zeros.
        if(f == MP_PAF_YUV420){
            ret = GetFeature_FR(mHandleFaceMatch, image, w, h, f, faceRect, features);
            if(ret < 0){
                mRetVal = -1;
                Logger.error("Landevio", "MPFaceMatch" + " getFeature "  + " code=" 
                    + mRetVal + ", " + " mHandleFaceMatch:" + mHandleFaceMatch + ", getFeature_FR_result = " + ret);
                return mRetVal; 
            }
        }else{
            // These locals refer to the same width, height and array as the inputs.
            int w_flip = w;
            int h_flip = h;
            byte[] image_flip = image;
            Logger.debug(TAG, "rect:" + Arrays.toString(faceRect));
            // detection only runs when no face rectangle was supplied
            if(isNeedDetectFace(faceRect)){
                // Frontal detection with scale step 1.1 and 3 neighbours. A minFaceSize of 0 or
                // below falls back to 60, so 0 detects with 60 and 80 detects with 80. Any nonzero
                // return stops before extraction.
                ret = FaceDetectFrontal(faceRect, image_flip, w_flip, h_flip, f, (float) 1.1, 3, ((minFaceSize <= 0)? DEFAULT_MIN_FACE_SIZE: minFaceSize), 0, 1, 0, 0);
                if (ret != 0) {
                    mRetVal = -1;
                    Logger.error("Landevio", "MPFaceMatch" + " executeAlgorithm "  + " code=" 
                        + mRetVal + ", " + " mHandleFaceMatch:" + mHandleFaceMatch + ", minFaceSize = " + minFaceSize);
                    return mRetVal; 
                }
            }
            // Only a negative result counts as failure, so a return of 0 or any positive value
            // both make getFeature return 0.
            ret = GetFeature_FR(mHandleFaceMatch, image_flip, w_flip, h_flip, f, faceRect, features);
            if(ret < 0){
                mRetVal = -1;
                Logger.error("Landevio", "MPFaceMatch" + " getFeature "  + " code=" 
                    + mRetVal + ", " + " mHandleFaceMatch:" + mHandleFaceMatch + ", mGetFeature_FR_result = " + ret);
                return mRetVal; 
            }
        }
        return mRetVal;
    }

    /**
     * Returns the native feature size, narrowed to int, or -1 when the handle is zero. Callers
     * allocate byte arrays of exactly this length.
     */
    public int getFeatureLength() {
        long mRetVal = -1;

        if (mHandleFaceMatch == 0) {
            mRetVal = -1;
            Logger.error("Landevio", "MPFaceMatch" + " getFeatureLength " + " code=" 
            + mRetVal + ", " + " mHandleFaceMatch:" + mHandleFaceMatch);
            return (int) mRetVal;
        }

        if (mHandleFaceMatch != 0) {
            mRetVal = MPgetFeatureLenght(mHandleFaceMatch);
        }

        return (int) mRetVal;
    }
    
    /**
     * Returns -1 for a zero handle and 0 when either feature is null, so 0 can also mean missing
     * input. Otherwise the native score is returned as is.
     */
    public float getSimilarity(byte[] feature1, byte[] feature2) {
        float mRetVal = -1;

        if (mHandleFaceMatch == 0) {
            mRetVal = -1;
            Logger.error("Landevio", "MPFaceMatch" + " getSimilarity " + " code=" 
            + -1 + ", " + " mHandleFaceMatch:" + mHandleFaceMatch);
            return mRetVal;
        }

        if (feature1 == null || feature2 == null) {
            mRetVal = 0;
            Logger.info(TAG, "MPFaceMatch" + " getSimilarity " + " method  param feature is null");
            return mRetVal;
        }
        mRetVal = MPgetSimilarity(mHandleFaceMatch, feature1, feature2);
        return mRetVal;
    }
    
    /**
     * Runs the native 1:N search of probeFeature against dbCount stored features and their ids.
     * The caller's three output arrays receive the matches, and the native int result is returned
     * unchanged.
     */
    public int getFaceSearchResult(int dbCount, byte[][] dbFeatures, int[] dbIds, byte[] probeFeature, int topN,
            int[] resultIds, float[] resultScores, int[] resultIndexes) {

        int mRetVal = MPFaceVreSearch(mHandleFaceMatch, dbCount, dbFeatures, dbIds, probeFeature, topN, resultIds, resultScores, resultIndexes);

        return mRetVal;
    }

    /**
     * The license check runs in native code, and any nonzero result is logged and returned
     * unchanged.
     */
    @Override
    protected int authorityAlgorithm(String lisensePath, Context context){
        int retVal = MPFaceVerify(lisensePath, context);
        if(retVal != 0){
            Logger.error("Landevio", "MPFaceMatch" + " initAlgorithm" + " code=" 
                + -4 + ", " + " authority:" + retVal);
        }
        return retVal;
    }

    /**
     * getFeature treats a return of 0 as success and passes the caller's face rectangle array as
     * rettot.
     */
    private static native long FaceDetectFrontal(int[] rettot, byte[] pImg, int nWidth, int nHeight, int format, float fScale, int minNeighbors, int minSize, int multiview,
            int doLandMark, int doFilter, int doReinforce);

    private static native long FaceDetectMultiview(int[] rettot, byte[] pImg, int nWidth, int nHeight, int format, float fScale, int minNeighbors, int minSize, int multiview,
            int doLandMark, int doFilter, int doReinforce);

    private static native long FaceDetectMultiviewReinforce(int[] rettot, byte[] pImg, int nWidth, int nHeight, int format, float fScale, int minNeighbors, int minSize,
            int multiview, int doLandMark, int doFilter, int doReinforce);

    /**
     * getFeature passes its caller's buffer as PFeature and treats negative returns as failure.
     */
    private static native long GetFeature_FR(long mHandleFaceMatch, byte[] pImg, int Width, int Height, int Format, int[] js_faceRect, byte[] PFeature);

    private static native long Create(String licpath, String model);

    private static native void Destroy(long handle);

    private static native long MPgetFeatureLenght(long obj);

    private static native float MPgetSimilarity(long pRecInst, byte[] feature1, byte[] feature2);
    
    /**
     * Parameter names differ from the Java caller's: dbFeatures arrives as probeFeatures, dbIds as
     * dbFacefea, probeFeature as dbOneFeature, and the output arrays as faceid, quality and
     * posAll.
     */
    private static native int MPFaceVreSearch(long handle, int dbSize, byte[][] probeFeatures, int[] dbFacefea,
                   byte[] dbOneFeature, int topN, int[] faceid, float[] quality, int[] posAll);

    private static native int MPFaceVerify(String licensePath, Context context);

    static {
        // The C++ runtime library is loaded first so it is present when the JNI library loads.
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("MPFaceRec_jni");
    }
}
