/*
 * Adapts MPBankCardAlgorithm to the BankCardEngine contract. initEngine sets a model directory
 * under the SDK dir when none is configured, then loads the model. detect passes each image to
 * recognize with a fixed region of interest and reuses the same label and score buffers on every
 * call.
 */
package com.landevio.sdk.mpbankcarddetect.algorithm.algorithm;

import android.text.TextUtils;
import com.landevio.sdk.mpbankcarddetect.BankCardDetectParam;
import com.landevio.sdk.mpbankcarddetect.BankCardDetectResult;
import com.landevio.sdk.mpbankcarddetect.BankCardInitParam;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;

public class BankCardAlgWrapper implements BankCardEngine {
	
	private BankCardInitParam config;
	private MPBankCardAlgorithm algorithm;
	private byte[] imageBuffer = new byte[100];  // receives the recognized label
	private double[] scoreBuffer = new double[100];
	
	public BankCardAlgWrapper(BankCardInitParam config){
		this.config = config;
		algorithm = new MPBankCardAlgorithm();
	}

	@Override
	public int initEngine() {
		int initStatus = 0;
		if(TextUtils.isEmpty(config.modelPath)){
			// The default is written back into config, so detect later passes the same path to the
			// native call.
			config.modelPath = MpUtils.getSdkDir() + "BankcardDetect/model/";
		}
		initStatus = algorithm.initAlgorithm(config.modelPath, config.lisensePath, config.context);
		return initStatus;
	}

	@Override
	public BankCardDetectResult detect(BankCardDetectParam detectParam) {
		BankCardDetectResult result = new BankCardDetectResult();
		// A null param returns status -3 without touching the native engine.
		if(detectParam == null) {
			Logger.error("Landevio", "MPFaceQualAlgWrapper executeAlgorithm code=-3 MPBankCardDetectParam is null");
			result.status = -3;
			return result;
		}
		// The region starts at 15.9% of width and 12.1% of height, and both of its size values
		// scale with width. For a 1280x720 frame that gives x=203, y=87, width 843, height 532.
		result = algorithm.recognize(detectParam.imageData, detectParam.imageData.length, 2, detectParam.width, detectParam.height, (int)(detectParam.width*0.159), (int)(detectParam.height*0.121), (int)(detectParam.width*0.659), (int)(detectParam.width*0.4157), 1, imageBuffer, scoreBuffer,config.modelPath);
		return result;
	}

	@Override
	public int releaseEngine() {
		algorithm.releaseAlgorithm();
		return 0;
	}
}
