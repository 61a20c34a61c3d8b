package com.landevio.mpdetector.bankcardocr;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Returns the confirmed card info to the calling activity on the user's actions.
 */
class VerifySubmitListener implements View.OnClickListener {

    final BankCardVerifyAcitivity activity;

    VerifySubmitListener(BankCardVerifyAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    	// The launching intent is reused as the result, so the original extras are also sent back
    	// to the caller.
    	Intent intent = activity.getIntent();
		// Throws NullPointerException if the incoming card JSON failed to parse.
		activity.cardInfo = activity.cardInfoJson.toString();
		intent.putExtra("mBankCardInfo", activity.cardInfo);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
    }
}
