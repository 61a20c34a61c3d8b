/*
 * Alipay payment request; only orderInfo is passed to the SDK's payV2 call.
 */
package com.landevio.sdk.mppay;

public class MPPayLibParam extends MPPayParam {

	public String tradeNo;// 订单ID(由商家自行制定)
	
	public String moneyType; // 交易货币类型
	
	public float totalAmount; // 交易金额

	public String subject;// 商品描述
	
	public String orderInfo;
	
}
