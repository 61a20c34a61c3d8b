/*
 * Plate engine contract: initialize, recognize one frame per call, then release; int returns are
 * status codes.
 */
package com.landevio.sdk.mpcarnumocr.engine;

import com.landevio.sdk.mpcarnumocr.CarNumOcrParam;
import com.landevio.sdk.mpcarnumocr.CarNumOcrResult;

public interface CarNumOcrEngine {

	public int initEngine();

	public CarNumOcrResult recognize(CarNumOcrParam param);

	public int releaseEngine();
}
