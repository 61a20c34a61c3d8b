/*
 * Entry point that casts its handler to LiveDetectCallback and its config to LiveDetectParam,
 * builds a LiveDetectAdapter in initAlgorithm, and sends each frame through it to the callback.
 * initAlgorithm must run before executeAlgorithm or releaseAlgorithm, since both use the adapter
 * it creates.
 */
package com.landevio.sdk.mplivedetect;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpbasecore.algorithm.IMPAlgorithm;
import com.landevio.sdk.mpbasecore.algorithm.ImageParams;
import com.landevio.sdk.mpbasecore.util.Logger;

public class MPLiveDetect implements IMPAlgorithm {
	private LiveDetectCallback listener;
	private LiveDetectAdapter detector;

	@Override
	public AlgorithmResult executeAlgorithm(ImageParams param) {
		LiveDetectInput input = (LiveDetectInput) param;
		AlgorithmResult result = null;

		// A null input returns null and skips the callback.
		if (input == null) {
			result = null;
			Logger.error("Landevio",
					"MPLiveDetect executeAlgorithm code=" + -3 + ", "
							+ "Param is null");
			return null;
		}

		result = detector.detect(input);

		if (listener != null) {
			listener.onLiveDetected((LiveDetectResult) result);
		}
		return result;
	}

	@Override
	public int initAlgorithm(AlgorithmHandler handler) {
		listener = (LiveDetectCallback) handler;

		int code;
		// A null handler gives -1 before any config is read.
		if (listener == null) {
			Logger.debug("Landevio", "MPLiveDetect initAlgorithm code="
					+ -1 + ", Param is null");
			code = -1;
			return code;
		}

		LiveDetectParam param = (LiveDetectParam) handler.getConfig();
		detector = new LiveDetectAdapter(param);
		code = detector.initialize();
		Logger.debug("Landevio", "MPLiveDetect initAlgorithm code=" + code);
		return code;
	}

	@Override
	public int releaseAlgorithm() {
		detector.release();
		return 0;
	}
}
