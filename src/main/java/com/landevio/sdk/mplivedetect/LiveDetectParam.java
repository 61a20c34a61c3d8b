/*
 * Adds an image save location, a watermark, the required action queue and a debug log path to the
 * base config.
 */
package com.landevio.sdk.mplivedetect;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;

import java.util.LinkedList;

public class LiveDetectParam extends AlgorithmConfig {
	public String saveDir;
	public String fileName;
	public String watermarkText;
	public LinkedList<ActionState> actions;
	public boolean debug;
	public String logPath;

	{
		debug = false;
	}
}
