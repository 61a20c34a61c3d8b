/*
 * Supplies the Context used to install assets and bind the service.
 */
package com.landevio.sdk.mpvindetect;

import android.content.Context;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;

public class VinDetectInitParam extends AlgorithmConfig {
	public Context context;
}
