package com.landevio.sdk.mpdrivinglicenceocr.recog;

import com.landevio.sdk.mpdrivinglicenceocr.DrivingLicenceOcrFrame;
import com.landevio.sdk.mpdrivinglicenceocr.DrivingLicenceOcrResult;

/**
 * 驾驶证文字识别接口
 */
public interface DrivingLicenceRecognizer{
	
	/**
	 * 对驾驶证图片进行文字识别
	 * @param frame 需要进行识别的图像帧
	 * @return  返回DrivingLicenceOcrResult识别结果
	 */
	public DrivingLicenceOcrResult recognize(DrivingLicenceOcrFrame frame);
	
	/**
	 * 文字识别引擎初始化
	 * @return  如果成功返回0
	 */
	public int init();
	
	/**
	 * 释放文字识别引擎
	 */
	public void release();
}
