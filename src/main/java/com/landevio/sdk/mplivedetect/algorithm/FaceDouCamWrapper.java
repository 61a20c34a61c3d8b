/*
 * Connects an AlgorithmConfig to MPFaceDouCamAlgorithm with the same steps as AntiSpoofingWrapper.
 * initialize settles the model path and starts the engine, detect runs detectLiveness only when
 * the engine can work, and release frees it.
 */
package com.landevio.sdk.mplivedetect.algorithm;

import android.text.TextUtils;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mpdoucam.MPFaceDouCamAlgorithm;
import com.landevio.sdk.mplivedetect.LiveDetectInput;
import com.landevio.sdk.mplivedetect.LiveDetectResult;

public class FaceDouCamWrapper {

    private MPFaceDouCamAlgorithm faceCam;
    private AlgorithmConfig initParam;

    public FaceDouCamWrapper(AlgorithmConfig param){
        initParam = param;
        faceCam = new MPFaceDouCamAlgorithm();
    }

    public int initialize(){
        // With no config, returns -1 and never touches the engine; otherwise the engine's own init
        // code is returned.
        if (null == initParam) {
            Logger.error("MPLiveDetectSilentWrapper"," initAlgorithm mInitParam is null");
            return -1;
        }
        // The default path is written into the shared config object itself, so LiveDetectProxy and
        // any other holder see the change.
        if (TextUtils.isEmpty(initParam.modelPath)){
           initParam.modelPath = MpUtils.getSdkDir() + "LiveDetect/model";
        }
        return faceCam.initAlgorithm(initParam.modelPath, initParam.lisensePath, initParam.context);
    }

    public LiveDetectResult detect(LiveDetectInput param){
        Logger.debug("MPLiveDetectSilentWrapper","executeAlgorithm-> enter");
        LiveDetectResult result = null;
        // An engine that is not ready gives null rather than an exception, so callers must handle
        // null.
        if(!faceCam.canAlgorithmWorked())
        {
            Logger.debug("MPLiveDetectSilentWrapper","executeAlgorithm->algorithm not inited");
        }
        else
        {
            result = faceCam.detectLiveness(param);
        }
        return result;
    }

    public void release(){
        faceCam.releaseAlgorithm();
    }
}
