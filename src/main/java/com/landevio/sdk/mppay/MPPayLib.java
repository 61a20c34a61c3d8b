/*
 * Public entry point for payments. It builds a back-end-selecting adapter at construction and
 * forwards init, pay and release to it, so init must run before pay.
 */
package com.landevio.sdk.mppay;

public class MPPayLib {
	private MPPayLibAlgAdapter mMPPayLibAlgAdapter;

	public MPPayLib() {
		mMPPayLibAlgAdapter = new MPPayLibAlgAdapter();
	}

	/**
	 * 配置支付参数
	 * @param param
	 * @return
	 */
	public int init(MPPayInitParam param){
		return mMPPayLibAlgAdapter.init(param);
	}
    
	/**
	 * 支付
	 * @param param
	 */
	public void pay(MPPayParam param){
		mMPPayLibAlgAdapter.pay(param);
	}
	
	/**
	 * 释放
	 */
	public void release(){
		mMPPayLibAlgAdapter.release();
	}
	

}
