/*
 * Drives MPVideoRecordActivity's recording screen from message codes posted to its Handler.
 * Starting runs in two steps: code 5 shows a countdown image and prepares recording, then posts 7
 * after 3000 ms, which starts recording and blinks the state image. Code 22 ends recording, stores
 * getRecordState in lastResult for the confirm button and shows the playback controls. The
 * remaining codes finish with a result (98, 99, 23), show dialogs or toasts, update the timer
 * text, or toggle the light and voice hints.
 */
package com.landevio.sdk.ext;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Toast;

import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.videocheck.VideoRecorder;

import java.io.File;

class VideoRecordHandler extends Handler {
    final MPVideoRecordActivity activity;

    VideoRecordHandler(MPVideoRecordActivity activity) {
        this.activity = activity;
    }


	@Override
	public void handleMessage(Message msg) {
        switch (msg.what) {
        // 没有权限
        case 99:
            // A missing camera permission finishes with code -1, and case 98 does the same with -2
            // for recording permission.
            this.activity.setResultData(-1, "", "",
                    "没有摄像头权限");
            this.activity.finish();
            break;
        case 98:
            this.activity.setResultData(-2, "", "",
                    "没有录像权限");
            this.activity.finish();
            break;
        // camera could not be started
        case 4:
            this.activity.showTipDialog("相机无法启动，请重启再试，也可能是你的系统设置或者其他安全软件关闭了相机权限，请根据提示开启");
            break;
        // recording finished
        case 22:
            // With no camera manager the message is ignored; lastResult is read before the manager
            // is stopped and closed.
            if (this.activity.cameraManager != null) {
                this.activity.completeButton.setVisibility(View.INVISIBLE);

                this.activity.lastResult = this.activity.cameraManager.getRecordState();
                this.activity.playVideoLayout.setVisibility(View.VISIBLE);
                this.activity.videoStartLayout.setVisibility(View.VISIBLE);
                this.activity.timerLayout.setVisibility(View.INVISIBLE);
                this.activity.voiceTipText.setVisibility(View.INVISIBLE);
                this.activity.lightLayout.setVisibility(View.INVISIBLE);

                this.activity.cameraManager.stopRecording();
                this.activity.cameraManager.closeCamera();
            }

            break;
        // show a tip dialog with the given reason
        case 24:
            // obj must be the String shown in the dialog.
            String reason = (String) msg.obj;

            this.activity.showTipDialog(reason);
            break;
        // elapsed time update
        case 21:
            // arg1 goes into secondText padded to two digits and arg2 into deSecondText unpadded,
            // so arg1 7 and arg2 1 show 07 and 1.
            int count = msg.arg1;

            int firstDigit = msg.arg2;
            this.activity.secondText.setText(String.format("%02d", count));
            this.activity.deSecondText.setText(String.format("%d", firstDigit));
            break;
        // face position hint
        case 32: {

            // arg1 indexes faceTips; out-of-range values such as -1 or faceTips.length are ignored
            // instead of throwing.
            if (msg.arg1 >= 0 && msg.arg1 < this.activity.faceTips.length) {
                // A single Toast is created once, centred, and later reused with new text.
                if (this.activity.toast != null) {
                    this.activity.toast.setText(this.activity.faceTips[msg.arg1]);
                } else {
                    this.activity.toast = Toast.makeText(this.activity, this.activity.faceTips[msg.arg1], Toast.LENGTH_SHORT);
                    this.activity.toast.setGravity(Gravity.CENTER, 0, 0);
                }
                this.activity.toast.show();
            }


            break;
        }
        // start the countdown before recording
        case 5: {
            this.activity.tipText.setVisibility(View.VISIBLE);
            this.activity.numberGifView.setVisibility(View.VISIBLE);

            this.activity.numberGifView
                    .setImageResource(MpUtils.getResourceId(this.activity.resourcePackage, "drawable", "wms_123"));
            if (this.activity.toast != null)
                this.activity.toast.cancel();
            this.activity.lightLayout.setVisibility(View.INVISIBLE);
            this.activity.cameraManager.prepareRecording();

            // prepareRecording runs first, and code 7, arriving 3000 ms later, ends the countdown
            // and starts recording.
            this.activity.eventHandler.sendEmptyMessageDelayed(7, 3000);
            break;
        }

        // countdown over, start recording
        case 7: {
            // The countdown image is hidden even without a camera manager, but recording starts
            // only when one exists.
            this.activity.numberGifView.setVisibility(View.INVISIBLE);
            if (this.activity.cameraManager != null) {
                this.activity.tipText.setVisibility(View.INVISIBLE);
                this.activity.rightButtonLayout.setVisibility(View.VISIBLE);
                this.activity.timerLayout.setVisibility(View.VISIBLE);
                this.activity.isRecording = true;
                this.activity.voiceTipText.setVisibility(View.INVISIBLE);
                 this.activity.lightLayout.setVisibility(View.INVISIBLE);
                this.activity.cameraManager.startRecording();
                // An alpha fade from 1 to 0 over 500 ms that repeats without end makes stateImage
                // blink.
                AnimationSet animationSet = new AnimationSet(true);
                AlphaAnimation disappear = new AlphaAnimation(1.0f, 0.0f);
                disappear.setDuration(500);
                disappear.setRepeatCount(Animation.INFINITE);
                animationSet.addAnimation(disappear);
                this.activity.stateImage.startAnimation(animationSet);
            }
            break;
        }
        // too dark
        case 6:
        	  // Light and face warnings are suppressed while tipText is visible, which in this
        	  // handler spans from case 5 until case 7 hides it.
        	  if (this.activity.tipText.getVisibility() != View.VISIBLE) {
                  this.activity.lightLayout.setVisibility(View.VISIBLE);
                  this.activity.lightTipText.setText("光照太暗");
              }
        	  break;
        // no face in the frame
        case 9:
        	 if (this.activity.tipText.getVisibility() != View.VISIBLE) {
                 this.activity.lightLayout.setVisibility(View.VISIBLE);
                 this.activity.lightTipText.setText("请保持头部在检测框内");
             }
        	  break;
        // Hides the warning that codes 6 and 9 show.
        case 8: {
            this.activity.lightLayout.setVisibility(View.INVISIBLE);
            break;
        }
        // voice tip on / off
        case 19:
            this.activity.voiceTipText.setVisibility(View.VISIBLE);
            break;
        case 20:
            this.activity.voiceTipText.setVisibility(View.INVISIBLE);
            break;
        case 16: {
            // Uses the static defaultImagePath, not a path carried in the message.
            String imagePath = MPVideoRecordActivity.defaultImagePath;
            this.activity.showImageConfirmDialog(imagePath);
            break;
        }

        // return the recorded result
        case 23: {

            // Returns the same result as the confirm button's success branch.
            this.activity.setResultData(0, VideoRecorder.getOutputPath(), this.activity.savePath+ File.separator + MPVideoRecordActivity.audioFileName, "");
            this.activity.finish();
            break;
        }
        default: break;
        }
        super.handleMessage(msg);
    }
}
