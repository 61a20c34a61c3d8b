/*
 * Document image quality check backed by the DocQualityCheck native library, loaded when the class
 * initializes. It overrides the AbsAlgorithm hooks: the license check calls Authority, engine init
 * creates a native handle from the model's QualityJudge.xml, and engine release frees that handle.
 * checkImageQuality passes frame bytes and geometry with the stored handle to the native check and
 * reduces the per-item codes to one int.
 */
package com.landevio.sdk.mpdocumentqualitydetect;

import android.content.Context;

import com.landevio.sdk.mpbasecore.algorithm.AbsAlgorithm;
import com.landevio.sdk.mpbasecore.util.Logger;

public class MPDocumentQualDetectAlgorithm extends AbsAlgorithm {
    private static final String TAG = MPDocumentQualDetectAlgorithm.class
            .getSimpleName();


    /**
     * Native handle created by Init; 0 means none has been created or it has already been freed.
     */
    private long mHandler = 0;

    static {
        System.loadLibrary("DocQualityCheck");
    }

    private static native int Authority(String authority, Object context);

    private static native long Init(String xmlPath);

    private static native int ImageQualityCheckData(byte[] yuv,
                                                    int[] lastresult, long mHandler, int[] results, int type);

    private static native long Uinit(long mHandler);

    public int checkImageQuality(byte[] data, int[] lastresult) {
        int[] cResults = new int[10];
        int resQual = ImageQualityCheckData(data, lastresult, mHandler,
                cResults, 0);
        Logger.debug(TAG, "MPDocumentQualDetectAlgorithm--------->doImageQualDetect  resQual:"
                + resQual);
        // A native return of 0 is passed through without looking at the per-item codes.
        if(resQual == 0){
            return resQual;
        }
        // The first item whose code is 2 returns a bit flag for its index, so index 3 gives 8.
        // Without a 2, the last nonzero code wins, and if all ten are zero the native return is
        // kept.
        for (int i = 0; i < cResults.length; i++) {
            Logger.debug(TAG, "MPDocumentQualDetectAlgorithm--------->doImageQualDetect  cResult:"
                    + i + "   " + cResults[i]);
            if (cResults[i] != 0) {
                if (cResults[i] == 2) {
                    return 1<<i;
                }
                resQual = cResults[i];
            }
        }
        return resQual;
    }

    @Override
    protected int authorityAlgorithm(String licensePath, Context context) {
        int ret = Authority(licensePath, context);
		if (ret != 0) {
            Logger.error("Landevio",
					"MPDocumentQualDetectAlgorithm initAlgorithm code=-4,  authority:" + ret);
		}
        return ret;
	}

    @Override
    protected long initAlgorithmEngine(String modelPath) {

        Logger.error("Landevio",
                "MPDocumentQualDetectAlgorithm initAlgorithm code=-5,  modelPath:" + modelPath);
        // The native init receives the model directory with "/QualityJudge.xml" appended.
        mHandler = Init(modelPath + "/QualityJudge.xml");

        if (mHandler == 0) {
            Logger.error("Landevio",
                    "MPDocumentQualDetectAlgorithm initAlgorithm code=-5,  mHandler:" + mHandler);
        }

        return mHandler;

    }

    @Override
    protected void releaseAlgorithmEngine(long algorithmObject) {
        // The stored handle is freed rather than the argument, and the field is reset to 0.
        Uinit(mHandler);
        mHandler = 0;
    }

   }
