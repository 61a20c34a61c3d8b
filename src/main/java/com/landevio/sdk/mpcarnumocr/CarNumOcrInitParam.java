/*
 * Carries the Android context that the plate recognizer uses to bind its recognition service.
 */
package com.landevio.sdk.mpcarnumocr;

import android.content.Context;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;

public class CarNumOcrInitParam extends AlgorithmConfig {

	public Context	context;
}
