/*
 * Callback that hands a PersonVerifyResult back to the caller.
 */
package com.landevio.sdk.ext.personverify;

public interface VerifyCallback {

	void onResult(PersonVerifyResult result);
}
