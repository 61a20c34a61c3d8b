/*
 * Stores the recognition binder in the recognizer when the connection arrives and clears it on
 * disconnect. recognizeCard returns null whenever that field is null, and unbindServices needs it
 * non-null before it unbinds.
 */
package com.landevio.sdk.mpdrivingcarocr.a;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.landevio.sdk.mpbasecore.util.Logger;

import kernal.idcard.android.RecogService;

class RecogServiceConnection implements ServiceConnection {
    final DrivingCarRecognizer recognizer;

    RecogServiceConnection(DrivingCarRecognizer recognizer) {

        this.recognizer = recognizer;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        recognizer.recogService = (RecogService.a_2) service;
        Logger.debug("ThirdPartyPassportOcrAlgorithm", "onServiceConnected, recogBinder = " + recognizer.recogService);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        recognizer.recogService = null;
        Logger.debug("ThirdPartyPassportOcrAlgorithm", "onServiceDisconnected");
    }
}
