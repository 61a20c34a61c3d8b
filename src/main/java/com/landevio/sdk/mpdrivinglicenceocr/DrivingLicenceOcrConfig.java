/*
 * Carries the Android context, authorisation code, serial number and optional licence image path
 * that the recognition session is initialised with.
 */
package com.landevio.sdk.mpdrivinglicenceocr;

import android.content.Context;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;

/**
 *
 *驾驶证文字识别第三方算法初始参数
 */
public class DrivingLicenceOcrConfig extends AlgorithmConfig{

	public Context context;
	public String authCode;
	public String serialNumber;
	public String imagePath;//自定义保存的驾驶证图片路径
}
