/*
 * Java face of the native liveness engine: each public method forwards to a native function with
 * the handle inherited from AbsAlgorithm, and the three overrides give the base class
 * authorization, engine start with flag 1024, and engine shutdown. detectLive, setStrategy and
 * fetchFaceCapture first check canAlgorithmWorked and, when it fails, return -1, do nothing, or
 * return null; the parameter setters call native code without that check.
 */
package com.landevio.sdk.mplivedetect;

import android.content.Context;

import com.landevio.sdk.mpbasecore.algorithm.AbsAlgorithm;

public class MPLiveDetectAlgorithm extends AbsAlgorithm {

	public int setLiveParams(float facemin, float cutpicTop, float cutpicLeft) {
		return SetLDFaceprama(mHandle, facemin, cutpicTop, cutpicLeft);
	}

	public int setCaptureParams(float qf_Lowth_face, float qf_Highth_face,
			float qf_Lowth_gen, float qf_Highth_gen) {
		return SetFaceCapturePrama(mHandle, qf_Lowth_face, qf_Highth_face,
				qf_Lowth_gen, qf_Highth_gen);
	}

	public int detectLive(byte[] imgData, int imgWidth, int imgHeight,
			int format, int DebugType, String Path, int[] pFaceRect,
			int[] pCurCount) {
		// A -1 here reaches LiveDetectWrapper the same way as a native -1 and is handled there as
		// a failed check.
		if (!canAlgorithmWorked())
			return -1;
		int result = LiveDetect(mHandle, imgData, imgWidth, imgHeight, format,
				DebugType, pFaceRect, pCurCount);

		return result;
	}

	public int setMarkRect(int[] MarkRect, float markRadio) {

		// MarkType is fixed at 1; the rectangle is x, y, width, height, as LiveDetectWrapper
		// builds it.
		return SetLDSetMark(mHandle, MarkRect, 1, markRadio);
	}

	public void setStrategy(int[] iSimpleState, int[] iSimpleTimes,
			int iSimpleTotalStepn) {
		if (canAlgorithmWorked()) {
			SetLDStrategy(mHandle, iSimpleState, iSimpleTimes,
					iSimpleTotalStepn);
		}
	}

	public byte[] fetchFaceCapture(int index, int[] pImageInfo) {
		if (!canAlgorithmWorked())
			return null;
		byte[] data = GetFaceCapture(mHandle, index, pImageInfo);

		return data;
	}

	@Override
	protected int authorityAlgorithm(String szAuthorityCode, Context cxt) {
		return Authority(szAuthorityCode, cxt);
	}

	@Override
	protected long initAlgorithmEngine(String szModelPath) {
		long handle = InitLDEngine(szModelPath, 1024);
		return handle;
	}

	@Override
	protected void releaseAlgorithmEngine(long handle) {
		UninitLDEngine(handle);
	}

	private native int SetLDFaceprama(long handle, float qf_face_size,
			float qf_cutpic_top, float qf_cutpic_left);

	private static native long InitLDEngine(String szModeFolder, int flag);

	private static native int Authority(String szAuthorityCode, Object cxt);

	private static native int LiveDetect(long handle, byte[] imgData,
			int imgWidth, int imgHeight, int format, int DebugType,
			int[] pFaceRect, int[] pCurCount);

	private static native void SetLDStrategy(long handle, int[] iSimpleState,
			int[] iSimpleTimes, int iSimpleTotalStepn);

	private static native int SetLDSetMark(long handle, int[] MarkRect,
			int MarkType, float markRadio);

	private static native int SetFaceCapturePrama(long handle,
			float qf_Lowth_face, float qf_Highth_face, float qf_Lowth_gen,
			float qf_Highth_gen);

	private static native byte[] GetFaceCapture(long handle, int index,
			int[] pImage_info);

	private static native void UninitLDEngine(long handle);

	static {
		// Loaded when the class is initialized, so a missing library throws UnsatisfiedLinkError
		// on first use, such as constructing LiveDetectWrapper.
		System.loadLibrary("MP_LiveDetection");
		System.loadLibrary("opencv_java3");
	}

}
