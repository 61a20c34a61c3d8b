/*
 * Flips the detect activity's voiceEnabled flag on click and swaps the voice button image to
 * match.
 */
package com.landevio.sdk.ext;

import android.view.View;

import com.landevio.sdk.mpbasecore.util.MpUtils;

/** Toggle listener — switches voice prompts on/off. */
class LiveSilentVoiceToggleListener implements View.OnClickListener {

    final MPLiveSilentDetectActivity activity;

    LiveSilentVoiceToggleListener(MPLiveSilentDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Each click inverts the state and sets the icon for the new value: the muted icon when
        // disabled, the voice icon when enabled. Only the flag changes, not the system volume.
        if (activity.voiceEnabled) {
            activity.voiceEnabled = false;
            activity.voiceButton.setBackgroundResource(
                    MpUtils.getResourceId(activity.packageName, "drawable", "mp_facequailtydetect_btn_voice_mute"));
        } else {
            activity.voiceEnabled = true;
            activity.voiceButton.setBackgroundResource(
                    MpUtils.getResourceId(activity.packageName, "drawable", "mp_facequailtydetect_btn_voice"));
        }
    }
}
