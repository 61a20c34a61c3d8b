/*
 * Keeps the session's recogBinder in step with the recognition service, setting it when the
 * service connects and clearing it on disconnect. DrivingLicenceRecogSession.recognize checks that
 * field and returns null while it is unset, and release unbinds only when it is set.
 */
package com.landevio.sdk.mpdrivinglicenceocr.recog;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.landevio.sdk.mpbasecore.util.Logger;

import kernal.idcard.android.RecogService;

class RecogServiceConnection implements ServiceConnection {
	RecogServiceConnection(DrivingLicenceRecogSession session){
		this.session = session;
	}
	final DrivingLicenceRecogSession session;
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		session.recogBinder = (RecogService.a_2) service;
		Logger.debug("ThirdPartyDrivingLicenceAlgorithm",
				"onServiceConnected, recogBinder = " + session.recogBinder);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		session.recogBinder = null;
		Logger.debug("ThirdPartyDrivingLicenceAlgorithm", "onServiceDisconnected");
	}
}
