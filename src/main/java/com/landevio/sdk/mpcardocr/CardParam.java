package com.landevio.sdk.mpcardocr;

import com.landevio.sdk.mpbasecore.algorithm.ImageParams;

/**
 *@Description 身份证识别输入参数
 */
public class CardParam extends ImageParams {

	/**
	 * 图像数据
	 */
	public byte[] pixels;

	public int width;

	public int height;

	/**
	 * 识别区域
	 */
	public int left;

	public int top;

	public int right;

	public int bottom;

	/**
	 * 头像与证件全图保存路径，为空时使用默认路径
	 */
	public String headPath;

	public String cardFullPath;
}
