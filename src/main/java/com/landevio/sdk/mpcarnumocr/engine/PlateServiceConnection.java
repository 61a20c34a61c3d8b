package com.landevio.sdk.mpcarnumocr.engine;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dalbelia.plateid.RecogService;
import com.dalbelia.plateid.c;

/**
 * Bind callback that fills PlateRecognizer's service and initStatus.
 */
class PlateServiceConnection implements ServiceConnection {

	/**
	 * the plate recognizer that receives the bound service
	 * 
	 */
	final PlateRecognizer	owner;

	PlateServiceConnection(PlateRecognizer owner) {
		this.owner = owner;
	}

	@Override
	public void onServiceConnected(ComponentName paramComponentName,
			IBinder paramIBinder) {

		owner.service = (RecogService.a_2) paramIBinder;
		// initStatus is stored before configuration so recognize can skip work when it is nonzero.
		owner.initStatus = owner.service.a();
		c cfg = new c();
		cfg.j = 4;
		cfg.p = 16;
		cfg.n = 12;
		cfg.h = 0;
		cfg.b = 0;
		cfg.a = 5;
		cfg.o = 15;
		cfg.i = 2;
		cfg.k = 6;
		cfg.e = "";
		cfg.m = 11;
		cfg.l = 8;
		cfg.g = 1;
		// Passes the owner's imageType, angle and colorType, so changes to them must happen before
		// binding.
		owner.service.a(cfg, owner.imageType, owner.angle, owner.colorType);
	}

	/**
	 * when service is disconnected,drop the old service
	 */
	@Override
	public void onServiceDisconnected(ComponentName paramComponentName) {
		// The connection stays bound so a later unbind still has it; the old binder is dropped.
		owner.service = null;
	}
}
