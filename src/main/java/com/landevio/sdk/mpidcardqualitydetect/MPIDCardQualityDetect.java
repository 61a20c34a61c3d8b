/*
 * Connects a handler to a quality detector. initAlgorithm keeps the handler, reads its
 * IDCardQualityConfig, chooses DLQualityWrapper or BasicQualityWrapper by useDeepLearning, and
 * initialises it. Each executeAlgorithm call evaluates the request and passes the result to the
 * handler. When status is 0, it also stores an encrypted JPEG of the card as a CaptureRecord.
 * executeAlgorithm and releaseAlgorithm both use the detector that initAlgorithm creates.
 */
package com.landevio.sdk.mpidcardqualitydetect;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpbasecore.algorithm.IMPAlgorithm;
import com.landevio.sdk.mpbasecore.algorithm.ImageParams;
import com.landevio.sdk.mpbasecore.data.CaptureRecord;
import com.landevio.sdk.mpbasecore.data.MPDataProvider;
import com.landevio.sdk.mpbasecore.util.AesEncryptor;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mpbasecore.util.SdkUtils;
import com.landevio.sdk.mpidcardqualitydetect.callback.IdCardQualityDetector;

import java.util.UUID;

public class MPIDCardQualityDetect implements IMPAlgorithm {

    private com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler listener;
    private IdCardQualityDetector detector;
    private CaptureRecord record;
    private IDCardQualityConfig config;

    /**
     * Saves nothing for a null result or any status other than 0. Each saved record gets a fresh
     * random UUID as userId.
     */
    public void saveResult(QualityResult res) {
        if (null == res || res.status != 0) {
            return; 
        }
        IDCardQualityConfig params = config;
        // 保存质量检测合格记录
        record = new CaptureRecord();
        record.userId = UUID.randomUUID().toString();
        // Any mode other than 1 tags the record as city_card_qua.
        String folder = params.mode == 1 ? "" : "city_card_qua" ;
        record.algType = folder;
        record.resultCode = res.status + "";
        record.detectResult = "qual_ok";
        record.captureTime = SdkUtils.formatCurrentTime(null);
        byte[] imgdata = null;
        // The card pixels are converted to JPEG at cardWidth by cardHeight before encryption.
        imgdata = MpUtils.rgbToJpeg(res.imgOut, res.cardWidth, res.cardHeight);
        // Exceptions from encryption or the insert are caught and dropped, so a failed save never
        // reaches executeAlgorithm's caller.
        try {
            byte[] enc = AesEncryptor.encrypt("", imgdata);
            record.imgData1 = enc;
            MPDataProvider.insertRecord(params.context, record);
        } catch (Exception e) {
        }
        
    }

    @Override
    public AlgorithmResult executeAlgorithm(ImageParams args) {
        // The cast needs a QualityRequest. The handler is notified before saving, so it gets the
        // result even if storing fails, and it gets null when the request was null.
        QualityResult res = detector.evaluate((QualityRequest) args);
        if (listener != null) {
            listener.handleResult(res);
        }
        saveResult(res);
        return res;
    }

    @Override
    public int initAlgorithm(com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler handler) {
        int code = 0;
        // Without a handler nothing is created, detector stays unset, and -1 is returned.
        if (handler == null) {
            code = -1;
            Logger.debug("Landevio", "MPIDCardQualityDetect"+"  initAlgorithm code="+code+", "+" listener is null");
            return code;
        }
        
        listener = handler;
        config = (IDCardQualityConfig) handler.getConfig();
        
        if (config.useDeepLearning) {
            detector = new DLQualityWrapper();
        } else {
            detector = new BasicQualityWrapper();
        }
        code = detector.initAlgorithm(config);

        
        return code;
    }

    @Override
    public int releaseAlgorithm() {
        listener = null;
        detector.release();
        return 0;
    }

  
}
