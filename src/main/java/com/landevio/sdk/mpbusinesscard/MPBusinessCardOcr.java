/*
 * Adapts the business-card engine to IMPAlgorithm. initAlgorithm keeps the handler as listener,
 * reads its config as BusinessCardInitParam, builds a BusinessCardDetector and returns that
 * detector's init code. executeAlgorithm runs recognition, pushes each result to the listener and
 * also returns it. releaseAlgorithm drops the listener and releases the detector. initAlgorithm
 * must succeed first, because executeAlgorithm dereferences both listener and detector.
 */
package com.landevio.sdk.mpbusinesscard;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpbasecore.algorithm.IMPAlgorithm;
import com.landevio.sdk.mpbasecore.algorithm.ImageParams;
import com.landevio.sdk.mpbasecore.util.Logger;

public class MPBusinessCardOcr implements IMPAlgorithm{

	/**
	 * 持有结果回调的句柄
	 */
	private BusinessCardListener listener;
	
	/**
	 * 持有名片识别引擎
	 */
	private BusinessCardDetector detector;
	
	/**
	 * 名片识别引擎初始化参数
	 */
	private BusinessCardInitParam initParam;
	
	@Override
    public AlgorithmResult executeAlgorithm(ImageParams algorithmParam) {
		BusinessCardResult result = new BusinessCardResult();
		// instanceof is also false for null, so a null or wrong-typed argument gets status -3 and
		// never reaches the detector.
		if(!(algorithmParam instanceof BusinessCardParam)){
			Logger.error("Sampleworks", "MPBankCardDetect executeAlgorithm code=-3, MPBankCardDetectParam is null");
			result.status = -3;
			listener.handleResult(result);
		}else {
			result = detector.executeAlgorithm((BusinessCardParam) algorithmParam);
			/**
			 * 监听返回识别的名片信息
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
	        	// The handler must implement BusinessCardListener and its config must be a
	        	// BusinessCardInitParam, or these casts throw ClassCastException.
	        	listener = (BusinessCardListener) handler;
	        	initParam = (BusinessCardInitParam) handler.getConfig();
	        	
	        	// With a null config the listener is already stored, but no detector is built and
	        	// -1 is returned.
	        	if(null == initParam) {
	        		Logger.error("Sampleworks", "MPBankCardDetect initAlgorithm  code=-1, MPBankCardDetectInitParam is null");
	        		code = -1;
	        	}else {
	        		detector = new BusinessCardDetector(initParam);
	        		code = detector.initAlgorithm();
	        	}
	        }
	        
	        return code;
    }

	@Override
    public int releaseAlgorithm() {
	    // The listener is dropped first; the return value comes from the detector's release,
	    // or is -1 when no detector was built.
	    listener = null;
	    return detector == null ? -1 : detector.releaseAlgorithm();
    }

}
