/*
 * Mutes or restores the device's media volume on click and updates the voice icon to match.
 */
package com.landevio.sdk.ext;

import android.view.View;

import com.landevio.sdk.mpbasecore.util.MpUtils;

/** Toggle listener — mutes/unmutes system media volume. */
class SampleVolumeToggleListener implements View.OnClickListener {

    final MPLiveSilentSampleActivity activity;

    SampleVolumeToggleListener(MPLiveSilentSampleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Stream 3 is AudioManager.STREAM_MUSIC, and any non-zero volume counts as unmuted.
        if (activity.audioManager.getStreamVolume(3) != 0) {
            activity.voiceButton.setBackgroundResource(
                    MpUtils.getResourceId(activity.packageName, "drawable", "mp_facequailtydetect_btn_voice_mute"));
            activity.audioManager.setStreamVolume(3, 0, 0);
        } else {
            // Restores a third of the maximum using integer division, so a max of 15 gives 5. Flag
            // 0 shows no system volume UI.
            activity.audioManager.setStreamVolume(3, activity.maxVolume / 3, 0);
            activity.voiceButton.setBackgroundResource(
                    MpUtils.getResourceId(activity.packageName, "drawable", "mp_facequailtydetect_btn_voice"));
        }
    }
}
