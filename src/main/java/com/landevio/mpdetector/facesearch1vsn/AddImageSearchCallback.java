/*
 * Face-search listener for the add-image screen. It supplies the activity's faceRequest as the
 * search configuration and answers every result with 0 without reading it.
 */
package com.landevio.mpdetector.facesearch1vsn;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpfacesearch.FaceSearchListener;

class AddImageSearchCallback implements FaceSearchListener {
	final MPAddImageActivity activity;

	AddImageSearchCallback(MPAddImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public int handleResult(AlgorithmResult algoResult) {
		return 0;
	}

	@Override
	public AlgorithmConfig getConfig() {
		return activity.faceRequest;
	}
}
