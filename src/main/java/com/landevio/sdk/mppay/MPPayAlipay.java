/*
 * Implements the payment interface by forwarding each call to an Alipay wrapper it creates itself;
 * onPayResp returns 0 whatever the wrapper returns.
 */
package com.landevio.sdk.mppay;

public class MPPayAlipay implements IMPPay {

	private MPPayAlipayWrap mMPPayAlipayWrap = new MPPayAlipayWrap();
	@Override
	public int init(MPPayInitParam param) {
		return mMPPayAlipayWrap.init(param);
	}

	@Override
	public int onPayResp(MPPayResult result) {
		mMPPayAlipayWrap.onPayResp(result);
		return 0;
	}

	@Override
	public void pay(MPPayParam param) {
		mMPPayAlipayWrap.pay(param);
	}

	@Override
	public void release() {
		mMPPayAlipayWrap.release();
	}

	
}
