/*
 * Connects a native liveness-detection library to the AbsAlgorithm lifecycle: the base class calls
 * the three overridden hooks, and each one forwards to a native method. initAlgorithmEngine stores
 * the returned handle in m_nEngine. detectLiveness passes that handle, the input's two image
 * buffers and its face box to Process, so detection is valid only after the engine has been
 * created. Process's parameter notes describe the buffers as a colour image and a near-infrared
 * image.
 */
package com.landevio.sdk.mpdoucam;

import android.content.Context;

import com.landevio.sdk.mpbasecore.algorithm.AbsAlgorithm;
import com.landevio.sdk.mplivedetect.LiveDetectInput;
import com.landevio.sdk.mplivedetect.LiveDetectResult;

public class MPFaceDouCamAlgorithm extends AbsAlgorithm {
	/**
	 * Written only by initAlgorithmEngine; releaseAlgorithmEngine passes its argument to Destroy
	 * and leaves this field unchanged.
	 */
	private long m_nEngine;
	
	@Override
	protected int authorityAlgorithm(String authKey, Context context) {
		return Authority(authKey, context);
	}
	
	@Override
	protected long initAlgorithmEngine(String savePath) {
		m_nEngine = Create(savePath);
		return m_nEngine;
	}
	
	@Override
	protected void releaseAlgorithmEngine(long engine) {
		Destroy(engine);
	}
	
	public LiveDetectResult detectLiveness(LiveDetectInput input) {
		LiveDetectResult result = new LiveDetectResult();
		result.faceRect = new int[4];
		result.extraInfo = new int[4];
		// The prior and current regions are both copied from the same input box, so they hold
		// identical left, top, right, bottom values.
		float[] priorRect = new float[4];
		priorRect[0] = input.faceLeft;
		priorRect[1] = input.faceTop;
		priorRect[2] = input.faceRight;
		priorRect[3] = input.faceBottom;
		float[] curRect = new float[4];
		curRect[0] = input.faceLeft;
		curRect[1] = input.faceTop;
		curRect[2] = input.faceRight;
		curRect[3] = input.faceBottom;
		// faceRect and extraInfo are four-element arrays handed to Process as outputs; Process's
		// return value becomes resultCode.
		result.resultCode = Process(m_nEngine, input.imageData, priorRect, input.previewData, curRect, result.faceRect, result.extraInfo);
		return result;
	}

	
	static {
		try {
			System.loadLibrary("MPFaceDouCamJni");
			System.loadLibrary("opencv_java3");
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	public static native int Authority(String key, Object obj);
	public static native long Create(String ModelPath);
	public static native void Destroy(long engine);
	/**
	 * 彩色与近红外图像人脸活体检测
	 * @param engine 算法引擎
	 * @param image_bgr 彩色图像数据
	 * @param prior_region 上一帧人脸框
	 * @param image_nir 近红外图像数据
	 * @param cur_region 当前人脸框
	 * @param face_location 输出当前人脸框
	 * @param extra_info 输出附加信息
	 * @return 检测返回值
	 */
	public static native int Process(long engine, byte[] image_bgr, float[] prior_region, byte[] image_nir, float[] cur_region,
									 int[] face_location, int[] extra_info);
}
