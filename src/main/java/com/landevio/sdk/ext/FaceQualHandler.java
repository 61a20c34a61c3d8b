/*
 * Runs the face-quality screen from message codes. A success message stops the preview, shows the
 * success state and plays a result sound, and a back message sent 3 seconds later returns the
 * recorded video path to the caller. A failure message shows a text and plays a tip sound, and the
 * start-preview message plays the first tip. The later-start message keeps checking until the
 * camera reports a preview width. Messages with any other code are ignored.
 */
package com.landevio.sdk.ext;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.landevio.sdk.mpbasecore.util.MpUtils;

import java.io.File;

class FaceQualHandler extends Handler {
    final MPVideoLibFaceQualActivity activity;

    FaceQualHandler(MPVideoLibFaceQualActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Makes mBtnCameraChange unclickable, so no further taps reach it after detection has
            // succeeded.
            case MPVideoLibFaceQualActivity.MSG_FACE_QUAL_DETECT_SUCESS:
                activity.mMPCamera.stopPreview();
                activity.mBtnCameraChange.setClickable(false);
                activity.mTvFaceQualDetectRecordResult.setVisibility(View.VISIBLE);
                activity.mTvFaceQualDetectRecordResult.setText(MpUtils.getResourceId(activity.mPackageName, "string", "tv_facequalitydetect_record_result_success"));
                activity.mRlFaceQualDetectMain.setBackgroundResource(MpUtils.getResourceId(activity.mPackageName, "drawable", "mp_facequailtydetect_record_bg02"));

                if (activity.mMPLiveSoundPlayer != null) {
                    activity.mMPLiveSoundPlayer.play(activity.mResultSounds[0], true);
                }

                // Stops recording, then returns the video 3 seconds later through
                // MSG_FACE_QUAL_DETECT_BACK, which leaves time for the success sound.
                activity.stopVideo();
                activity.mHandler.sendEmptyMessageDelayed(MPVideoLibFaceQualActivity.MSG_FACE_QUAL_DETECT_BACK, 3000);
                break;

            case MPVideoLibFaceQualActivity.MSG_FACE_QUAL_DETECT_BACK: // return the recorded video
                // Sends result 0 and the path made by joining the store directory and file name,
                // for example "dir" + "/" + "clip.mp4" gives "dir/clip.mp4". RESULT_OK is set
                // before finish so that the caller receives it.
                Intent intent = new Intent();
                intent.putExtra("result", 0);
                intent.putExtra("videopath", activity.mVideoStorePath + File.separator + activity.mVideoName);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                break;
            case MPVideoLibFaceQualActivity.MSG_FACE_QUAL_DETECT_FAIL: // show and play a tip
                // msg.obj must be a String or the cast throws ClassCastException, and msg.arg1
                // must be a valid index into mTipSounds.
                activity.mTvFaceQualDetectRecordResult.setText((String) msg.obj);
                if (activity.mMPLiveSoundPlayer != null) {
                    activity.mMPLiveSoundPlayer.play(activity.mTipSounds[msg.arg1], false);
                }
                break;
            case MPVideoLibFaceQualActivity.MSG_FACE_QUAL_DETECT_START_PREVIEW:
                if (activity.mMPLiveSoundPlayer != null) {
                    activity.mMPLiveSoundPlayer.play(activity.mTipSounds[0], true);
                }
                break;
            case MPVideoLibFaceQualActivity.MSG_LATER_VIDEO_START: // start recording once the preview size is known
                // Re-posts itself every 500 ms for as long as the reported preview width is 0 or
                // less, then starts recording once.
                if (activity.mMPCamera.getPreviewWidth() > 0) {
                    activity.startVideo();
                } else {
                    activity.mHandler.sendEmptyMessageDelayed(MPVideoLibFaceQualActivity.MSG_LATER_VIDEO_START, 500);
                }
                break;
        }
    }

}
