/*
 * On click, toggles the device music stream between muted and a fixed level, and swaps the voice
 * button icon to match. The choice depends on the current stream volume, not on any stored flag; a
 * flags value of 0 shows no system volume UI.
 */
package com.landevio.sdk.ext;

import android.media.AudioManager;
import android.view.View;

import com.landevio.sdk.mpbasecore.util.MpUtils;

class FaceQualVoiceToggleListener implements View.OnClickListener {
    final MPVideoLibFaceQualActivity activity;

    FaceQualVoiceToggleListener(MPVideoLibFaceQualActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != 0) {
            activity.mBtnVoice.setBackgroundResource(MpUtils.getResourceId(activity.mPackageName, "drawable", "mp_facequailtydetect_btn_voice_mute"));
            activity.mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        } else {
            // This uses integer division: a maximum of 15 gives 3, while any maximum below 5 gives
            // 0 and leaves the stream muted.
            activity.mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, activity.mMaxVol / 5, 0);
            activity.mBtnVoice.setBackgroundResource(MpUtils.getResourceId(activity.mPackageName, "drawable", "mp_facequailtydetect_btn_voice"));
        }
    }
}
