package com.landevio.sdk.mpcarnumocr;

import com.landevio.sdk.mpbasecore.algorithm.ImageParams;

/**
 * 车牌识别参数类: one NV21 preview frame, its size, the dev code and the plate region.
 */
public class CarNumOcrParam extends ImageParams {

	public byte[]	imageData;
	public int		imageWidth;
	public int		imageHeight;
	public String	deviceCode;
	public int		detectMode;
	public int		regionLeft;
	public int		regionTop;
	public int		regionRight;
	public int		regionBottom;
	public int		regionScale;
}
