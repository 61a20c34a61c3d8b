/*
 * Reads a VIN through a bound recognition service. init installs assets and starts binding; the
 * binder and initCode arrive later through the VinServiceConnection callback, so detect returns an
 * empty result until then. detect copies the ROI into a reused array, passes mode, region and
 * image to the binder, runs recognition and, on a 0 return, reads the text and saves through
 * saveResult. unbind ends the binding.
 */
package com.landevio.sdk.mpvindetect.thirdparty;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.kernal.smartvisionocr.RecogService;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpvindetect.VinDetectInitParam;
import com.landevio.sdk.mpvindetect.VinDetectParam;
import com.landevio.sdk.mpvindetect.VinDetectResult;

public class ThirdPartyVinAlgorithm {
	static final String TAG = ThirdPartyVinAlgorithm.class.getSimpleName();
	private Context context;
	/**
	 * Set by VinServiceConnection on connect; stays 0 until then.
	 */
	int initCode = 0;
	private int[] roi = new int[4];
	private int[] recogBuffer = new int[2];
	RecogService.a_2 recogBinder;

	public ServiceConnection connection = new VinServiceConnection(this);

	public int unbind() {
		if (recogBinder != null) {
			context.unbindService(connection);
			recogBinder = null;
		}
		return 0;
	}

	public int init(VinDetectInitParam initParam) {
		if (null == initParam) {
			Logger.debug(TAG,
					"ThirdPartyVinAlgorithm--->initVinAlgrithm()  code=-3  initParam  is null");
			return -3;
		}

		context = initParam.context;
		com.kernal.smartvisionocr.setup.AssetInstaller.installAssets(context);

		if (recogBinder == null) {
			Intent it = new Intent(context, RecogService.class);
			context.bindService(it, connection, Context.BIND_AUTO_CREATE);
		}
		// Binding completes later, so this is usually 0 rather than the service's code.
		return initCode;
	}

	
	public VinDetectResult detect(VinDetectParam param) {
		VinDetectResult result = new VinDetectResult();
		roi[0] = param.roiLeft;
		roi[1] = param.roiTop;
		roi[2] = param.roiRight;
		roi[3] = param.roiBottom;
		// Before the service connects the result has null text and code 0.
		if (recogBinder == null) {
			Logger.debug(TAG, "recogBinder is null, wait");
			return result;
		}

		if (initCode == 0) {

			recogBinder.a("SV_ID_VIN_CARWINDOW");
			recogBinder.a(roi, param.imageWidth, param.imageHeight);
			recogBinder.a(param.imageData, param.imageWidth, param.imageHeight,
					param.rotation);
			int returnResult = recogBinder.a(
					param.imagePath, "SV_ID_VIN_CARWINDOW");
			Logger.debug(TAG,
					"ThirdPartyVinAlgorithm--->doVinDetect()  returnResult:"
							+ returnResult);
							
			// A non-zero return also leaves resultText null.
			if (0 == returnResult) {
				String recogRes = recogBinder.a(recogBuffer);
				Logger.debug(TAG,
						"ThirdPartyVinAlgorithm--->doVinDetect()  recogRes:"
								+ recogRes);
				result.resultText = recogRes;
				saveResult(false, param.savePath);
				return result;
			} else {
				return result;
			}
		}
		return result;
	}
	

	public String saveResult(boolean isVideoSource, String savePath){
		// Null without a binder; otherwise isVideoSource chooses between binder calls b and c.
		if (recogBinder == null)
			return null;
		if (isVideoSource) {
			recogBinder.b(savePath);
		} else {
			recogBinder.c(savePath);
		}
		return savePath;
	}

}
