package com.landevio.sdk.mppay;

/**
 * Picks the payment back end from param.flag and forwards later calls to it.
 */
public class MPPayLibAlgAdapter implements IMPPay {

	private IMPPay mIMPPay;

	@Override
	public int init(MPPayInitParam param) {
		int rtn = 0;
		switch (param.flag) {
		
		case MPPayInitParam.TYPE_PAY_ALI://支付宝
			mIMPPay = new MPPayAlipay();
			break;
		// No real back end exists for this flag yet; the placeholder accepts every call.
		case MPPayInitParam.TYPE_PAY_WEIXIN://微信，暂无实现
			mIMPPay = new MPPayWeixin();
			break;
		default:
			rtn = -1;
			break;
		}
		if (rtn == -1){
			return rtn;
		}
		// The back end result, such as an empty appid, is ignored and 0 is returned anyway.
		mIMPPay.init(param);

		return 0;
	}



	@Override
	public int onPayResp(MPPayResult result) {
		mIMPPay.onPayResp(result);
		return 0;
	}

	
	@Override
	public void pay(MPPayParam param) {
		mIMPPay.pay(param);
	}



	@Override
	public void release() {
		mIMPPay.release();
	}

	
}
