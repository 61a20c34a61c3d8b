/*
 * Adapts config and frame parameters to the native quality algorithm. initDetector fills in a
 * default model path and initializes the algorithm. detect builds an eight-int geometry array and
 * returns the quality code. release tears the native side down.
 */
package com.landevio.sdk.mpdocumentqualitydetect;

import android.text.TextUtils;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;

public class DocQualityWrapper {

	private MPDocumentQualDetectAlgorithm algorithm;

	public DocQualityWrapper(){
		this.algorithm = new MPDocumentQualDetectAlgorithm();
	}

	public int initDetector(AlgorithmConfig config) {
		int status;
		if (config == null) {
			Logger.error("MPIDCardQuaDetectWrapper",
					" initAlgorithm mInitParam is null");
			status = -1;
		} else {
			DocQualityInitParam  initParam = (DocQualityInitParam) config;
			if(TextUtils.isEmpty(initParam.modelPath)){
				// An empty or null model path falls back to the SDK directory plus
				// "DocQual/model".
				initParam.modelPath = MpUtils.getSdkDir()+"DocQual/model";
			}
			status = this.algorithm.initAlgorithm(initParam.modelPath, initParam.lisensePath, initParam.context);
		}
		return status;
	}

	public DocQualityResult detect(DocQualityParam param) {

		DocQualityResult result = null;

		// A null param returns null rather than a result object.
		if (param == null) {
			Logger.debug("Landevio",
					"DocQualDetect  executeAlgorithm code=-3, param error  ");

		} else {

			 result = new DocQualityResult();

			 // The array holds frame size, crop size, then an inner box inset by one twelfth per
			 // side. With width 1000, integer division gives left 83 and right 83*11=913.
			 int rect[] = new int[8];
			 rect[0] = param.width;
			 rect[1] = param.height;
			 rect[2] = param.cropWidth;
			 rect[3] = param.cropHeight;

			 rect[4] = param.width/12;
			 rect[5] = param.height/12;
			 rect[6] = param.width/12*11;
			 rect[7] = param.height/12*11;

			 int mResult = this.algorithm.checkImageQuality(param.imageData,rect);
			 result.quality = mResult;

		}

		return result;
	}

	public void release(){
		this.algorithm.releaseAlgorithm();

	}


}
