/*
 * Document quality entry point for the algorithm framework. initAlgorithm keeps the handler and
 * passes its config to the wrapper's initDetector. executeAlgorithm runs detect and forwards the
 * result to the listener when one is set. releaseAlgorithm clears the listener, releases the
 * detector and always returns 0.
 */
package com.landevio.sdk.mpdocumentqualitydetect;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpbasecore.algorithm.IMPAlgorithm;
import com.landevio.sdk.mpbasecore.algorithm.ImageParams;
import com.landevio.sdk.mpbasecore.util.Logger;

public class MPDocumentQualityDetect implements IMPAlgorithm {

	private DocQualityWrapper detector;
	private AlgorithmHandler	listener;
	private AlgorithmConfig	initParam;

	public MPDocumentQualityDetect() {
		this.detector = new DocQualityWrapper();
	}

	@Override
	public AlgorithmResult executeAlgorithm(ImageParams params) {

        // A non-DocQualityParam argument throws ClassCastException; null passes the cast and
        // yields a null result.
        DocQualityResult result = this.detector.detect((DocQualityParam) params);
        // The listener is null before init and after release, so results are then only returned.
        if (null != this.listener) {
            this.listener.handleResult(result);
        }
		return result;
	}

	@Override
	public int initAlgorithm(AlgorithmHandler handler) {
		int status;
		if (handler == null) {
			Logger.debug("Landevio",
					"MPDocumentQualityDetect  initAlgorithm code=-1,  listener is null");
			status = -1;
		} else {
            this.listener = handler;
			this.initParam = this.listener.getConfig();
			// A null config from the handler makes initDetector return -1.
			status = this.detector.initDetector(this.initParam);
			Logger.debug("Landevio",
					"MPDocumentQualityDetect  initAlgorithm code=" + status);
		}
		return status;

	}

	@Override
	public int releaseAlgorithm() {
		this.listener = null;
		this.detector.release();
		return 0;
	}

}
