/*
 * Receives the authorization service binder for a DrivingCarRecognizer, makes one activation call
 * with the recognizer's key, stores the returned code in authResult and then unbinds, so
 * authorization runs once per bind. It writes directly to the recognizer's package-private fields.
 */
package com.landevio.sdk.mpdrivingcarocr.a;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.landevio.sdk.mpbasecore.util.Logger;

import kernal.idcard.android.AuthService;

class AuthServiceConnection implements ServiceConnection {
    final DrivingCarRecognizer recognizer;

    AuthServiceConnection(DrivingCarRecognizer recognizer) {

        this.recognizer = recognizer;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        recognizer.authService = (AuthService.a_2) service;
        try {

            kernal.idcard.android.a_2 entity = new kernal.idcard.android.a_2();
            entity.b = recognizer.authKey;

            recognizer.authResult = recognizer.authService.a(entity);
            Logger.debug("ThirdPartyPassportOcrAlgorithm", "ReturnAuthority ======== " + recognizer.authResult);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Unbinding happens whenever a binder arrived, even if the activation call threw.
            if (recognizer.authService != null) {
                recognizer.context.unbindService(recognizer.authConnection);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        recognizer.authService = null;
    }
}
