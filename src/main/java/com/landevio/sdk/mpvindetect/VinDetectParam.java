/*
 * Input for one detection: ROI edges, raw image with size and rotation, image path and save path.
 */
package com.landevio.sdk.mpvindetect;

import com.landevio.sdk.mpbasecore.algorithm.ImageParams;

public class VinDetectParam extends ImageParams {
	public int roiLeft;
	public int roiTop;
	public int roiRight;
	public int roiBottom;
	public byte[] imageData;
	public int imageWidth;
	public int imageHeight;
	
	public int rotation = 0;
	public String imagePath;

	public String savePath;
}
