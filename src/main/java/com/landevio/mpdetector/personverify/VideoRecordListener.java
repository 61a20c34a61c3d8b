/*
 * Opens the video library screen on the result activity's storage directory and waits for its
 * result.
 */
package com.landevio.mpdetector.personverify;

import android.content.Intent;
import android.view.View;

import com.landevio.sdk.ext.MPVideoLibActivity;

class VideoRecordListener implements View.OnClickListener {
	final PersonVerifyResultActivity activity;
	VideoRecordListener(PersonVerifyResultActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
    	Intent intent = new Intent(activity, MPVideoLibActivity.class);
		// Unlike the signature path, this passes the directory itself rather than a file path
		// inside it.
		intent.putExtra("videopath", PersonVerifyResultActivity.storageDir);
		// The result comes back to the result activity's onActivityResult tagged with 261.
		activity.startActivityForResult(intent, 261);
    }
}
