/*
 * Gives the driving-car OCR engine its configuration: getConfig runs the activity's
 * constructInitParam and returns algInput afterwards, while handleResult answers 0 to every
 * result.
 */
package com.landevio.sdk.ext;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpdrivingcarocr.DrivingCarOcrListener;

class DrivingCarAlgorithmProvider implements DrivingCarOcrListener {

	final MPDrivingCarOcrActivity activity;

	DrivingCarAlgorithmProvider(MPDrivingCarOcrActivity temp) {
		this.activity = temp;
	}

	@Override
	public int handleResult(AlgorithmResult algResult) {
		return 0;
	}

	@Override
	public AlgorithmConfig getConfig() {
		activity.constructInitParam();
		return activity.algInput;
	}

}
