/*
 * Saves the two connection settings typed into its SettingActivity through SpHelper, then closes
 * that activity.
 */
package com.landevio.mpdetector.riskcontrol;

import android.view.View;

import com.landevio.sdk.ext.personverify.SpHelper;

class SettingSaveListener implements View.OnClickListener {

    final SettingActivity activity;

    SettingSaveListener(SettingActivity settingActivity) {

        activity = settingActivity;
    }

    @Override
    public void onClick(View v) {

        String account = activity.ipPortEdit.getText().toString();
        String apikey = activity.apiKeyEdit.getText().toString();
        // The ipPortEdit text goes under key "api" and the apiKeyEdit text under "apikey"; finish
        // runs only after both calls return.
        SpHelper.putString2(activity.context, "api", account);
        SpHelper.putString2(activity.context, "apikey", apikey);
        activity.finish();

    }
}
