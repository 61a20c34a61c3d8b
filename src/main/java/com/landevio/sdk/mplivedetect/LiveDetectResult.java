/*
 * Per-frame outcome; LiveDetectWrapper fills the action fields and faceRect, and copies the
 * anti-spoofing vote into silentPassed.
 */
package com.landevio.sdk.mplivedetect;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;

public class LiveDetectResult extends AlgorithmResult {
	public float score;
	public int resultCode;
	public int actionType;
	public int actionCount;
	public int silentPassed;
	public int[] faceRect;
	public int[] extraInfo;
	public int extraFlag;
}
