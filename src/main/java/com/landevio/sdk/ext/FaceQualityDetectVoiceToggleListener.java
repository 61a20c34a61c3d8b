/*
 * Voice button handler that flips the face quality activity's voiceOn, swaps the button drawable
 * to match and stores the choice under the key voice_swich.
 */
package com.landevio.sdk.ext;

import android.view.View;

import com.landevio.sdk.mpbasecore.util.MpUtils;

class FaceQualityDetectVoiceToggleListener implements View.OnClickListener {

    final MPFaceQualityDetectActivity activity;

    FaceQualityDetectVoiceToggleListener(MPFaceQualityDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.voiceOn = !activity.voiceOn;
        // voiceOn is flipped first, so both the drawable chosen here and the saved value reflect
        // the new state, and the handler's sound checks read the same field.
        int drawId = activity.voiceOn ? MpUtils.getResourceId(
                activity.packageName, "drawable", "mp_facequailtydetect_btn_voice")
                : MpUtils.getResourceId(activity.packageName, "drawable",
                "mp_facequailtydetect_btn_voice_mute");
        activity.voiceButton.setBackgroundResource(drawId);
        MpUtils.saveBoolean(activity.getApplicationContext(), "voice_swich", Boolean.valueOf(activity.voiceOn));
    }
}
