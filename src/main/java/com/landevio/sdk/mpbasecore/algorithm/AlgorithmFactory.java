/*
 * Singleton factory that turns an integer algorithm type into an IMPAlgorithm by reflection. Each
 * known code selects a fully qualified class name, which is loaded with Class.forName and built
 * through its no-argument constructor. Because classes are named as strings, an algorithm module
 * only has to be present at run time; if it is absent or cannot be built, the error is logged and
 * null is returned. Each call creates a fresh instance, and callers still run initAlgorithm on it
 * themselves.
 */
package com.landevio.sdk.mpbasecore.algorithm;

import android.text.TextUtils;

import com.landevio.sdk.mpbasecore.util.Logger;

/**
 * <pre>
 *     @desc 生成算法工厂类
 * </pre>
 */

public class AlgorithmFactory {
    /**
     * Created lazily on the first getInstance call; the synchronized accessor makes sure only one
     * instance is created across threads.
     */
    private static AlgorithmFactory instance;

    /**
     * Singleton
     */
    private AlgorithmFactory() {
    }

    /**
     * 获取算法工厂类实例
     *
     * @return
     */
    public static synchronized AlgorithmFactory getInstance() {
        if (null == instance) {
            instance = new AlgorithmFactory();
        }
        return instance;
    }

    /**
     * Returns null for unknown codes, missing classes, classes that cannot be instantiated and
     * inaccessible constructors, so callers must check the result. For example, type 3 loads
     * MPFaceSearch, while type 99 logs an error and returns null without any reflection.
     */
    public IMPAlgorithm createAlgorithm(int type) {
        Logger.info("MPAlgorithmFactory", "createMPAlgorithm->type:" + type);
        IMPAlgorithm algorithm = null;
        String classPath = null;
        // The codes are not contiguous (there is no case for 16 to 18), and any value without a
        // case reaches default and leaves classPath null.
        switch (type) {

            case 3:
                classPath = "com.landevio.sdk.mpfacesearch.MPFaceSearch";
                break;
            case 2:
                classPath = "com.landevio.sdk.mpfacequalitydetect.MPFaceQualDetect";
                break;
            case 1:
                classPath = "com.landevio.sdk.mplivedetect.MPLiveDetect";
                break;
            case 9:
                classPath = "com.landevio.sdk.mpcarnumocr.MPCarNumOcr";
                break;

            case 4:
                classPath = "com.landevio.sdk.mpbankcarddetect.MPBankCardDetect";
                break;

            case 10:
                classPath = "com.landevio.sdk.mpdrivinglicenceocr.MPDrivingLicenceOcr";
                break;

            case 6:
                classPath = "com.landevio.sdk.mpidcardocr.MPIDCardOCR";

                break;

            case 19:
                classPath = "com.landevio.sdk.mpcardocr.MPCardOcr";
                break;
            case 14:
                classPath = "com.landevio.sdk.mppassportocr.MPPassportOcr";
                break;
            case 5:
                classPath = "com.landevio.sdk.mpidcardqualitydetect.MPIDCardQualityDetect";
                break;
            case 8:
                classPath = "com.landevio.sdk.mpvindetect.MPVinDetect";
                break;
            case 7:
                classPath = "com.landevio.sdk.mprmbdetect.MPRMBDetect";
                break;
            case 12:
                classPath = "com.landevio.sdk.mpfacecapture.MPMultiFaceDetect";
                break;
            case 11:
                classPath = "com.landevio.sdk.mpdocumentqualitydetect.MPDocumentQualityDetect";
                break;
            case 13:
                classPath = "com.landevio.sdk.mpbusinesscard.MPBusinessCardOcr";
                break;
            case 15:
                classPath = "com.landevio.sdk.mpdrivingcarocr.MPDrivingCarOcr";
                break;
            default:
                Logger.error("MPAlgorithmFactory", "createMPAlgorithm->unkown algorithm type");
                break;
        }
        if (!TextUtils.isEmpty(classPath)) {
            try {
                Class<?> algorithmClass = Class.forName(classPath);
                // A loaded class that does not implement IMPAlgorithm throws ClassCastException,
                // which is not among the caught exceptions and propagates to the caller.
                algorithm = (IMPAlgorithm) algorithmClass.newInstance();
            } catch (ClassNotFoundException e) {
                Logger.error("MPAlgorithmFactory", "createMPAlgorithm->ClassNotFoundException:" + e);
            } catch (InstantiationException e) {
                Logger.error("MPAlgorithmFactory", "createMPAlgorithm->InstantiationException:" + e);
            } catch (IllegalAccessException e) {
                Logger.error("MPAlgorithmFactory", "createMPAlgorithm->IllegalAccessException:" + e);
            }
        }
        return algorithm;
    }
}
