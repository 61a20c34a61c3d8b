/*
 * Opens the signature capture screen and asks it to save the image as signature.jpg in the result
 * activity's storage directory.
 */
package com.landevio.mpdetector.personverify;

import android.content.Intent;
import android.view.View;

import com.landevio.sdk.ext.MPSignatureActivity;

class SignatureListener implements View.OnClickListener {
	final PersonVerifyResultActivity activity;
	SignatureListener(PersonVerifyResultActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
    	Intent intent2 = new Intent(activity, MPSignatureActivity.class);
		// storageDir is joined to the file name with no separator added, so the directory string
		// must end with one.
		intent2.putExtra("savePath", PersonVerifyResultActivity.storageDir+"signature.jpg");
		// The signature screen's result comes back to the result activity's onActivityResult
		// tagged with 262.
		activity.startActivityForResult(intent2, 262);
    }
}
