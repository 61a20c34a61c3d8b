/*
 * Bridges plate recognition to a bound recognition service. initService stores the context and
 * requests the bind. The connection callback later fills service and initStatus and configures the
 * service with imageType, angle and colorType. recognize waits for that binder, copies the frame
 * and region into the reused request object, and maps the returned string array into a result.
 * unbind releases the connection and clears the binder.
 */
package com.landevio.sdk.mpcarnumocr.engine;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.text.TextUtils;

import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpcarnumocr.CarNumOcrInitParam;
import com.landevio.sdk.mpcarnumocr.CarNumOcrParam;
import com.landevio.sdk.mpcarnumocr.CarNumOcrResult;
import com.dalbelia.plateid.RecogService;
import com.dalbelia.plateid.l;

public class PlateRecognizer {

	public ServiceConnection	connection;
	/**
	 * Volatile because the connection callback writes it while a worker thread polls it in
	 * recognize.
	 */
	volatile RecogService.a_2	service;
	/**
	 * Set from the service's init call on connect; it stays 0 until the first connection arrives.
	 */
	int					initStatus	= 0;
	/**
	 * These three values are passed to the service configuration call when the connection is
	 * established.
	 */
	int					imageType	= 6;
	int					angle		= 0;
	int					colorType	= 1;
	private Context		context;
	private l			recogParams	= new l();

	public PlateRecognizer() {
		this.connection = new PlateServiceConnection(this);
	}

	public int unbind() {
		// The check skips unbinding when no connection ever arrived, which also covers a null
		// context.
		if (this.service != null) {
			this.context.unbindService(this.connection);
			this.service = null;
		}
		return 0;
	}

	public int initService(CarNumOcrInitParam initParam) {
		int status;
		if (initParam == null) {
			status = -3;
			Logger.debug("ThirdPartyCarNumOcrAlgorithm",
					"initAlgorithm()  code=" + status + "  initParam  is null");
		} else {
			this.context = initParam.context;
			if (this.service == null) {
				Intent localIntent = new Intent(this.context,
						RecogService.class);
				// Flag 1 is Context.BIND_AUTO_CREATE; the bind completes asynchronously through
				// the connection callback.
				this.context.bindService(localIntent, this.connection, 1);
			}
			// Because the bind is asynchronous, this is 0 on a first call and only reflects a real
			// init result after a connection.
			status = this.initStatus;
		}

		return status;
	}

	public CarNumOcrResult recognize(CarNumOcrParam param) {
		CarNumOcrResult result = new CarNumOcrResult();
		// wait until the recognition service is bound; on the main thread the default result is
		// returned instead, since the bind callback runs there
		if (service == null && Looper.myLooper() == Looper.getMainLooper())
			return result;
		// Off the main thread, polls every 10 ms with no timeout until the connection callback
		// supplies the binder.
		while (service == null) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return result;
			}
		}
		// A nonzero service init status returns the default result, whose errorCode is still -1.
		if (initStatus == 0) {

			this.recogParams.d = param.imageHeight;
			this.recogParams.c = param.imageWidth;
			this.recogParams.a = param.imageData;

			this.recogParams.f = param.deviceCode;
			this.recogParams.j.l = param.regionLeft;
			this.recogParams.j.m = param.regionTop;
			this.recogParams.j.n = param.regionBottom;
			this.recogParams.j.o = param.regionRight;
			this.recogParams.j.p = param.regionScale;

			// Index 0 of the result array is read as the plate number, index 1 as the color and
			// index 4 as the confidence list.
			String[] licenseResults = this.service.a(this.recogParams);
			int recogResult = this.service.b();
			if (recogResult != 0) {
				result.errorCode = recogResult;
			} else {
				result.errorCode = recogResult;
				result.plateNumber = licenseResults[0];
				if (TextUtils.isEmpty(result.plateNumber)) {
					// A zero status with an empty plate string is still reported as failure, -1.
					result.errorCode = -1;
				} else {
					result.plateColor = licenseResults[1];
					if (!TextUtils.isEmpty(licenseResults[4])) {
						// Only the text before the first ';' is parsed, so "87;92" gives
						// confidence 87; a non-numeric field throws NumberFormatException.
						result.confidence = Integer
								.valueOf(licenseResults[4].split(";")[0]);
						result.image = this.service.c();
					}
				}
			}
		}
		return result;
	}

}
