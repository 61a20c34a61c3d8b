/*
 * Wraps the static Native business-card engine: initEngine opens it with a model path and sets the
 * language, recognize runs one image and copies the whole-text-line values, rectangles and types
 * into a result, and closeEngine shuts the engine down.
 */
package com.landevio.sdk.businesscard.ocr;

import android.content.Context;
import android.text.TextUtils;

import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mpbusinesscard.BusinessCardParam;
import com.landevio.sdk.mpbusinesscard.BusinessCardInitParam;
import com.landevio.sdk.mpbusinesscard.BusinessCardResult;
import com.tianruiworkroombcr.Native;

public class NativeOcrEngine {
	
	private Context context;

	public int closeEngine() {
		Native.closeBcrEngine();
		return 0;
	}

	public int initEngine(BusinessCardInitParam initParam) {
		int ret = 0;
		if (initParam != null) {
			context = initParam.context;
			// A null or empty model path is replaced on the passed parameter itself, so the
			// caller's object now holds the SDK directory's BusinessCardOCR/model path.
			if (TextUtils.isEmpty(initParam.modelPath)) {
				initParam.modelPath = MpUtils.getSdkDir() + "BusinessCardOCR/model";
			} 
			
			Logger.info("initAlgorithm", "model =" + initParam.modelPath);
			Native.openBcrEngine(initParam.modelPath);
			int initRet = Native.setBcrLanguage(initParam.language);
			Logger.info("initAlgorithm", "init result=" + initRet);
			// setBcrLanguage reports success as 1; any other value yields -1, while a null
			// parameter yields -3.
			if(initRet!=1){
				ret = -1;
			}
		} else {
			Logger.debug("ThirdPartyCarNumOcrAlgorithm", "initAlgorithm()  code=-3  initParam  is null");
			ret = -3;
		}
		return ret;
	}

	public BusinessCardResult recognize(BusinessCardParam detParam) {
		BusinessCardResult res = new BusinessCardResult();
		int reg_flag = Native.recognizeImage(detParam.pixels,
				detParam.width, detParam.height);
		// Only a flag of 1 fills the result; otherwise code is -1 and the line fields stay as
		// constructed.
		if (reg_flag != 1) {
			res.code = -1;
		} else {
			res.code = 0;
			res.values = Native.getWholeTextLineResult();
			res.rect = Native.getWholeTextLineRect();
			res.type = Native.getWholeTextLineType();
		}
		return res;
	}
}
