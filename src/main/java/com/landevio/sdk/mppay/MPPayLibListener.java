package com.landevio.sdk.mppay;

/**
 * Called on the handler thread with the resultStatus text.
 */
public interface MPPayLibListener {
	/**
	 * 回调接口
	 * @param result
	 * @return
	 */
	public int onPayResp(MPPayLibResult result);
}
