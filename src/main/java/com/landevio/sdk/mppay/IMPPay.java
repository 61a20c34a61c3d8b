package com.landevio.sdk.mppay;

/**
 * Shared contract for payment back ends; init must succeed before pay, and results come back
 * through onPayResp.
 */
public interface IMPPay {

	public static final int INIT_ERROR_PARAM = -1;
	public static final int INIT_SUCCESS = 0;
	
	/**
	 * 初始化方法，在使用pay对象之前要调用	

	 * @param param 传入初始化参数
	 * @return 如果成功返回INIT_SUCCESS，如果失败返回INIT_ERROR_PARAM
	 */
	int init(MPPayInitParam param);
	/**
	 * 支付回调接口，在使用pay方法返回后，该接口会用来接收反馈消息。
	 * @param result
	 * @return
	 */
	int onPayResp(MPPayResult result);

	/**
	 * 支付
	 * @param param
	 */
	void pay(MPPayParam param);
	
	/**
	 * 释放
	 */
	void release();
}
