/*
 * Persists the ID-card check switch as "on" or "off" under the key "IdCardVerify" on every toggle,
 * then shows a short toast.
 */
package com.landevio.mpdetector.personverify;

import android.widget.CompoundButton;
import android.widget.Toast;

class DefaultSwitchListener implements CompoundButton.OnCheckedChangeListener {
	final PersonVerifyActivity activity;
	DefaultSwitchListener(PersonVerifyActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    	String state = isChecked ? "on" : "off";
    	// The key is the only difference from the anti-spoof and bank-card listeners, which write
    	// the same "on"/"off" strings.
    	com.landevio.sdk.ext.personverify.SpHelper.putString2(activity.context, "IdCardVerify", state);
    	if(isChecked)
    		Toast.makeText(activity.context, "",Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(activity.context, "",Toast.LENGTH_SHORT).show();
    }
}
