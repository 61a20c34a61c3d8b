/*
 * Holds one frame and its detection settings; LiveDetectWrapper reads the image, size, mode, mark
 * and face crop values, and refills a separate instance for the anti-spoofing check.
 */
package com.landevio.sdk.mplivedetect;

import com.landevio.sdk.mpbasecore.algorithm.ImageParams;

import java.util.List;

public class LiveDetectInput extends ImageParams {
	public byte[] imageData;
	public byte[] previewData;
	public int dataLength;
	public int width;
	public int height;
	public int frameFormat;
	public int frameStride;
	public int checkMode;
	public int detectType;
	public int markX;
	public int markY;
	public int markWidth;
	public int markHeight;
	public float markScale;
	public List<String> messages;
	public float faceMinSize;
	public float cutTop;
	public float cutLeft;
	public float threshold;
	public float faceLeft;
	public float faceTop;
	public float faceRight;
	public float faceBottom;

	{
		// Mark 0,0 means no mark is applied; threshold becomes the anti-spoofing pass bound.
		detectType = 1;
		checkMode = 4;
		markX = 0;
		markY = 0;
		markScale = 0.45f;
		faceMinSize = 0.25f;
		cutTop = 0.25f;
		cutLeft = 0f;
		threshold = 0.59f;
	}
}
