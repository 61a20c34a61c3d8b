/*
 * One frame for the quality check: raw bytes, full frame size and crop size.
 */
package com.landevio.sdk.mpdocumentqualitydetect;

import com.landevio.sdk.mpbasecore.algorithm.ImageParams;

public class DocQualityParam extends ImageParams {
	public byte[] imageData;
	public int width;
	public int height;
	public int cropWidth;
	public int cropHeight;
}
