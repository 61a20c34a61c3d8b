/*
 * Wraps one smartvisionAPI recognizer behind a shared instance. getInstance builds it once from
 * the first Context given and returns that same object afterwards. initEngine and addTemplateFiles
 * point the engine at the per-package folder under the storage root that AssetInstaller fills. The
 * other methods hand their arguments straight to the wrapped API to choose a template, load an
 * NV21 frame, set a region, recognize, read results and release.
 */
package com.kernal.smartvisionocr;

import android.content.Context;

import com.kernal.smartvision.smartvisionAPI;
import com.kernal.smartvisionocr.setup.AssetInstaller;

public class OcrEngine {
	private Context context;
	private smartvisionAPI api;
	private static OcrEngine instance = null;

	public OcrEngine(Context sContext) {
		context = sContext;
		api = new smartvisionAPI();
	}

	/**
	 * Later calls return the cached engine and ignore their Context argument, so the package name
	 * used in every path comes from the first caller.
	 */
	public static OcrEngine getInstance(Context sContext) {
		if (instance == null) {
			instance = new OcrEngine(sContext);
		}

		return instance;
	}

	public int initEngine() {
		String userFileDir = AssetInstaller.getStorageRoot()
				+ "/AndroidWT/smartVisition/" + context.getPackageName() + "/";
		// The second argument is passed as an empty string; the status code is printed and
		// returned unchanged.
		int res = api.svInitOcrEngine(userFileDir, "");
		System.out.println("" + res);
		return res;
	}

	public String getResults(int[] index) {
		// Surrounding whitespace is removed from the engine's text before it is returned.
		return api.svGetResults(index).trim();
	}

	public void setTemplate(String nTemplateName) {
		api.svSetCurrentTemplate(nTemplateName);
	}

	// 保存结果行图片。
	public void saveResultLine(String fileName) {
		api.svSaveImageResLine(fileName);
	}

	// 装载图片数据。(图像颜色数据使用NV21格式)
	public void loadImageNv21(byte[] imgData, int width, int lineBytes,
			int height) {
		api.svLoadStreamNV21(imgData, width, lineBytes, height);
	}

	// 设置检索区域。
	public void setRoi(int[] nROIRect, int nWidth, int nHeight) {
		api.svSetROI(nROIRect, nWidth, nHeight);
	}

	// 识别当前装入的图像。
	public int recognize() {
		System.currentTimeMillis();
		int nRet = api.svRecognize();
		return nRet;
	}

	// 释放OCR引擎。没有返回值
	public void releaseEngine() {
		api.svUninitOcrEngine();
	}

	// 保存图片。没有返回值
	public void saveImage(String fileName) {
		api.svSaveImage(fileName);
	}

	public void addTemplateFiles() {
		String appTemplateFileDir = AssetInstaller.getStorageRoot()
				+ "/AndroidWT/smartVisition/" + context.getPackageName() + "";
		api.svAddTemplateFile(appTemplateFileDir);
	}
}
