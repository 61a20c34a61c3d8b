/*
 * Implements the recogniser interface over one DrivingLicenceRecogSession created with the config.
 * init unpacks the config's context, auth code, serial number and image path into the session,
 * while recognize and release forward to it. The config must not be null, since init reads its
 * fields.
 */
package com.landevio.sdk.mpdrivinglicenceocr.recog;

import com.landevio.sdk.mpdrivinglicenceocr.DrivingLicenceOcrConfig;
import com.landevio.sdk.mpdrivinglicenceocr.DrivingLicenceOcrFrame;
import com.landevio.sdk.mpdrivinglicenceocr.DrivingLicenceOcrResult;

/**
 * 文字识别引擎实现 实现DrivingLicenceRecognizer接口
 */
public class DrivingLicenceRecognizerImpl implements DrivingLicenceRecognizer {
	private DrivingLicenceOcrConfig config;
	private DrivingLicenceRecogSession session;

	public DrivingLicenceRecognizerImpl(DrivingLicenceOcrConfig config) {
		this.config = config;
		session = new DrivingLicenceRecogSession();
	}

	@Override
	public int init() {
		return session.init(config.context, config.authCode,
				config.serialNumber, config.imagePath);
	}

	@Override
	public DrivingLicenceOcrResult recognize(DrivingLicenceOcrFrame frame) {
		return session.recognize(frame);
	}

	@Override
	public void release() {
		session.release();
	}
}
