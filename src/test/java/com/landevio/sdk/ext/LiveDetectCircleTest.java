package com.landevio.sdk.ext;

import static com.landevio.sdk.ext.LiveDetectResultTest.result;
import static com.landevio.sdk.ext.LiveDetectResultTest.resultCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.landevio.mpdetector.Device;
import com.landevio.mpdetector.livedetect.LiveDetectSettingActivity;
import com.landevio.sdk.mpbasecore.util.MpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveDetectCircleTest {
    private final File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "circle");

    private MPLiveDetectCircleActivity circle(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MPLiveDetectCircleActivity.class)
                .putExtra("savepath", dir.getPath()).putExtras(extras);
        return Robolectric.buildActivity(MPLiveDetectCircleActivity.class, intent).create().get();
    }

    @Test
    public void circleLivenessFromTheSettingScreenEndsAtTheLicenceRefusal() {
        Device device = new Device();
        device.start(Device.intentFor(".livedetect.LiveDetectSettingActivity"));
        device.type("etActionTimeout", "12");
        device.tap("btnSave");
        assertEquals(List.of("Algorithm init fail!"), device.newToasts());
        assertTrue(device.top() instanceof LiveDetectSettingActivity);
    }

    @Test
    public void passWithUploadSendsTheImagesAndTheStandInsAnswerIsNoPass() throws Exception {
        StubServer server = new StubServer();
        try {
            MpUtils.saveString(RuntimeEnvironment.getApplication(), "serverIpPort", "127.0.0.1:" + server.port());
            MPLiveDetectCircleActivity circle = circle(new Intent().putExtra("remoteflag", true));
            for (int i = 0; i < 3; i++) {
                Files.write(new File(dir, "face_from_live_detect_" + i + ".jpg").toPath(), new byte[] {(byte) i});
            }
            new CircleDetectCallback(circle).onLiveDetected(result(-99, circle.actionIndex));
            for (int i = 0; i < 200 && resultCode(circle) == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(Integer.valueOf(-1), resultCode(circle));
        } finally {
            server.stop();
        }
    }

    @Test
    public void uploadReplyPassesOnlyWithResultTwo() {
        MPLiveDetectCircleActivity circle = circle(new Intent());
        assertEquals(2, circle.parseResultCode("<?xml version=\"1.0\"?><response><result>2</result></response>"));
        assertEquals(1, circle.parseResultCode("<response><code>2</code><result>1</result></response>"));
        assertEquals(-1, circle.parseResultCode("<response><result>pass</result></response>"));
        assertEquals(-1, circle.parseResultCode(""));
    }

    @Test
    public void withStepsAPassShowsSuccessAndNextReturnsIt() throws Exception {
        MPLiveDetectCircleActivity circle = circle(new Intent()
                .putExtra("stepsseq", new String[] {"身份证", "活体", "完成"}).putExtra("currentstep", 1));
        assertEquals(View.GONE, circle.successLayout.getVisibility());
        new CircleDetectCallback(circle).onLiveDetected(result(-99, circle.actionIndex));
        assertNull(resultCode(circle));
        assertEquals(View.VISIBLE, circle.successLayout.getVisibility());
        assertTrue(circle.nextButton.isEnabled());
        circle.nextButton.performClick();
        assertEquals(Integer.valueOf(0), resultCode(circle));
    }

    @Test
    public void lostFaceAfterAFaceWasSeenEndsAtTheFrameLimitAndANewActionAdvancesTheSteps() throws Exception {
        MPLiveDetectCircleActivity circle = circle(new Intent().putExtra("securitylevel", 2).putExtra("maxframes", 2)
                .putExtra("actionsequeue", new int[] {0, 1, 2, 1}));
        CircleDetectCallback callback = new CircleDetectCallback(circle);
        callback.getConfig();
        callback.onLiveDetected(result(-2, 0));
        callback.onLiveDetected(result(-2, 0));
        assertNull(resultCode(circle));
        callback.onLiveDetected(result(0, 2));
        assertEquals(2, circle.actionIndex);
        assertEquals(1, circle.showFrameCount);
        assertTrue(circle.mDetectPause);
        callback.onLiveDetected(result(-2, 2));
        assertFalse(circle.isFinishing() && resultCode(circle) != null);
        callback.onLiveDetected(result(-2, 2));
        assertEquals(Integer.valueOf(-1), resultCode(circle));
    }
}
