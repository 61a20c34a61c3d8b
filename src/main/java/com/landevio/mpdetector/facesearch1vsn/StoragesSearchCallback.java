/*
 * Face-search listener for the storages screen. It supplies the activity's request as the search
 * configuration and answers every result with 0 without reading it.
 */
package com.landevio.mpdetector.facesearch1vsn;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpfacesearch.FaceSearchListener;

class StoragesSearchCallback implements FaceSearchListener {
	final StoragesActivity activity;

	StoragesSearchCallback(StoragesActivity activity) {
		this.activity = activity;
	}

	@Override
	public int handleResult(AlgorithmResult algoResult) {
		return 0;
	}

	@Override
	public AlgorithmConfig getConfig() {
		return activity.request;
	}
}
