package com.landevio.sdk.mpbankcarddetect;

import com.landevio.sdk.mpbasecore.algorithm.ImageParams;

import java.util.HashMap;

/**
 * 银行卡识别输入参数：本地识别用预览帧数据，远程识别用图片路径和请求文本
 */
public class BankCardDetectParam extends ImageParams {
	/**
	 * NV21 预览帧数据
	 */
	public byte[] imageData;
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
	 * 上传的图片路径
	 */
	public String imagePath;
	public String secondImagePath;
	/**
	 * 请求中的文本字段
	 */
	public HashMap<String, String> textMap;
	public String extra;
}
