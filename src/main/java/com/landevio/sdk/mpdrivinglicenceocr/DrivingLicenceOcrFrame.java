package com.landevio.sdk.mpdrivinglicenceocr;

import com.landevio.sdk.mpbasecore.algorithm.ImageParams;

/**
 *
 *驾驶证文字识别单帧图像参数
 */
public class DrivingLicenceOcrFrame extends ImageParams {

	// 预览帧数据(NV21)及宽高
	public byte[] data;
	public int width;
	public int height;
	// 识别区域
	public int left;
	public int top;
	public int right;
	public int bottom;
}
