/*
 * Connection callback for the auth service. Once connected it stores the binder on the owning
 * IdCardRecognizer, submits the owner's authCode in one request and writes the returned code to
 * owner.authResult. It then unbinds, so the service stays bound only for that single request.
 */
package com.landevio.sdk.mpcardocr.a;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.landevio.sdk.mpbasecore.util.Logger;

import kernal.idcard.android.AuthService;

/**
 *@Description 激活服务连接，连接后提交授权码并解绑
 */
class AuthConnection implements ServiceConnection {
	final IdCardRecognizer owner;

	AuthConnection(IdCardRecognizer owner) {
		super();
		this.owner = owner;
	}

	// 在与激活接口连接之后，返回可使用的公共激活接口句柄
	@Override
	public void onServiceConnected (ComponentName name, IBinder service) {
		owner.authBinder = (AuthService.a_2) service;
		try{
			/**
			 * 创建鉴权请求
			 */
			kernal.idcard.android.a_2 request = new  kernal.idcard.android.a_2 ();
			/**
			 * 给鉴权请求类的成员变量赋值--授权码
			 */
			request.b  = owner.authCode;
			/**
			 * 提交鉴权请求并取得结果
			 */
			owner.authResult = owner.authBinder.a (request);
			Logger.debug("ThirdPartyPassportOcrAlgorithm","ReturnAuthority ======== " + owner.authResult);
		}catch(Exception e){
			// On failure authResult keeps its earlier value, which is -1 unless an earlier request
			// set it.
			e.printStackTrace();
		} finally {
			// Running this in finally unbinds even when the request throws, provided the binder
			// was stored.
			if(null != owner.authBinder) {
				owner.context.unbindService (owner.authConn);
			}
		}
	}

	// 在与公共激活接口断开连接调用
	@Override
	public void onServiceDisconnected (ComponentName name) {
		owner.authBinder = null;
	}
}
