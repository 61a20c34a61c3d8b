/*
 * Runs the authorisation step once the auth service connects. It stores the binder in the session,
 * calls it with a parameter carrying the session's auth code, records the returned value as
 * session.authResult, and unbinds straight away. An exception is only printed and leaves
 * authResult at its earlier value, which starts at -1.
 */
package com.landevio.sdk.mpdrivinglicenceocr.recog;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.landevio.sdk.mpbasecore.util.Logger;

import kernal.idcard.android.AuthService;

/**
 *
 *鉴权服务绑定回调
 */
class AuthServiceConnection implements ServiceConnection {
	AuthServiceConnection(DrivingLicenceRecogSession session){
		this.session = session;
	}
	final DrivingLicenceRecogSession session;
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		session.authBinder = (AuthService.a_2) service;
		try {
			kernal.idcard.android.a_2 authParam = new kernal.idcard.android.a_2();
			authParam.b = session.authCode;// 授权码
			session.authResult = session.authBinder.a(authParam);
			Logger.debug("ThirdPartyDrivingLicenceAlgorithm", "ReturnAuthority ======== "
					+ session.authResult);
		} catch (Exception eOnServiceConnected) {
			eOnServiceConnected.printStackTrace();
		} finally {
			// Because the unbind sits in finally, the connection is dropped even when the
			// authorisation call throws.
			if (session.authBinder != null) {
				session.context.unbindService(session.authConnection);// 鉴权结束后解除绑定
			}
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		session.authBinder = null;
	}
}
