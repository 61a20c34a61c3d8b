/*
 * On click, hands off to activity.changeVoiceState(); LiveDetectListener checks mVoiceEnableState
 * before it plays action sounds.
 */
package com.landevio.sdk.ext;

import android.view.View;

class LiveDetectVoiceToggleListener implements View.OnClickListener {
    final MPVideoLibLiveDetectActivity activity;

    LiveDetectVoiceToggleListener(MPVideoLibLiveDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.changeVoiceState();
    }
}
