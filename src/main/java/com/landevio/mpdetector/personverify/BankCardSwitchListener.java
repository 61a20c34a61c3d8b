/*
 * Persists the bank-card check switch as "on" or "off" under the key "BankCardVerify" on every
 * toggle, logs the new state and shows a toast.
 */
package com.landevio.mpdetector.personverify;

import android.util.Log;
import android.widget.CompoundButton;
import android.widget.Toast;

class BankCardSwitchListener implements CompoundButton.OnCheckedChangeListener {
	final PersonVerifyActivity activity;
	BankCardSwitchListener(PersonVerifyActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    	String state = isChecked ? "on" : "off";
    	Log.d("", "----------------------------------state:"+state);
    	// This uses the same SpHelper.putString2 call and the same "on"/"off" values as the other
    	// switch listeners; only the key differs.
    	com.landevio.sdk.ext.personverify.SpHelper.putString2(activity.context, "BankCardVerify", state);
    	if(isChecked)
    		Toast.makeText(activity.context, "\u94f6\u884c\u5361\u8054\u7f51\u6838\u67e5\u5f00\u542f",Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(activity.context, "",Toast.LENGTH_SHORT).show();
    }
}
