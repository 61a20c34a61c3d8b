/*
 * Runs an Alipay payment on a background thread and sends the outcome back through a Handler to
 * the listener stored at init. init must be called first, because pay and onPayResp read the
 * activity and listener from the init parameters it keeps. pay starts a thread that calls the
 * SDK's payV2 and posts the result map as a message. The handler puts its resultStatus into an
 * MPPayLibResult and passes that to onPayResp.
 */
package com.landevio.sdk.mppay;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class MPPayAlipayWrap implements IMPPay{

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this object, so
	 * the listener is called on that thread and not on the payment thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			Map<String,String> result;
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				result = (Map<String,String>) msg.obj;
				// 判断resultStatus 为9000则代表支付成功
				String resultStr = (String) result.get("result");
				String resultStatus = (String) result.get("resultStatus");
				MPPayLibResult resp = new MPPayLibResult();
				resp.result = resultStatus;
				if (TextUtils.equals(resultStatus, "9000")) {
					onPayResp(resp);
				} else {
					onPayResp(resp);
				}
				break;
			}
			default:
				break;
			}
		};
	};
	
    private static final int SDK_PAY_FLAG = 1;
	MPPayLibInitParam mMPPayLibInitParam;  
	@Override
	public int init(MPPayInitParam param) {
		// The cast throws ClassCastException if a plain MPPayInitParam is passed, so callers must
		// supply the Alipay subclass.
		mMPPayLibInitParam = (MPPayLibInitParam) param;
		if (TextUtils.isEmpty(mMPPayLibInitParam.appid)){
			return INIT_ERROR_PARAM;
		}
		return INIT_SUCCESS;
	};

	@Override
	public int onPayResp(MPPayResult result) {
		int rspSuccess = 0; 
		// Without a listener the result is dropped and -1 is returned.
		if (mMPPayLibInitParam.mPayListener != null){
			MPPayLibResult r = (MPPayLibResult) result;
			mMPPayLibInitParam.mPayListener.onPayResp(r);
			rspSuccess = 0 ;
		}else{
			rspSuccess = -1 ;
		}
		return rspSuccess ;
	}

	@Override
	public void pay(final MPPayParam param) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(mMPPayLibInitParam.actContext);
				// 调用支付接口，获取支付结果
				Map<String, String> result = alipay.payV2(((MPPayLibParam) param).orderInfo, true);

				Log.i("msp", result.toString());
				
				Message msg = new Message();
				// The value 1 equals SDK_PAY_FLAG, so the handler's switch takes this message.
				msg.what = 1 ;
				msg.obj = result ;
				
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	@Override
	public void release() {

	}

	

}
