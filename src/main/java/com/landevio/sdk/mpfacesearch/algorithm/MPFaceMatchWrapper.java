/*
 * Local face search engine built on MPFaceMatch. doFaceSearch picks one operation from the request
 * flag bits, tested in priority order. Bit 0 extracts a feature from one image, bit 1 compares two
 * given features, and bit 8 runs a 1:N search. Any other flag compares two bitmaps by extracting
 * both features and scoring them. Bitmaps are turned into packed RGB bytes before reaching native
 * code, and two-bitmap comparisons also store a capture record holding both images, the status and
 * the score.
 */
package com.landevio.sdk.mpfacesearch.algorithm;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.data.CaptureRecord;
import com.landevio.sdk.mpbasecore.data.MPDataProvider;
import com.landevio.sdk.mpbasecore.util.AesEncryptor;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mpbasecore.util.SdkUtils;
import com.landevio.sdk.mpfacesearch.FaceSearchParam;
import com.landevio.sdk.mpfacesearch.FaceSearchResult;

import java.util.UUID;

public class MPFaceMatchWrapper implements IFaceSearch {

    /**
     * Last request seen by doFaceSearch. doDataCache reads its two bitmaps, so caching depends on
     * a prior doFaceSearch call.
     */
    private FaceSearchParam mFaceSearchParam;
    
    private MPFaceMatch mFaceMatch;

    private AlgorithmConfig mInitParam;

    private static final boolean DATA_CACHE_SWICH = true;

    /**
     * Replaced on every doDataCache call, so it holds only the latest record.
     */
    private CaptureRecord mDataInfo;

    public MPFaceMatchWrapper(AlgorithmConfig initParam) {
        mInitParam = initParam;
        mFaceMatch = new MPFaceMatch();
    }

    @Override
    public int initFaceSearch() {
        int status;
        // An empty model path is replaced with a FaceSearch/model folder under the SDK directory.
        // The new path is written back into the shared config object.
        if(TextUtils.isEmpty(mInitParam.modelPath))
        {
            mInitParam.modelPath = MpUtils.getSdkDir() + "FaceSearch/model";
        }
        status = mFaceMatch.initAlgorithm(mInitParam.modelPath, mInitParam.lisensePath,mInitParam.context);
        return status;
    }
    
    @Override
    public int releaseFaceSearch() {
        // The engine's release status is not passed on, and 0 is always returned.
        mFaceMatch.releaseAlgorithm();
        return 0;
    }
    
    @Override
    public FaceSearchResult doFaceSearch(FaceSearchParam faceSearchParam) {
        FaceSearchResult faceSearchResult;
        this.mFaceSearchParam = faceSearchParam;
        // Bits are tested in order, so flag 3 runs only extraction and flag 0x102 only feature
        // comparison. Flag 0 or 0x200 falls through to the two-bitmap path.
        if ((faceSearchParam.flag & 1) > 0) {
            //检测出人脸并提取人脸特征
            faceSearchResult = getFeature(faceSearchParam);
        } else if ((faceSearchParam.flag & 2) > 0) {
            //  两个人脸特征比较
            faceSearchResult = getSimilarity(faceSearchParam);
        } else if ((faceSearchParam.flag & 0x100) > 0) {
            // 1:N 人脸匹配
            faceSearchResult = getFaceSearchResult(faceSearchParam);
        } else {
            //  两个人脸图片比较，包含人脸检测和提取
            faceSearchResult = getFeatureSimilarity(faceSearchParam);
        }

        return faceSearchResult;
    }
 
