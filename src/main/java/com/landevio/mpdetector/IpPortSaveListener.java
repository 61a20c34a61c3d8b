/*
 * Checks and stores the server settings typed on the IP/port screen. The four trimmed fields are
 * tested in a fixed order: server IP and port together, then the server address, then the API key.
 * The first empty one shows a toast and nothing is saved. Only when all four are filled are they
 * written through MpUtils.saveString under fixed keys, after which the screen closes.
 */
package com.landevio.mpdetector;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.landevio.sdk.mpbasecore.util.MpUtils;

class IpPortSaveListener implements View.OnClickListener {
    final MPIPPortSetting activity;

    IpPortSaveListener(MPIPPortSetting mpipportsetting) {
        activity = mpipportsetting;
    }

    @Override
	public void onClick(View view) {
        String s = activity.ipPortEdit.getText().toString().trim();
        String s1 = activity.keyEdit.getText().toString().trim();
        String s2 = activity.serverIpEdit.getText().toString().trim();
        String s3 = activity.serverPortEdit.getText().toString().trim();
        // Because of the trim above, input of only spaces counts as empty.
        if (TextUtils.isEmpty(s2) || TextUtils.isEmpty(s3)) {
            Toast.makeText(activity, "ip或端口为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(s)) {
            Toast.makeText(activity, "服务器地址为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(s1)) {
            Toast.makeText(activity, "APIKey为空", Toast.LENGTH_SHORT).show();
        } else {
            MpUtils.saveString(activity.getApplicationContext(), "serverIp", s2);
            MpUtils.saveString(activity.getApplicationContext(), "serverPort", s3);
            MpUtils.saveString(activity.getApplicationContext(), "serverIpPort", s);
            MpUtils.saveString(activity.getApplicationContext(), "Apikey", s1);
            // Finishing comes only after all four writes; any failed check leaves the screen open
            // for correction.
            activity.finish();
        }
    }
}
