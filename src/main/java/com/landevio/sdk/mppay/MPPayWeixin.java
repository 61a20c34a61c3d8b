/*
 * Back end whose methods do no work; init and onPayResp return 0 without looking at their
 * arguments.
 */
package com.landevio.sdk.mppay;

public class MPPayWeixin implements IMPPay {
	private MPPayWeixinWrap mMPPayWeixinWrap;

	@Override
	public int init(MPPayInitParam param) {
		return 0;
	}

	@Override
	public int onPayResp(MPPayResult result) {
		return 0;
	}

	@Override
	public void pay(MPPayParam param) {
	}

	@Override
	public void release() {
	}

	
}
