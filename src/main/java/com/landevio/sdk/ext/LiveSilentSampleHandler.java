/*
 * Drives the sample activity's UI from messages on its thread. A capture-done message stops the
 * preview and then starts either remote init or local detection. Tip messages update text and
 * sound, and a finish message returns the save path. A score message updates the live and attack
 * tallies. The tallies live on the activity, are persisted through saveStats and are appended to a
 * result file after every score.
 */
package com.landevio.sdk.ext;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.landevio.sdk.mpbasecore.util.MpUtils;

import java.io.File;

/** Handler — processes UI messages for the sample collection / detection flow. */
class LiveSilentSampleHandler extends Handler {

    final MPLiveSilentSampleActivity activity;

    LiveSilentSampleHandler(MPLiveSilentSampleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 256: // Capture succeeded
                activity.cameraHelper.stopPreview();
                activity.resultText.setVisibility(View.VISIBLE);
                activity.resultText.setText(MpUtils.getResourceId(activity.packageName, "string",
                        "tv_facequalitydetect_record_result_success"));

                // remoteSilent picks the path: the remote flow first initialises the algorithm,
                // while the local flow detects the saved samples directly.
                if (activity.remoteSilent) {
                    activity.startAlgorithmInit();
                } else {
                    activity.detectSavedSamples();
                }
                break;

            case 257: // Show a tip and play its sound
                activity.resultText.setText((String) msg.obj);
                if (activity.soundPlayer != null) {
                    // msg.arg1 indexes tipSoundIds, so the sender must pass an index within that
                    // array. With a null player the sound is skipped, but the text still changes.
                    activity.soundPlayer.play(activity.tipSoundIds[msg.arg1], false);
                }
                break;

            case 258: // Play the first tip sound
                if (activity.soundPlayer != null) {
                    activity.soundPlayer.play(activity.tipSoundIds[0], true);
                }
                break;

            case 259: // Return result to caller
                Intent resultData = new Intent();
                // The result code is fixed at 0 here, and the caller gets the save path to locate
                // the samples.
                resultData.putExtra("FaceQualDetectResult", 0);
                resultData.putExtra("FaceQualDetectSavePath", activity.savePath);
                activity.setResult(Activity.RESULT_OK, resultData);
                activity.finish();
                break;

            case 260: { // Liveness score result
                float score = msg.getData().getFloat("score");
                // The score is truncated to three decimals: 0.56789 becomes 567.89, then 567, then
                // 0.567. The attack count shown is sampleIndex minus liveCount.
                activity.scoreText
                        .setText(((int) (score * 1000f)) / 1000f + "  活体" + activity.liveCount + "/攻击"
                                + (activity.sampleIndex - activity.liveCount) + ",阈值"
                                + MPLiveSilentSampleActivity.silentThreshold);

                // saveSampleYes labels the current sample as live, and a score in [0, threshold)
                // is read as a live verdict. For example, with threshold 0.5, a live-labelled 0.3
                // adds only to allYesCount, while 0.7 adds to both errYesCount and allYesCount.
                if (activity.saveSampleYes) {
                    // Sample is actually alive
                    if ((score >= 0.0F) && (score < MPLiveSilentSampleActivity.silentThreshold)) {
                        // Correctly identified as alive
                        activity.allYesCount += 1;
                        // saveStats receives all four counters on each call, so the stored stats
                        // match the in-memory ones after every sample.
                        MPLiveSilentSampleActivity.saveStats(activity, activity.errYesCount, activity.allYesCount,
                                activity.errNoCount, activity.allNoCount);
                    } else {
                        // Missed — classified as attack
                        activity.errYesCount += 1;
                        activity.allYesCount += 1;
                        MPLiveSilentSampleActivity.saveStats(activity, activity.errYesCount, activity.allYesCount,
                                activity.errNoCount, activity.allNoCount);
                    }
                    String summary = "  非活体" + activity.errYesCount + "/" + "总数"
                            + activity.allYesCount;
                    activity.statText.setText(summary);
                    // The append flag is true, so the file keeps one summary line per scored
                    // sample rather than only the latest.
                    activity.appendToFile(activity.savePath + File.separator + activity.resultFileName,
                            summary + "\n", true);
                } else {
                    // Sample is actually an attack
                    if ((score >= 0.0F) && (score < MPLiveSilentSampleActivity.silentThreshold)) {
                        // False accept
                        activity.errNoCount += 1;
                        activity.allNoCount += 1;
                        MPLiveSilentSampleActivity.saveStats(activity, activity.errYesCount, activity.allYesCount,
                                activity.errNoCount, activity.allNoCount);
                    } else {
                        // Correctly rejected
                        activity.allNoCount += 1;
                        MPLiveSilentSampleActivity.saveStats(activity, activity.errYesCount, activity.allYesCount,
                                activity.errNoCount, activity.allNoCount);
                    }
                    String summary = "  活体" + activity.errNoCount + "/" + "总数"
                            + activity.allNoCount;
                    activity.statText.setText(summary);
                    activity.appendToFile(activity.savePath + File.separator + activity.resultFileName,
                            summary + "\n", true);
                }

                // The colour depends only on score < threshold, with no lower bound applied.
                if (score < MPLiveSilentSampleActivity.silentThreshold) {
                    activity.scoreText.setTextColor(Color.GREEN);
                } else {
                    activity.scoreText.setTextColor(Color.RED);
                }
                break;
            }

            default:
                break;
        }
    }
}
