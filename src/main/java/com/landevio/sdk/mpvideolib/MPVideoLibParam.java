/*
 * Per-call frame request for video back ends, with an operation code for start, stop or push, raw
 * source bytes and the frame size.
 */
package com.landevio.sdk.mpvideolib;

import com.landevio.sdk.mpbasecore.algorithm.ImageParams;

public class MPVideoLibParam extends ImageParams {

	public static final int OPERATION_VIDEO_START = 1 ;
	public static final int OPERATION_VIDEO_STOP = 2 ;
	public static final int OPERATION_VIDEO_PUSH = 3 ;

	
	public int operation;
	public byte[] srcData;
	public int videoWidth;
	public int videoHeight;
	
	public String textTimeWater;
}
