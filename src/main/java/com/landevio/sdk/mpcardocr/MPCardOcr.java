/*
 * Adapts the card recognizer to IMPAlgorithm. initAlgorithm keeps the handler as CardListener,
 * reads its CardInitParam, builds a CardDetector and returns its init code. executeAlgorithm hands
 * each CardParam to the detector and sends the result to the listener before returning it.
 * releaseAlgorithm drops the listener and unbinds the recognition service. initAlgorithm must
 * succeed before executeAlgorithm runs, since that method dereferences both listener and detector.
 */
package com.landevio.sdk.mpcardocr;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpbasecore.algorithm.IMPAlgorithm;
import com.landevio.sdk.mpbasecore.algorithm.ImageParams;
import com.landevio.sdk.mpbasecore.util.Logger;

/**
 * 
 *@Description 身份证识别封装类
 */
public class MPCardOcr implements IMPAlgorithm{

	/**
	 * 持有结果回调的句柄
	 */
	private CardListener listener;
	
	/**
	 * 持有身份证识别引擎
	 */
	private CardDetector detector;
	
	/**
	 * 身份证识别引擎初始化参数
	 */
	private CardInitParam initParam;
	
	@Override
    public AlgorithmResult executeAlgorithm(ImageParams algorithmParam) {
		CardResult result = new CardResult();
		// A null or non-CardParam argument gives status -3, and the detector is not called.
		if(!(algorithmParam instanceof CardParam)){
			Logger.error("Sampleworks", "MPBankCardDetect executeAlgorithm code=-3, MPBankCardDetectParam is null");
			result.status = -3;
			listener.handleResult(result);
		}else {
			// While the recognition service is still connecting the detector returns null, and
			// that null is both passed to the listener and returned.
			result = detector.recognize((CardParam) algorithmParam);
			/**
			 * 监听返回识别的身份证信息
			 */
			listener.handleResult(result);
		}
		
	    return result;
    }

	@Override
    public int initAlgorithm(AlgorithmHandler handler) {
	       int code = -1;
	        if(handler ==null ){
	        	Logger.error("Sampleworks", "MPBankCardDetect initAlgorithm  code=-1, IMPBankCardDetectListener have no implements");
	        	code = -1;
	        }else {
	        	listener = (CardListener) handler;
	        	initParam = (CardInitParam) handler.getConfig();
	        	
	        	if(null == initParam) {
	        		Logger.error("Sampleworks", "MPBankCardDetect initAlgorithm  code=-1, MPBankCardDetectInitParam is null");
	        		code = -1;
	        	}else {
	        		detector = new CardDetector(initParam);
	        		code = detector.init();
	        	}
	        }
	        
	        return code;
    }

	@Override
    public int releaseAlgorithm() {
	    listener = null;
	    // Returns 0 when initAlgorithm never built a detector.
	    return detector == null ? 0 : detector.release();
    }

}
