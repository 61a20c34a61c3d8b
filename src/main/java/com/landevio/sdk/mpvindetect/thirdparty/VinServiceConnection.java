package com.landevio.sdk.mpvindetect.thirdparty;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.kernal.smartvisionocr.RecogService;
import com.landevio.sdk.mpbasecore.util.Logger;

class  VinServiceConnection implements ServiceConnection {

	final ThirdPartyVinAlgorithm owner;

	VinServiceConnection(ThirdPartyVinAlgorithm owner){
		this.owner = owner;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Runs on the main thread after bindService. This is the only place recogBinder and
		// initCode are set from the service.
		owner.recogBinder = (RecogService.a_2) service;
		owner.initCode = owner.recogBinder.a();
		Logger.debug(ThirdPartyVinAlgorithm.TAG,
				"ThirdPartyVinAlgorithm--->initVinAlgrithm()   initSDKCode:"
						+ owner.initCode);

		// The follow-up call is made only when engine init returned 0.
		if (owner.initCode == 0) {
			owner.recogBinder.b();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// The connection stays bound so a later unbind still has it; the old binder is dropped.
		owner.recogBinder = null;
	}

}
