/*
 * Connection callback for the recognition service: it sets owner.recogBinder when the service
 * connects and clears it on disconnect. IdCardRecognizer.recognize returns null whenever
 * recogBinder is null, so results come back only while it is set.
 */
package com.landevio.sdk.mpcardocr.a;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.landevio.sdk.mpbasecore.util.Logger;

import kernal.idcard.android.RecogService;

/**
 *@Description 识别服务连接
 */
class RecogConnection implements ServiceConnection{
    final IdCardRecognizer owner;

    RecogConnection(IdCardRecognizer owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onServiceConnected (ComponentName name, IBinder service) {
		owner.recogBinder = (RecogService.a_2) service;
		Logger.debug("ThirdPartyPassportOcrAlgorithm" ,"onServiceConnected, recogBinder = " + owner.recogBinder);
	}

	@Override
	public void onServiceDisconnected (ComponentName name) {
		owner.recogBinder = null;
		Logger.debug("ThirdPartyPassportOcrAlgorithm" ,"onServiceDisconnected");
	}

    
}
