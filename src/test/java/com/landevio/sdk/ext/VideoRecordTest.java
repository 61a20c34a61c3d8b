package com.landevio.sdk.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.CamcorderProfile;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.landevio.mpdetector.Device;
import com.landevio.mpdetector.Engines;
import com.landevio.mpdetector.videoqualitycheck.VideoQualResultActivity;
import com.landevio.mpvideoqualitycheck.FaceQualityChecker;
import com.landevio.sdk.mpbasecore.algorithm.AbsAlgorithm;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.videocheck.VideoRecorder;
import com.landevio.sdk.videocheck.VoiceActivityDetector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoRecordTest {
    private static final String FACE = "src/test/resources/faces/face1.png";
    private final Device device = new Device();

    @After
    public void clearAnswers() {
        System.clearProperty("stub.facequality.flags");
    }

    @Test
    public void recordingFromSettingEndsAtLicenceRefusal() {
        device.start(Device.intentFor(".videoqualitycheck.VideoQualSettingActivity"));
        device.frame(FACE);

        assertTrue(ShadowToast.showedToast("Algorithm init fail!"));
        assertTrue(device.top() instanceof MPVideoRecordActivity);
        assertEquals(View.VISIBLE, device.view("layoutLight").getVisibility());
    }

    /** Behind the licence: five good frames start the countdown and the recorder; confirm returns the paths. */
    @Test
    public void goodFramesRecordAndConfirmedVideoReachesResult() throws Exception {
        for (int camera = 0; camera < 2; camera++) {
            for (int quality : new int[] {CamcorderProfile.QUALITY_LOW, CamcorderProfile.QUALITY_QVGA}) {
                ShadowCamcorderProfile.addProfile(camera, quality, ShadowCamcorderProfile.createProfile(
                        20, quality, 2, 2, 384000, 15, 320, 240, 3, 12200, 8000, 1));
            }
        }
        device.start(Device.intentFor(".videoqualitycheck.VideoQualSettingActivity"));
        MPVideoRecordActivity activity = (MPVideoRecordActivity) device.top();
        device.frame(FACE);
        FaceQualityChecker checker = Engines.field(activity, "faceQualityChecker");
        AbsAlgorithm engine = Engines.field(Engines.field(Engines.field(Engines.field(checker, "agent"), "algorithm"), "wrapper"), "algorithm");
        Engines.licensed(engine, MpUtils.getSdkDir() + "FaceQualDetect/model");

        System.setProperty("stub.facequality.flags", "0,0,0,0,0,0,0,0,0,0,0,0");
        for (int i = 0; i < 5; i++) {
            device.frame(FACE);
        }
        assertEquals(View.VISIBLE, activity.numberGifView.getVisibility());
        // the recording light blinks without end, which Robolectric's looper cannot idle past: this one stays lit
        activity.stateImage = new ImageView(activity) {
            @Override
            public void startAnimation(Animation animation) {
            }
        };
        device.idle(3000);
        // the monitor stops the recording at 20 s (Robolectric's clock runs ahead on the monitor's sleeps)
        assertTrue(activity.isRecording);
        assertEquals(View.VISIBLE, activity.videoStartLayout.getVisibility());
        device.tap("btn_upload");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("视频朗读声音过小，无法判断您本人开户意愿，请您重新录制",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.dismiss();

        // as a steady voice would have set it (Robolectric's microphone hears nothing)
        activity.lastResult = 1;
        device.tap("btn_upload");
        // the check's own face engine is refused its licence, so no sampled frame passes
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("视频人脸检测不合格，无法判断您本人开户意愿，建议您重新录制",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.settle();

        assertTrue(device.top() instanceof VideoQualResultActivity);
        assertEquals(VideoRecorder.getOutputPath(), Engines.field(device.top(), "videoPath"));
    }

    /** A quiet take lowers its own detector's speaking level; the next take starts from the default again. */
    @Test
    public void nextTakeStartsFromTheDefaultSpeakingLevel() {
        VoiceActivityDetector quiet = new VoiceActivityDetector();
        for (int i = 0; i < 5; i++) {
            quiet.processFrame(40);
        }
        VoiceActivityDetector next = new VoiceActivityDetector();
        for (int i = 0; i < 10; i++) {
            next.enqueue(55);
        }
        assertFalse(next.isSpeaking());
    }
}
