/*
 * Opens BankcardSettingActivity from the detect screen's settings icon with a plain startActivity,
 * so no result comes back; the new choice is read on the next launch.
 */
package com.landevio.mpdetector.bankcardocr;

import android.content.Intent;
import android.view.View;

/**
 * Opens the bank card settings page on the user's actions.
 */
class SettingClickListener implements View.OnClickListener {

    final BankCardDetectLocalActivity activity;

    SettingClickListener(BankCardDetectLocalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    	Intent intent = new Intent(activity, BankcardSettingActivity.class);
    	activity.startActivity(intent);
    }
}
