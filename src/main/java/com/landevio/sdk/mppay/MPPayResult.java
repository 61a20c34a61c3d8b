/*
 * Empty base type for results passed to onPayResp implementations.
 */
package com.landevio.sdk.mppay;

public class MPPayResult {
}
