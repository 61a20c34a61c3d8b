/*
 * Runs silent liveness through AntiSpoofingWrapper and stores each non-null result as an encrypted
 * capture record. detect saves its input in currentParam before detecting, and saveResult reads
 * the image back from that field. For that reason saveResult needs an earlier detect call.
 */
package com.landevio.sdk.mplivedetect.algorithm;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.data.CaptureRecord;
import com.landevio.sdk.mpbasecore.data.MPDataProvider;
import com.landevio.sdk.mpbasecore.util.AesEncryptor;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mpbasecore.util.SdkUtils;
import com.landevio.sdk.mplivedetect.LiveDetectInput;
import com.landevio.sdk.mplivedetect.LiveDetectResult;

import java.util.UUID;

public class SilentLiveDetector implements LiveDetectAlgorithm {

    private AlgorithmConfig initParam;
    private AntiSpoofingWrapper spoofWrapper;

    private LiveDetectInput currentParam;
    private CaptureRecord dataRecord;

    public SilentLiveDetector(AlgorithmConfig initParam) {
        this.initParam = initParam;
        spoofWrapper = new AntiSpoofingWrapper(this.initParam);
    }

    @Override
    public int initialize() {
        return spoofWrapper.initialize();
    }

    @Override
    public LiveDetectResult detect(LiveDetectInput param) {
        // Stored first because saveResult takes the frame and its size from this field.
        currentParam = param;
        LiveDetectResult result = spoofWrapper.detect(param);
        saveResult(result);
        return result;
    }

    public void saveResult(LiveDetectResult result){
        if(result!=null){
            dataRecord = new CaptureRecord();
            // Each record gets a fresh random UUID, so no two records share a user id.
            dataRecord.userId = UUID.randomUUID().toString();
            dataRecord.algType = "silent_live";
            // detectResult holds status as text and recogResult holds the score, for example
            // "score:0.9".
            dataRecord.detectResult = ""+result.status;
            dataRecord.recogResult = "score:"+result.score;
            dataRecord.captureTime = SdkUtils.formatCurrentTime(null);

            // Converts the raw YUV frame to JPEG with rotation 0 before it is encrypted.
            byte[] capture = MpUtils.rotateYuvToJpeg(currentParam.imageData,currentParam.width,currentParam.height,0);
            // Any exception while encrypting or storing is swallowed, so a storage failure never
            // changes what detect returns.
            try {
                dataRecord.imgData1 = AesEncryptor.encrypt("",capture);
                MPDataProvider.insertRecord(initParam.context, dataRecord);
            } catch (Exception e) {
            }
        }
    }
    @Override
    public int release() {
        spoofWrapper.release();
        return 0;
    }
}
