/*
 * Runs the multi-face activity's UI on its thread. Capture completion schedules a return to the
 * caller, and error codes set the tip text. Sign-in results are shown one at a time in a popup
 * that a delayed message clears two seconds later. Codes 272 and 260 chain through delayed
 * messages on the activity's own handler, so the popup's lifetime is driven by message timing.
 */
package com.landevio.sdk.ext;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mpfacecapture.MPMultiFaceDetectResult;
import com.landevio.sdk.operate.StudentInfo;

/** Handler — processes UI messages posted by the capture engine. */
class MultiFaceHandler extends Handler {

    final MPMultiFaceDetectActivity activity;

    MultiFaceHandler(MPMultiFaceDetectActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("NewApi")
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 256: { // Capture finished: stop the camera and return shortly
                activity.cameraController.stopPreview();
                activity.cameraSwitchButton.setClickable(false);
                // A 2000 ms delay comes before 259 returns to the caller. The switch button is
                // made unclickable first, so the camera cannot be switched in that window.
                activity.mHandler.sendEmptyMessageDelayed(259, 2000L);
                break;
            }

            case 259: { // Return to caller activity
                Intent result = new Intent();
                // The intent carries no extras, so RESULT_OK alone signals completion.
                activity.setResult(Activity.RESULT_OK, result);
                activity.finish();
                break;
            }

            case 260: // Show the next pending sign-in result or clear the popup
                Logger.debug("MPMultiFaceDetectActivity", "MSG_FACE_CAPTURE_SUCESS");
                // UI work is skipped once the activity is finishing or destroyed, because a
                // delayed message can arrive afterwards. isDestroyed needs API 17, hence the
                // NewApi suppression.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    // Only the head of pendingStudents is read here, not removed. If the list is
                    // empty or the popup is already up, the popup is cleared and dismissed
                    // instead. For example, one pending student with the popup showing still leads
                    // to a dismiss.
                    if (activity.pendingStudents.size() > 0 && !activity.signInResultPopup.isShowing()) {
                        StudentInfo student = activity.pendingStudents.getFirst();
                        activity.showSignInSuccess(student);
                    } else {
                        activity.headImageView.setImageBitmap(null);
                        activity.resultStatusText.setText("");
                        activity.resultNameText.setText("");
                        activity.resultClassText.setText("");
                        activity.signInResultPopup.dismiss();
                    }
                }
                break;

            case 272: // Show the already-signed-in popup
            {
                if (activity.signInResultPopup.isShowing()) {
                    // A busy popup drops this message; it is not queued or retried.
                    Logger.warn("MPMultiFaceDetectActivity", "mPopupWindow.isShowing() wait next");
                } else {
                    activity.signInResultPopup.showAtLocation(activity.rootView, Gravity.CENTER, 0, 0);
                    activity.headImageView.setImageBitmap(null);
                    activity.resultLayout.setBackgroundColor(Color.GREEN);
                    activity.resultStatusText.setText("您已签到");
                    activity.resultNameText.setText("");
                    activity.resultClassText.setText("");
                    // The delayed 260 then shows the next pending student or closes this popup.
                    activity.mHandler.sendEmptyMessageDelayed(260, 2000L);
                }
                break;
            }

            case 261: // Recognition error 1
                activity.tipsText.setText(
                        activity.getString(MpUtils.getResourceId(activity.packageName, "string", "tv_multi_facedetect_error_tips_1")));
                break;

            case 262: // Sign-in failed
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    // Follows the same pattern as 260 for failedFaces and the failure popup, but
                    // no views are cleared before the dismiss.
                    if (activity.failedFaces.size() > 0 && !activity.signInFailedPopup.isShowing()) {
                        MPMultiFaceDetectResult.FaceTrackInfo failedFace =
                                activity.failedFaces.getFirst();
                        activity.showSignInFailed(failedFace);
                    } else {
                        activity.signInFailedPopup.dismiss();
                    }
                }
                Logger.debug("MPMultiFaceDetectActivity", "MSG_FACE_SIGN_IN_FAIL");
                break;

            case 263: // Recognition error 2
                activity.tipsText.setText(
                        activity.getString(MpUtils.getResourceId(activity.packageName, "string", "tv_multi_facedetect_error_tips_2")));
                break;

            case 264: // Recognition error 3
                activity.tipsText.setText(
                        activity.getString(MpUtils.getResourceId(activity.packageName, "string", "tv_multi_facedetect_error_tips_3")));
                break;

            default:
                break;
        }
    }
}
