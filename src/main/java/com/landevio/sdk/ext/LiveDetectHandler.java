/*
 * Main UI handler of the liveness activity, driven by codes from the liveness binder (2, 3, 7),
 * the countdown runnable (4, 9) and its own delayed 6. It animates the action tip text, refreshes
 * the countdown digit, shows and clears a red shake warning, lifts the paused flag, and for code 9
 * finishes with a failure result.
 */
package com.landevio.sdk.ext;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;

class LiveDetectHandler extends Handler
{
    final MPLiveDetectActivity activity;

    LiveDetectHandler(MPLiveDetectActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            // Code 3 slides the tip for currentAction in from one screen width to its place over
            // 500 ms, on a hardware layer for the animation.
            case 3:
            {
                String actionTip = activity.getActionTip(activity.currentAction);
                activity.tipActionText.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                TranslateAnimation anim = new TranslateAnimation(activity.screenWidth, 0.0F, 0.0F, 0.0F);
                anim.setDuration(500L);
                activity.tipActionText.startAnimation(anim);
                activity.tipActionText.setText(actionTip);
                // continues into the countdown refresh below
            }
            case 4:
                if (activity.digitText != null) {
                    activity.digitText.setText("" + activity.countdown);
                }
                break;
            // Code 2 slides the current tip out to the left by one screen width over 500 ms, the
            // reverse of code 3's entry.
            case 2:
            {
                activity.tipActionText.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                TranslateAnimation anim = new TranslateAnimation(0.0F, -activity.screenWidth, 0.0F, 0.0F);
                anim.setDuration(500L);
                activity.tipActionText.startAnimation(anim);
                break;
            }
            case 0:
            {
                Logger.debug("MPLiveDetectActivity", "RECEIVE FINISH");
                break;
            }
            // Timeout: a -1 status is returned with RESULT_OK, so the caller must read the
            // status from the JSON.
            case 9:
            {
                Logger.debug("MPLiveDetectActivity", "FAIL FINISH");
                Intent intent = new Intent();
                String resultJson = activity.buildResultJson(-1, activity.savePath);
                intent.putExtra("result", resultJson);
                activity.setResult(Activity.RESULT_OK, intent);
                // Releasing and nulling the helper before finish means the close listener's null
                // check skips it later.
                if (activity.cameraHelper != null)
                {
                    activity.cameraHelper.release();
                    activity.cameraHelper = null;
                }
                activity.finish();
                break;
            }
            case 1:
            {
                // Code 1 re-shows the current action: the second face background for the
                // orientation, the tip text and the spoken prompt.
                if (!activity.landscape)
                {
                    activity.personImage.setBackgroundResource(MpUtils.getResourceId(activity.packageName, "drawable", "mp_live_face_background2"));
                }
                else
                {
                    activity.personImage.setBackgroundResource(MpUtils.getResourceId(activity.packageName, "drawable", "mp_live_land_background2"));
                }
                String actionTip = activity.getActionTip(activity.currentAction);
                activity.tipActionText.setText(actionTip);
                activity.playActionPrompt(activity.currentAction);
                break;
            }
            case 5:
                // frameLocked debounces the shake warning: the first code 5 shows the red text and
                // schedules code 6 in 1200 ms, and later code 5 messages are ignored until code 6
                // clears the lock and restores the normal text.
                if (!activity.frameLocked)
                {
                    activity.frameLocked = true;
                    activity.uiHandler.sendEmptyMessageDelayed(6, 1200L);
                    activity.tipUserButton.setText(activity.getResources().getString(
                            MpUtils.getResourceId(activity.packageName, "string", "mp_live_text_tips_shake"))
                    );
                    activity.tipUserButton.setTextColor(Color.RED);
                }
                break;
                
            case 6:
                activity.frameLocked = false;
                activity.tipUserButton.setText(activity.getResources().getString(
                    MpUtils.getResourceId(activity.packageName, "string", "mp_live_text_tips_lightok"))
                );
                activity.tipUserButton.setTextColor(Color.argb(255, 33, 172, 197));
                break;
            // Code 7 ends the pause that the binder sets on an action change, 1000 ms after that
            // change.
            case 7:
                activity.paused = false;
                break;
                
        }
    }
}
