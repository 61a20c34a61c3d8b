/*
 * Video init settings that MPVideoLib reads from the handler's config. Width and height default to
 * 352x288, and the VIDEO_PARAM constants number four size presets from 0 to 3.
 */
package com.landevio.sdk.mpvideolib;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;

public class MPVideoLibInitParam extends AlgorithmConfig{
	
	public static final int VIDEO_PARAM_352X288  = 0 ;
	public static final int VIDEO_PARAM_640X480  = 1 ;
	public static final int VIDEO_PARAM_1280X720  = 2 ;
	public static final int VIDEO_PARAM_1920X1080  = 3 ;
	
	
	public String textwater;//字幕
	public String watermark;//水印
	
	public String videoStorePath;
	public String videoName;
	public int videoWidth = 352;
	public int videoHeight = 288;
	
	public int rotation = 1;//{90, 0, 180, 270}
	public int colorful = 1; //1:彩色 0:黑白
	
	public int textMarkX = 0;
	public int textMarkY = 0;
	
	
}
