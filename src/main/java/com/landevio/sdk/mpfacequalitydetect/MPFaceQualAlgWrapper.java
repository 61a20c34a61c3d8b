/*
 * Adapter between the SDK's parameter and result objects and the native-backed
 * MPFaceQualAlgorithm. init fills in a model directory under the SDK folder when none is given,
 * then sets the threshold array and initializes the engine with the model, license and context.
 * setParams runs first because the engine handle is created from that array. detect passes the
 * frame and its region of interest on and packs the returned code and face box into a result.
 */
package com.landevio.sdk.mpfacequalitydetect;

import android.text.TextUtils;

import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;

public class MPFaceQualAlgWrapper {

    private MPFaceQualAlgorithm algorithm;

    public MPFaceQualAlgWrapper(){
        algorithm = new MPFaceQualAlgorithm();
    }
    /**
     * 初始化算法
     * @param params
     * @return
     */
    public int init(MPFaceQualInitParam params) {
        // An empty or null modelPath is replaced on the caller's own params object, so the default
        // path stays on it after init.
        if(TextUtils.isEmpty(params.modelPath)){
            params.modelPath = MpUtils.getSdkDir()
                    + "FaceQualDetect/model";
        }
        algorithm.setParams(params.params);
        return algorithm.initAlgorithm(params.modelPath,params.lisensePath,params.context);
    }

    public int release() {
        algorithm.releaseAlgorithm();

        return 0;
    }

    public MPFaceQualDetectResult detect(MPFaceQualDetectParam params) {
        MPFaceQualDetectResult result = new MPFaceQualDetectResult();
        if(params == null){
            Logger.error("Landevio", "MPFaceQualAlgWrapper executeAlgorithm"
                    +" code=-3 MPFaceQualDetectParam is null");
            result.status =-3;
        }else{
            int[] faceInfo = new int[4];
            // detectFace writes the face box into faceInfo as truncated ints (left, top, width,
            // height).
            result.result = algorithm.detectFace(params.imageData, params.left, params.top, params.width, params.height,faceInfo);
            result.faceInfo = faceInfo;
        }

        return result;
    }
}
