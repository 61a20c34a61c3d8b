/*
 * Receives the verification callback and opens PersonVerifyResultActivity, passing the whole
 * result object as the "personVerifyResult" extra.
 */
package com.landevio.mpdetector.personverify;

import android.content.Intent;

import com.landevio.sdk.ext.personverify.PersonVerifyResult;
import com.landevio.sdk.ext.personverify.VerifyCallback;

class VerifyResultListener implements VerifyCallback {
	final PersonVerifyActivity activity;
	VerifyResultListener(PersonVerifyActivity activity) {
        this.activity = activity;
    }
	
	@Override
	public void onResult(PersonVerifyResult result) {
		Intent intent = new Intent(activity, PersonVerifyResultActivity.class);
		// Passing the object through putExtra requires PersonVerifyResult to be Parcelable or
		// Serializable.
		intent.putExtra("personVerifyResult", result);
		activity.startActivity(intent);
	}
}
