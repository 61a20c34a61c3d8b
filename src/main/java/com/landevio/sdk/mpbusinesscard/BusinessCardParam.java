package com.landevio.sdk.mpbusinesscard;

import com.landevio.sdk.mpbasecore.algorithm.ImageParams;

/**
 * 
 *@Description 名片识别参数类
 */
public class BusinessCardParam extends ImageParams{

	/**
	 *原始图像数据 
	 */
	public int[] pixels;
	
	/**
	 *原始图像宽 
	 */
	public int width;
	
	/**
	 *原始图像高  
	 */
	public int height;
}
