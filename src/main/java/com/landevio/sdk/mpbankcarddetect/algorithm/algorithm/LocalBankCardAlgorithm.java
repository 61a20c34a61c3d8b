/*
 * Adapts IdCardRecognizer to BankCardEngine. The constructor keeps the config as a
 * BankCardInitParam, initEngine passes its context to init, detect forwards the frame and its
 * bounds, and releaseEngine forwards release.
 */
package com.landevio.sdk.mpbankcarddetect.algorithm.algorithm;

import com.landevio.sdk.mpbankcarddetect.BankCardDetectParam;
import com.landevio.sdk.mpbankcarddetect.BankCardDetectResult;
import com.landevio.sdk.mpbankcarddetect.BankCardInitParam;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.util.Logger;

/**
 * 本地银行卡识别
 */
public class LocalBankCardAlgorithm implements BankCardEngine {
    private BankCardInitParam config;
    private IdCardRecognizer recognizer;

    public LocalBankCardAlgorithm(AlgorithmConfig config) {
        // Throws ClassCastException unless the config is a BankCardInitParam.
        this.config = (BankCardInitParam) config;
        recognizer = new IdCardRecognizer();
    }

    @Override
    public int initEngine() {
        return recognizer.init("", 0, config.context);
    }

    @Override
    public BankCardDetectResult detect(BankCardDetectParam param) {
        BankCardDetectResult recogResult = new BankCardDetectResult();
        if (param == null) {
            Logger.error("Landevio", "MPFaceQualAlgWrapper executeAlgorithm code=-3 MPBankCardDetectParam is null");
            // A null param sets status, not code, to -3.
            recogResult.status = -3;
            return recogResult;
        }

        // Width, height, left, top, right and bottom land in recognize's frameHeight, frameWidth,
        // frameMat, resHeight, resWidth and resMat, in that order; recognize sets code but never
        // status.
        recogResult = recognizer.recognize(param.imageData, param.width, param.height, param.left, param.top, param.right, param.bottom);
        return recogResult;
    }


    @Override
    public int releaseEngine() {
        return recognizer.release();
    }

}
