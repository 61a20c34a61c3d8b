/*
 * Runs UI updates for the circle detection activity on the handler's thread. Messages 2 and 3 come
 * as a pair: they slide the action tip out to the left, then the next tip in from the right.
 * Messages 5 and 6 show a shake tip with an alternate figure image and restore the image 1.2 s
 * later. Message 7 ends the pause after an action change. Message 9 finishes with a failure
 * result. Message 1 sets and voices the current action tip, and message 0 only logs.
 */
package com.landevio.sdk.ext;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;

class CircleDetectHandler extends Handler {
	
	final MPLiveDetectCircleActivity activity;

	CircleDetectHandler(MPLiveDetectCircleActivity activity) {
		this.activity = activity;
	}


	@Override
	@SuppressLint({"NewApi"})
	public void handleMessage(Message msg) {
		String actionMessage;
		switch (msg.what) {
			case 0:
				Logger.debug("MPLiveDetectActivity", "RECEIVE FINISH");
				break;
			case 1:
				actionMessage = activity.getActionTip(activity.actionIndex);
				activity.tipActionText.setText(actionMessage);
				// The tip is voiced here as well as shown, whether or not the voice setting
				// checked by CircleDetectCallback is on.
				activity.playActionPrompt(activity.actionIndex);
				break;
			case 2:
				// slide the current tip out to the left
				activity.tipActionText.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				// Sliding by the full negative screen width moves the text completely past the
				// left edge in 500 ms.
				TranslateAnimation tipSlideOut = new TranslateAnimation(0.0F, -activity.screenWidth, 0.0F, 0.0F);
				tipSlideOut.setDuration(500L);
				activity.tipActionText.startAnimation(tipSlideOut);
				break;
			case 3:
				// slide the new tip in from the right
				actionMessage = activity.getActionTip(activity.actionIndex);
				activity.tipActionText.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				TranslateAnimation tipSlideInComponent = new TranslateAnimation(activity.screenWidth, 0.0F, 0.0F,
						0.0F);
				tipSlideInComponent.setDuration(500L);
				activity.tipActionText.startAnimation(tipSlideInComponent);
				// The text is replaced after the slide-in starts, so the incoming animation shows
				// the new tip.
				activity.tipActionText.setText(actionMessage);
				break;
			case 5:
				// sendMsgFrame stops a second shake tip from restarting the sequence while one is
				// showing. Message 6 clears it and restores the normal image.
				if (!activity.sendMsgFrame) {
					activity.sendMsgFrame = true;
					activity.textViewTipUser.setText(activity.getResources().getString(MpUtils
							.getResourceId(activity.packageName, "string", "mp_live_text_tips_shake")));
					activity.imgPerson.setBackgroundResource(MpUtils.getResourceId(activity.packageName, "drawable",
							"mp_loan_live_bg_2"));
					activity.textViewTipUser.setVisibility(View.VISIBLE);
					activity.handler.sendEmptyMessageDelayed(6, 1200L);
				}
				break;
			case 6:
				activity.sendMsgFrame = false;
				activity.imgPerson.setBackgroundResource(
						MpUtils.getResourceId(activity.packageName, "drawable", "mp_loan_live_bg"));
				break;
			case 7:
				activity.mDetectPause = false;
				break;
			// Message 9 is sent by CountdownRunnable when the countdown reaches 1 or less. It
			// reports -1 after releasing and clearing the camera.
			case 9:
				Logger.debug("MPLiveDetectActivity", "FAIL FINISH");
				Intent resultIntent = new Intent();
				resultIntent.putExtra("result", activity.buildResultJson(-1, activity.savePath));
				activity.setResult(Activity.RESULT_OK, resultIntent);
				if (activity.camera != null) {
					activity.camera.release();
					activity.camera = null;
				}
				activity.finish();
		}
	}
}
