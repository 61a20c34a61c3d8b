/*
 * Callback for the RecogService bind: it stores the binder on the owning PassportRecognizer when
 * the service connects and clears it on disconnect. That field is the null check recognize uses to
 * decide whether to process a frame.
 */
package com.landevio.sdk.mppassportocr.engine;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.landevio.sdk.mpbasecore.util.Logger;

import kernal.idcard.android.RecogService;

class RecogServiceConnection implements ServiceConnection {
    final PassportRecognizer owner;

    RecogServiceConnection(PassportRecognizer owner) {
        this.owner = owner;
    }
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        owner.recogBinder = (RecogService.a_2) service;
        Logger.debug("ThirdPartyPassportOcrAlgorithm", "onServiceConnected, recogBinder = " + owner.recogBinder);
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        owner.recogBinder = null;
        Logger.debug("ThirdPartyPassportOcrAlgorithm", "onServiceDisconnected");
    }
}
