/*
 * Connects an AlgorithmConfig to the native MPAntiSpoofing engine. initialize settles the model
 * path and starts the engine, detect forwards input only when the engine can work, and release
 * frees it; prepareVotes calls the static VoteSet directly.
 */
package com.landevio.sdk.mplivedetect.algorithm;

import android.text.TextUtils;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mplivedetect.LiveDetectInput;
import com.landevio.sdk.mplivedetect.LiveDetectResult;

public class AntiSpoofingWrapper {

    private MPAntiSpoofing antiSpoofing;
    private AlgorithmConfig initParam;

    public AntiSpoofingWrapper(AlgorithmConfig param){
        initParam = param;
        antiSpoofing = new MPAntiSpoofing();
    }

    public int initialize(){
        // With no config, returns -1 and never touches the engine; otherwise the engine's own init
        // code is returned.
        if (null == initParam) {
            Logger.error("MPLiveDetectSilentWrapper"," initAlgorithm mInitParam is null");
            return -1;
        }
        // The default path is written back into the shared config object, so every other holder of
        // that config sees it afterwards.
        if (TextUtils.isEmpty(initParam.modelPath)){
           initParam.modelPath = MpUtils.getSdkDir() + "LiveDetect/model";
        }
        return antiSpoofing.initAlgorithm(initParam.modelPath, initParam.lisensePath, initParam.context);
    }

    public LiveDetectResult detect(LiveDetectInput param){
        Logger.debug("MPLiveDetectSilentWrapper","executeAlgorithm-> enter");
        LiveDetectResult result = null;
        // An engine that is not ready gives null instead of an exception, so callers must check
        // for null.
        if(!antiSpoofing.canAlgorithmWorked())
        {
            Logger.debug("MPLiveDetectSilentWrapper","executeAlgorithm->algorithm not inited");
        }
        else
        {
            result = antiSpoofing.detect(param);
        }
        return result;
    }

    public void release(){
        antiSpoofing.releaseAlgorithm();
    }

    public void prepareVotes(){
        MPAntiSpoofing.VoteSet();
    }
}