    /**
     * Reads all width*height pixels as ARGB ints and packs them into 3 bytes per pixel.
     */
    private byte[] getRGBByBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        } else {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            byte[] buffer = convertColorToByte(pixels);
            return buffer;
        }
    }

    private byte[] convertColorToByte(int[] color) {
        if (color == null) {
            return null;
        }

        // Alpha is dropped and each pixel becomes R, G, B bytes, so 0xFF112233 becomes 0x11, 0x22,
        // 0x33.
        byte[] data = new byte[color.length * 3];
        for (int i = 0; i < color.length; i++) {
            data[i * 3] = (byte) ((color[i] >> 16) & 0xFF);
            data[i * 3 + 1] = (byte) ((color[i] >> 8) & 0xFF);
            data[i * 3 + 2] = (byte) (color[i] & 0xFF);
        }

        return data;
    }

    private FaceSearchResult getFeature(FaceSearchParam faceSearchParam) {
        byte[] mFeature = null;
        int[] mFaceRect = null;
        FaceSearchResult result = new FaceSearchResult();

        // A negative length means the engine handle is missing, and the empty result is returned
        // with no feature set.
        int featureLenght = mFaceMatch.getFeatureLength();
        if (featureLenght >= 0) {
            mFeature = new byte[featureLenght];
        } else {
            return result;
        }

        // A null rectangle becomes all zeros, which makes MPFaceMatch run detection for formats
        // other than YUV420.
        if (faceSearchParam.rect == null) {
            mFaceRect = new int[4];
        } else {
            mFaceRect = faceSearchParam.rect;
        }
        
        // A bitmap takes precedence: rawImage, rawWidth and rawHeight are used only when bitmap is
        // null. pixelFormat comes from the request in both cases.
        int width = (faceSearchParam.bitmap == null) ? faceSearchParam.rawWidth :
            faceSearchParam.bitmap.getWidth();
        int height = (faceSearchParam.bitmap == null) ? faceSearchParam.rawHeight :
            faceSearchParam.bitmap.getHeight();
        
        byte[] rgbImage = (faceSearchParam.bitmap == null) ? 
            faceSearchParam.rawImage : getRGBByBitmap(faceSearchParam.bitmap);

        long mRet = mFaceMatch.getFeature(rgbImage, width, height, faceSearchParam.pixelFormat, mFaceRect,
                faceSearchParam.minFaceSize, mFeature);

        // Only a 0 return publishes the feature. On failure feature stays null, and status is not
        // set here.
        if (mRet == 0) {
            result.feature = mFeature;
        } else {
            result.feature = null;
        }

        return result;
    }
 
    private FaceSearchResult getSimilarity(FaceSearchParam faceSearchParam) {
        FaceSearchResult result = new FaceSearchResult();
        // A null feature gives 0 and a missing handle gives -1, and either value is passed through
        // as the similarity.
        result.similarity = mFaceMatch.getSimilarity(faceSearchParam.feature1, faceSearchParam.feature2);
        return result;
    }

    private FaceSearchResult getFeatureSimilarity(FaceSearchParam faceSearchParam) {
        FaceSearchResult result = new FaceSearchResult();
        float mRetVal = 0;

        // Missing bitmaps give status -3 with score 0, and the attempt is still recorded through
        // doDataCache.
        if (faceSearchParam.bitmap1 == null || faceSearchParam.bitmap2 == null) {
            mRetVal = 0;
            result.status = -3;
            result.errorMessage = "";
            Logger.error("Landevio", "MPFaceMatch"
                    + " executeAlgorithm " + " code="
                    + -3
                    + ",  getSimilarityByBitmap param.bitMap1 or param.bitMap2 is null");
            result.similarity = mRetVal;
            doDataCache(result);
            return result;
        }

        // A missing engine returns here without setting status and without a cache record.
        int featureLenght = mFaceMatch.getFeatureLength();
        if (featureLenght < 0) {
            return result;
        }

        byte[] mFeature1 = new byte[featureLenght];
        byte[] mFeature2 = new byte[featureLenght];
        int[] mFaceRect1 = new int[4];
        int[] mFaceRect2 = new int[4];

        // Both images use format code 1 and fresh all-zero rectangles, so detection runs for each.
        long mRet1 = mFaceMatch.getFeature(getRGBByBitmap(faceSearchParam.bitmap1), faceSearchParam.bitmap1.getWidth(), faceSearchParam.bitmap1.getHeight(), 1,
                mFaceRect1,faceSearchParam.minFaceSize, mFeature1);
        
        long mRet2 = mFaceMatch.getFeature(getRGBByBitmap(faceSearchParam.bitmap2), faceSearchParam.bitmap2.getWidth(), faceSearchParam.bitmap2.getHeight(), 1,
                mFaceRect2,faceSearchParam.minFaceSize,  mFeature2);

        // Both extractions have already run; if either failed, the result gets status -1 and score
        // 0 and is still cached.
        if(mRet1 != 0 || mRet2 != 0){
            result.status = -1;
            result.errorMessage = "";
            Logger.error("Landevio", "MPFaceMatchWrapper"
                    + " executeAlgorithm " + " code="
                    + -1
                    + ",  getFeature is failed ");
            result.similarity = 0;
            doDataCache(result);
            return result;
        }
        // The score comes from the native comparison, and status is left as constructed.
        mRetVal = mFaceMatch.getSimilarity(mFeature1, mFeature2);
        result.similarity = mRetVal;
        
        doDataCache(result);
        
        return result;
    }

    /**
     * topN sets the size of the id, score and index arrays. They are returned in full even when
     * resultCount is smaller, and a negative topN makes the allocation throw
     * NegativeArraySizeException.
     */
    public FaceSearchResult getFaceSearchResult(FaceSearchParam faceSearchParam) {
        FaceSearchResult result = new FaceSearchResult();

        int id[] = new int[faceSearchParam.topN];
        float quality[] = new float[faceSearchParam.topN];
        int pos[] = new int[faceSearchParam.topN];
        
        result.resultCount = mFaceMatch.getFaceSearchResult(faceSearchParam.dbCount, faceSearchParam.dbFeatures, faceSearchParam.dbIds, 
                faceSearchParam.probeFeature, faceSearchParam.topN, id, quality, pos);
        
        result.resultIds = id;
        result.resultScores =  quality;
        result.resultIndexes = pos;
        
        return result;
    }

    /**
     * Builds a face_1v1 capture record with a random id, the status and score as text, the current
     * time and both request bitmaps as JPEG. The images are encrypted and the record is inserted.
     * Any exception from encryption or insertion is caught and dropped, so the search result is
     * not affected.
     */
    public void doDataCache(FaceSearchResult result) {
        if (result != null) {
            {
                mDataInfo = new CaptureRecord();
                mDataInfo.userId = UUID.randomUUID().toString();
                mDataInfo.algType = "face_1v1";
                mDataInfo.resultCode = String.valueOf(result.status);
                mDataInfo.detectResult = "score:" + result.similarity;
                mDataInfo.captureTime = SdkUtils.formatCurrentTime(null);
                byte[] mImage1 = MpUtils.bitmapToJpeg(mFaceSearchParam.bitmap1);
                byte[] mImage2 = MpUtils.bitmapToJpeg(mFaceSearchParam.bitmap2);
                // image enc
                try {
                    mDataInfo.imgData1 = AesEncryptor.encrypt("", mImage1);
                    mDataInfo.imgData2 = AesEncryptor.encrypt("", mImage2);
                    MPDataProvider.insertRecord(mInitParam.context, mDataInfo);
                } 
                catch (Exception e) {
                }
            }
        }
    }

    /**
     * Overload for callers holding an untyped result. The cast throws ClassCastException for
     * anything other than a FaceSearchResult or null.
     */
    public void doDataCache(Object result) {
        doDataCache((FaceSearchResult) result);
    }

}
