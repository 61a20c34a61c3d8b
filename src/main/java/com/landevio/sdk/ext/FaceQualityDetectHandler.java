/*
 * Applies the face quality activity's result events on the handler's thread, keyed by msg.what. A
 * success (256) freezes the screen in its success state, plays the success sound and schedules 259
 * three seconds later, which returns RESULT_OK with the save path and finishes. Warning (257)
 * shows the text in obj and plays the tip sound at index arg1, and 258 plays the first tip sound.
 * A sound plays only when a player exists and voiceOn is true, and the voice toggle listener flips
 * that flag.
 */
package com.landevio.sdk.ext;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.landevio.sdk.mpbasecore.util.MpUtils;

class FaceQualityDetectHandler extends Handler {

    final MPFaceQualityDetectActivity activity;

    FaceQualityDetectHandler(MPFaceQualityDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 256: // detection succeeded
                // The preview stops and the camera switch button stops taking clicks, so the
                // switch listener cannot run during the wait before 259.
                activity.camera.stopPreview();
                activity.cameraChangeButton.setClickable(false);
                activity.tipsImage.setImageResource(MpUtils.getResourceId(activity.packageName, "drawable", "icon_facequal_success"));
                activity.resultText.setTextColor(Color.parseColor("#00ff00"));
                activity.resultText.setText(MpUtils.getResourceId(
                        activity.packageName, "string", "tv_facequalitydetect_record_result_success"));
                if (activity.remindType != 0) {
                    activity.mainLayout.setBackgroundResource(MpUtils
                            .getResourceId(activity.packageName, "drawable",
                                    "mp_facequailtydetect_record_bg02"));
                }
                if ((null != activity.soundPlayer) && activity.voiceOn) {
                    activity.soundPlayer.play(
                            activity.successSoundIds[0], true);
                }
                // The 3000 ms delay leaves the success state and sound in place before message 259
                // finishes the activity; it must reach a handler with a 259 case.
                activity.handler
                        .sendEmptyMessageDelayed(
                                259, 3000);
                break;
            case 257: // warning tip, text in obj and sound index in arg1
                activity.tipsImage.setImageResource(MpUtils.getResourceId(activity.packageName, "drawable", "icon_facequal_warming"));
                activity.resultText.setText((String) msg.obj);
                if ((null != activity.soundPlayer) && activity.voiceOn) {
                    // arg1 must be a valid index into tipSoundIds, or this throws
                    // ArrayIndexOutOfBoundsException, but only when sound is on.
                    activity.soundPlayer.play(
                            activity.tipSoundIds[msg.arg1], false);
                }
                break;
            case 258: // initial tip sound
                if ((null != activity.soundPlayer) && activity.voiceOn) {
                    activity.soundPlayer.play(
                            activity.tipSoundIds[0], true);
                }
                break;
            case 259: // return the result and close
                Intent intent = new Intent();
                // The caller receives RESULT_OK with FaceQualDetectResult 0 and the activity's
                // current savePath.
                intent.putExtra("FaceQualDetectResult", 0);
                intent.putExtra("FaceQualDetectSavePath", activity.savePath);
                activity.setResult(MPFaceQualityDetectActivity.RESULT_OK, intent);
                activity.finish();
                break;
        }
    }
}
