/*
 * Implements the SDK algorithm interface for face-quality checking. initAlgorithm takes the
 * handler as both result listener and config source and initializes the wrapper. executeAlgorithm
 * runs detection on each frame, hands the result to the listener and, when the check returned 0,
 * stores an encrypted JPEG of the frame as a capture record. initAlgorithm must succeed before
 * executeAlgorithm, which uses the listener and initParam it sets.
 */
package com.landevio.sdk.mpfacequalitydetect;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpbasecore.algorithm.IMPAlgorithm;
import com.landevio.sdk.mpbasecore.algorithm.ImageParams;
import com.landevio.sdk.mpbasecore.data.CaptureRecord;
import com.landevio.sdk.mpbasecore.data.MPDataProvider;
import com.landevio.sdk.mpbasecore.util.AesEncryptor;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mpbasecore.util.SdkUtils;

import java.util.UUID;

public class MPFaceQualDetect implements IMPAlgorithm {

    private MPFaceQualDetectListener    listener;
    private MPFaceQualAlgWrapper        wrapper;
    private MPFaceQualInitParam         initParam;
    private MPFaceQualDetectParam       detectParam;
    private CaptureRecord               record;

    public MPFaceQualDetect(){
        wrapper = new MPFaceQualAlgWrapper();
    }

    /**
     * 初始化算法
     * @param handler
     * @return
     */
    @Override
    public int initAlgorithm(AlgorithmHandler handler) {
        if(handler == null) {
            Logger.error("Landevio", "MPFaceQualDetect initAlgorithm "
                    +" code=-1, IMPFaceQualDetectListener have no implements");
            return -1;
        }else{
            // The handler must implement MPFaceQualDetectListener and its config must be an
            // MPFaceQualInitParam, or these casts throw ClassCastException.
            listener = (MPFaceQualDetectListener)handler;
            initParam = (MPFaceQualInitParam) handler.getConfig();
            if(initParam == null){
                Logger.error("Landevio", "MPFaceQualDetect initAlgorithm "
                        +" code=-1, MPFaceQualInitParam is null");
                return -1;
            }else{
                return wrapper.init(initParam);
            }
        }
    }

    @Override
    public int releaseAlgorithm() {
        // With the listener cleared, executeAlgorithm must not run again until initAlgorithm sets
        // a new one.
        listener = null;
        return wrapper.release();
    }

    /**
     * 执行算法
     * @param params
     * @return
     */
    @Override
    public AlgorithmResult executeAlgorithm(ImageParams params) {
        MPFaceQualDetectResult result = new MPFaceQualDetectResult();
        // instanceof is false for null, so null params also take this path; the error result still
        // goes to the listener.
        if(!(params instanceof MPFaceQualDetectParam)){
            Logger.error("Landevio", "MPFaceQualDetect executeAlgorithm"
                    +" code=-3,, MPFaceQualDetectParam is null");
            result.status =-3;
            listener.handleResult(result);
        }else{
            // Kept in a field so uploadResult can read the image and region of this same frame.
            detectParam = (MPFaceQualDetectParam)params;
            result = wrapper.detect(detectParam);
            listener.handleResult(result);

            uploadResult(result);
        }

        return result;
    }

    /**
     * 上报检测状态结果
     * @param result
     */
    public void uploadResult(MPFaceQualDetectResult result){
        // Only a detect result of 0 is stored; -1 from an unusable engine and every nonzero flag
        // mask are dropped.
        if(result==null || result.result!=0){//检测过程异常，无效数据
            return;
        }

        record = new CaptureRecord();

        // userId is a fresh random UUID for each record, not taken from any caller input.
        record.userId = UUID.randomUUID().toString();
        record.algType = "face_qual";

        record.resultCode = result.status + "";
        record.detectResult = "qual_ok";

        record.captureTime = SdkUtils.formatCurrentTime(null);

        //图片回转和裁剪
        byte[] rotatedImage = MpUtils.rotateYuvToJpeg(detectParam.imageData, detectParam.left, detectParam.top, detectParam.height);

        try {
            // Encryption and insert share one try, so an exception from encryption skips the
            // insert.
            record.imgData1 = AesEncryptor.encrypt("", rotatedImage);

            MPDataProvider.insertRecord(initParam.context, record);
        } catch (Exception e) {
        }
    }
}
