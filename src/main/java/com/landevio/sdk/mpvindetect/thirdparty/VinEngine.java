/*
 * Init, detect and release contract each layer of the engine chain forwards.
 */
package com.landevio.sdk.mpvindetect.thirdparty;

import com.landevio.sdk.mpvindetect.VinDetectParam;
import com.landevio.sdk.mpvindetect.VinDetectResult;

public interface VinEngine {
	public int init();

	public VinDetectResult detect(VinDetectParam param);

	public int release();
}
