/*
 * Payment outcome holding the resultStatus string the Alipay handler reads.
 */
package com.landevio.sdk.mppay;

public class MPPayLibResult extends MPPayResult {

	public String result;
}
