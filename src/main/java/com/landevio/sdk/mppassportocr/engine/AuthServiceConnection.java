/*
 * Callback for the AuthService bind. On connection it stores the binder on the owning
 * PassportRecognizer, passes the owner's licenseKey into one binder call, saves the int it returns
 * in owner.authResult, and then unbinds. PassportRecognizer.init sets context and licenseKey
 * before it binds, so both are ready here.
 */
package com.landevio.sdk.mppassportocr.engine;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.landevio.sdk.mpbasecore.util.Logger;

import kernal.idcard.android.AuthService;

class AuthServiceConnection implements ServiceConnection {
    final PassportRecognizer owner;

    AuthServiceConnection(PassportRecognizer owner) {
        this.owner = owner;
    }
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        owner.authBinder = (AuthService.a_2) service;

        try {
            kernal.idcard.android.a_2 authInitParam = new kernal.idcard.android.a_2();
            authInitParam.b = owner.licenseKey;
            owner.authResult = owner.authBinder.a(authInitParam);
            Logger.debug("ThirdPartyPassportOcrAlgorithm", "ReturnAuthority ======== " + owner.authResult);
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            // The unbind sits in finally, so it runs even when the binder call throws; the
            // connection is used for this single call only.
            if(owner.authBinder != null) {
                owner.context.unbindService(owner.authConnection);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        // Only clears the binder; authResult keeps its last value.
        owner.authBinder = null;
    }
}
