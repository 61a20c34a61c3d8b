/*
 * Applies liveness screen updates keyed by message code. It swaps the tip text with slide
 * animations, refreshes the countdown digit, ends the session as failed, and starts recording once
 * the camera reports a preview width. The finish message only logs, and any other code falls to
 * the default branch and is ignored.
 */
package com.landevio.sdk.ext;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;

class VideoLibLiveDetectHandler extends Handler {
    final MPVideoLibLiveDetectActivity activity;

    /**
     * Built without a Looper argument, so it handles messages on the Looper of the thread that
     * constructs it.
     */
    VideoLibLiveDetectHandler(MPVideoLibLiveDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MPVideoLibLiveDetectActivity.MSG_LIVEDETCT_FINISH:
                Logger.debug("MPLiveDetectActivity", "RECEIVE FINISH");
                break;
            case 1: // action changed
                activity.mIvBackgroud.setBackgroundResource(MpUtils.getResourceId(activity.mPackageName, "drawable", "mp_live_face_background2"));
                // Shows the tip text for mLastAction and plays that action's sound.
                String tipAction = activity.getActionDesp(activity.mLastAction);
                activity.mTvTipAction.setText(tipAction);
                activity.playActionSound(activity.mLastAction);
                break;
            case MPVideoLibLiveDetectActivity.MSG_LIVEDETCT_CHANGSTATE_OUT: { // slide the tip out to the left
                activity.mTvTipAction.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                // Moves the tip off to the left by a full screen width over 500 ms, in step with
                // MSG_LIVEDETCT_CHANGSTATE_IN, which is sent 500 ms later.
                TranslateAnimation slideOut = new TranslateAnimation(0f, -activity.mScreenWidth, 0f, 0f);
                slideOut.setDuration(500);
                activity.mTvTipAction.startAnimation(slideOut);
            }
            break;
            case MPVideoLibLiveDetectActivity.MSG_LIVEDETCT_CHANGSTATE_IN: { // slide the new tip in from the right
                // The text is replaced as the slide-in starts, so the old tip leaves during the
                // slide-out and the new one enters from the right over 500 ms.
                String nextTip = activity.getActionDesp(activity.mLastAction);
                activity.mTvTipAction.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                TranslateAnimation slideIn = new TranslateAnimation(activity.mScreenWidth, 0f, 0f, 0f);
                slideIn.setDuration(500);
                activity.mTvTipAction.startAnimation(slideIn);
                activity.mTvTipAction.setText(nextTip);
            }
            break;
            case MPVideoLibLiveDetectActivity.MSG_LIVEDETECT_FAIL_FINISH: {
                //活体检测失败则此识别过程失败。
                Logger.debug("MPLiveDetectActivity", "FAIL FINISH");
                Intent intent = new Intent();
                // LiveDetectCountdownTask sends this message when time runs out. The result still
                // uses RESULT_OK, with onLiveDetectFinish(-1) in the "result" extra, and recording
                // stops before the finish.
                intent.putExtra("result", activity.onLiveDetectFinish(-1, activity.mSavePath));
                activity.setResult(Activity.RESULT_OK, intent);
                activity.stopVideo();
                activity.finish();
            }
            break;
            case MPVideoLibLiveDetectActivity.MSG_TIMEOUT_UPDATE: // countdown tick
                if (activity.mTvDigit != null) {
                    // Concatenating with "" turns the int into text, since setText with a bare int
                    // would be read as a resource id.
                    activity.mTvDigit.setText("" + activity.mCurrentTimer);
                }
                break;
            case MPVideoLibLiveDetectActivity.MSG_LATER_VIDEO_START: // start recording once the preview size is known
                // Checks again every 500 ms while the reported preview width is 0 or less, then
                // calls startVideo once.
                if (activity.mMPCamera.getPreviewWidth() > 0) {
                    activity.startVideo();
                } else {
                    activity.mHandler.sendEmptyMessageDelayed(MPVideoLibLiveDetectActivity.MSG_LATER_VIDEO_START, 500);
                }
                break;
            default:
                break;
        }
    }
}
