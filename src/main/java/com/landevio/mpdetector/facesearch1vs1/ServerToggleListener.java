/*
 * Hidden toggle for the server address fields, driven by rapid clicks. It keeps its tap count in
 * the activity's shared time and clickCounts fields and flips FLAG_SERVER_PORT on a run of quick
 * taps. After every click it shows or hides the server layout to match the flag.
 */
package com.landevio.mpdetector.facesearch1vs1;

import android.view.View;

class ServerToggleListener implements View.OnClickListener {

    final MPFaceSearch1vs1Activity activity;


    ServerToggleListener(MPFaceSearch1vs1Activity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.time == 0) {
            activity.time = System.currentTimeMillis();
            activity.clickCounts = 0;
        } else {
            // The 500 ms window is measured from the first tap of a run, not from the previous
            // tap; time is reset only once a tap comes later than that. For example, taps at 0,
            // 100, 200 and 300 ms give counts 0, 1, 2 and 3, so the fourth tap flips the flag, and
            // further quick taps don't flip it again.
            if (System.currentTimeMillis() - activity.time < 500) {
                activity.clickCounts += 1;
                if (activity.clickCounts == 3) {
                    if (activity.FLAG_SERVER_PORT) {
                        activity.FLAG_SERVER_PORT = false;
                    } else {
                        activity.FLAG_SERVER_PORT = true;
                    }
                }
            } else {
                activity.time = System.currentTimeMillis();
                activity.clickCounts = 0;
            }
        }

        if (activity.FLAG_SERVER_PORT) {
            activity.mLlServer.setVisibility(View.VISIBLE);
        } else {
            // Hiding the layout also clears both the server and port fields, so the typed values
            // are lost.
            activity.mEtServer.setText("");
            activity.mEtPort.setText("");
            activity.mLlServer.setVisibility(View.GONE);
        }

    }
}
