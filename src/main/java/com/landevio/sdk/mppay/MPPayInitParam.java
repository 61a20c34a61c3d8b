/*
 * Base init parameter whose flag selects the payment back end.
 */
package com.landevio.sdk.mppay;

public class MPPayInitParam {
	public static final int TYPE_PAY_ALI = 1 ;
	public static final int TYPE_PAY_WEIXIN = 2 ;
	public int flag ;// TYPE_PAY_ALI,TYPE_PAY_WEIXIN
}
