/*
 * Alipay init settings: init rejects an empty appid, pay uses the activity, and results go to the
 * listener.
 */
package com.landevio.sdk.mppay;

import android.app.Activity;

public class MPPayLibInitParam extends MPPayInitParam {

	public MPPayLibListener mPayListener;
	public String appid;
	public String notifyUrl;
	public String signType;
	public String sign;
	public String timestamp;
	public Activity actContext;


}
