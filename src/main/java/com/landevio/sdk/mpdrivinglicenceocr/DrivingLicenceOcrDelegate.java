/*
 * Forwards init, recognition and release calls unchanged to a DrivingLicenceRecognizerImpl built
 * from the config at construction, so it adds no logic of its own. Return codes and results come
 * straight back from the session underneath, including the null result given while the recognition
 * service is still binding.
 */
package com.landevio.sdk.mpdrivinglicenceocr;

import com.landevio.sdk.mpdrivinglicenceocr.recog.DrivingLicenceRecognizer;
import com.landevio.sdk.mpdrivinglicenceocr.recog.DrivingLicenceRecognizerImpl;

/**
 * 驾驶证OCR识别处理类(第三方识别SDK调用处理类)，实现识别接口
 */
public class DrivingLicenceOcrDelegate implements DrivingLicenceRecognizer {
	
	private DrivingLicenceOcrConfig initParam;
	private DrivingLicenceRecognizer engine;
	
	public DrivingLicenceOcrDelegate(DrivingLicenceOcrConfig initParam) {
		this.initParam = initParam;
		engine = new DrivingLicenceRecognizerImpl(initParam);
	}
	
	@Override
	public int init() {
		return engine.init();
	}
	
	@Override
	public DrivingLicenceOcrResult recognize(DrivingLicenceOcrFrame frame) {
		return engine.recognize(frame);
	}
	
	@Override
	public void release() {
		engine.release();
	}
	
	
}
