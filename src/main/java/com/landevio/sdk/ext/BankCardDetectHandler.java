/*
 * Applies bank-card detection events to MPBankCardOCRDetectActivity by message code. The codes
 * swap the flash button's image and label, finish the activity with or without the card JSON,
 * drive a one-second timeout timer and move the finder view's alignment line. The 1028 tick
 * re-posts itself each second until tickCount reaches maxFrameCount, and then it shows the failure
 * dialog. A 1026 success resets the count and removes pending ticks, so the timer cannot fire
 * after the result is returned.
 */
package com.landevio.sdk.ext;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.landevio.sdk.mpbasecore.util.MpUtils;

class BankCardDetectHandler extends Handler {
    final MPBankCardOCRDetectActivity activity;

    BankCardDetectHandler(MPBankCardOCRDetectActivity activity) {
        this.activity = activity;
    }

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// flash lamp state changed
		case 1025:
			// obj must be a non-null Boolean, because unboxing it in the if below would throw on
			// null.
			Boolean pres = (Boolean) msg.obj;
			// Portrait mode uses the bank-specific lamp drawables and also updates the open/close
			// label, while landscape only swaps the lamp image.
			if(this.activity.portrait){
				if(pres){
					this.activity.flashButton.setBackgroundResource(MpUtils.getResourceId(this.activity.packageName, "drawable","mp_bank_lamp_on"));
					this.activity.flashOpText.setText(this.activity.getResources().getString(MpUtils.getResourceId(this.activity.packageName, "string","tv_bankcarddetect_close")));
				}else{
					this.activity.flashButton.setBackgroundResource(MpUtils.getResourceId(this.activity.packageName, "drawable","mp_bank_lamp_off"));
					this.activity.flashOpText.setText(this.activity.getResources().getString(MpUtils.getResourceId(this.activity.packageName, "string","tv_bankcarddetect_open")));
				}
				
			}else{
				if(pres){
					this.activity.flashButton.setBackgroundResource(MpUtils.getResourceId(this.activity.packageName, "drawable","mp_lamp_on"));
				}else{
					this.activity.flashButton.setBackgroundResource(MpUtils.getResourceId(this.activity.packageName, "drawable","mp_lamp_off"));
				}
			}
			
			break;
		// recognition succeeded
		case 1026:
			this.activity.tickCount = 0;
			// Pending ticks are removed before finishing, so a late 1028 cannot show the failure
			// dialog after success.
			this.activity.uiHandler.removeMessages(1028);
			if(this.activity.cameraPreview!=null){
            	// The preview is released and its field nulled before finish, so the null checks
            	// elsewhere see no camera.
            	this.activity.cameraPreview.release();
            	this.activity.cameraPreview = null;
            }
            // The launching intent itself is reused as the result intent.
            Intent intent = this.activity.getIntent();
            intent.putExtra("cardinfo", this.activity.cardInfoJson);
            // The card JSON goes back under the key "cardinfo".
            this.activity.setResult(Activity.RESULT_OK, intent);
            this.activity.finish();
			break;
		// recognition failed
		case 1027:
			if(this.activity.cameraPreview!=null){
            	this.activity.cameraPreview.release();
            	this.activity.cameraPreview = null;
            }
			this.activity.finish();
			break;
		// one-second timeout tick
		case 1028:
			this.activity.tickCount++;
			// Example: with maxFrameCount 30, ticks 1 to 29 re-post themselves, and the 30th
			// resets the count and shows the dialog without re-posting. The timer then stays
			// stopped until BankCardRetryDialogListener posts 1028 again.
			if(this.activity.tickCount >=this.activity.maxFrameCount){
				this.activity.tickCount = 0;
				this.activity.showRecognizeFailDialog();
			}else{
				this.activity.uiHandler.sendEmptyMessageDelayed(1028, 1000);
			}
			break;
		// alignment line position changed
		case 1029:
			// obj must be an Integer, and the line is moved only while finderView exists.
			int targetPosition = (Integer)msg.obj;
			if(this.activity.finderView!=null){
				this.activity.finderView.setAlignmentLine(targetPosition);
			}
			break;
		default:
			break;
		}
	}
	
}
