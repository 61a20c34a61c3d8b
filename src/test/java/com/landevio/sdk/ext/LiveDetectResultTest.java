package com.landevio.sdk.ext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.landevio.mpdetector.Device;
import com.landevio.mpdetector.Engines;
import com.landevio.mpdetector.R;
import com.landevio.mpdetector.livedetect.LiveDetectResultActivity;
import com.landevio.mpdetector.livedetect.LiveDetectStartHomeActivity;
import com.landevio.sdk.mpbasecore.algorithm.AbsAlgorithm;
import com.landevio.sdk.mpbasecore.ui.MPAlgorithmAgent;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mplivedetect.ActionState;
import com.landevio.sdk.mplivedetect.LiveDetectParam;
import com.landevio.sdk.mplivedetect.LiveDetectResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

/**
 * The liveness screens behind the licence check: their engines refuse, so these tests hand the
 * callbacks the results an engine would give, or put the engines past the check and give their
 * stand-ins the answer, and run the remote routes against stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveDetectResultTest {
    private static final String FACE = "src/test/resources/faces/face1.png";

    @After
    public void clearAnswers() {
        for (String key : new String[] {"stub.facequality.flags", "stub.face.rect", "stub.antisp.score", "stub.doucam.result"}) {
            System.clearProperty(key);
        }
    }

    private static MPLiveDetectActivity action(Intent intent) {
        return Robolectric.buildActivity(MPLiveDetectActivity.class, intent).create().get();
    }

    private static Intent actionIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), MPLiveDetectActivity.class)
                .putExtra("savepath", new File(RuntimeEnvironment.getApplication().getFilesDir(), "live").getPath() + "/");
    }

    static LiveDetectResult result(int code, int actionType) {
        LiveDetectResult result = new LiveDetectResult();
        result.status = 1;
        result.resultCode = code;
        result.actionType = actionType;
        return result;
    }

    static Integer resultCode(Activity activity) throws Exception {
        Intent data = shadowOf(activity).getResultIntent();
        return data == null ? null : new JSONObject(data.getStringExtra("result")).getInt("result");
    }

    private static List<Integer> actions(LiveDetectParam param) {
        List<Integer> list = new ArrayList<>();
        for (ActionState state : param.actions) {
            assertEquals(1, state.getLimit());
            list.add(state.getAction());
        }
        return list;
    }

    @Test
    public void givenSequenceTakesItsEvenSlotsAndOtherLengthsFallBackToARandomOrder() {
        MPLiveDetectActivity live = action(actionIntent().putExtra("actioncount", 3)
                .putExtra("actionsequeue", new int[] {3, 1, 0, 1, 2, 1}));
        assertEquals(List.of(3, 0, 2), actions((LiveDetectParam) new LiveDetectAlgorithmBinder(live).getConfig()));
        assertEquals(3, live.currentAction);

        live = action(actionIntent().putExtra("actioncount", 3).putExtra("actionsequeue", new int[] {3, 1, 0, 1}));
        List<Integer> random = actions((LiveDetectParam) new LiveDetectAlgorithmBinder(live).getConfig());
        assertEquals(3, random.size());
        assertTrue(random.containsAll(List.of(0, 1, 2)));

        live = action(actionIntent().putExtra("actioncount", 7));
        assertEquals(2, actions((LiveDetectParam) new LiveDetectAlgorithmBinder(live).getConfig()).size());
    }

    @Test
    public void passAndFailReachTheResultScreenThroughTheStartScreen() throws Exception {
        int[][] cases = {{-99, 0}, {-10, -1}};
        String[] shown = {"活体检测通过", "活体检测未通过"};
        for (int i = 0; i < cases.length; i++) {
            LiveDetectStartHomeActivity home = Robolectric.buildActivity(LiveDetectStartHomeActivity.class).setup().get();
            home.startActionDetect();
            Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
            MPLiveDetectActivity live = action(started);
            new LiveDetectAlgorithmBinder(live).onLiveDetected(result(cases[i][0], live.currentAction));
            assertEquals(Integer.valueOf(cases[i][1]), resultCode(live));

            shadowOf(home).receiveResult(started, Activity.RESULT_OK,
                    shadowOf(live).getResultIntent());
            Intent shown0 = shadowOf(home).getNextStartedActivity();
            assertEquals(LiveDetectResultActivity.class.getName(), shown0.getComponent().getClassName());
            assertEquals(cases[i][1], shown0.getIntExtra("result", 9));
            String image = shown0.getStringExtra("filePath");
            assertEquals(i == 0, image.endsWith("face_from_live_detect_0.jpg"));
            Activity screen = Robolectric.buildActivity(LiveDetectResultActivity.class, shown0).setup().get();
            assertEquals(shown[i], ((TextView) screen.findViewById(R.id.result)).getText().toString());
        }
    }

    @Test
    public void lostFaceEndsOnlyAfterAFaceWasSeenAndOnlyAtTheFrameLimit() throws Exception {
        MPLiveDetectActivity live = action(actionIntent().putExtra("securitylevel", 2).putExtra("maxframes", 3));
        LiveDetectAlgorithmBinder binder = new LiveDetectAlgorithmBinder(live);
        for (int i = 0; i < 5; i++) {
            binder.onLiveDetected(result(-2, live.currentAction));
        }
        assertNull(resultCode(live));
        binder.onLiveDetected(result(0, live.currentAction));
        binder.onLiveDetected(result(-2, live.currentAction));
        binder.onLiveDetected(result(-2, live.currentAction));
        assertNull(resultCode(live));
        binder.onLiveDetected(result(-2, live.currentAction));
        assertEquals(Integer.valueOf(-1), resultCode(live));
    }

    @Test
    public void nextActionAdvancesTheStepRestartsTheTimerAndPausesFramesForASecond() {
        MPLiveDetectActivity live = action(actionIntent().putExtra("actioncount", 2)
                .putExtra("actionsequeue", new int[] {1, 1, 3, 1}));
        new LiveDetectAlgorithmBinder(live).getConfig();
        live.countdown = 4;
        new LiveDetectAlgorithmBinder(live).onLiveDetected(result(0, 3));
        assertEquals(3, live.currentAction);
        assertEquals(1, live.stepIndex);
        assertEquals(live.actionTimeout, live.countdown);
        assertTrue(live.paused);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(live.paused);
        assertEquals("请眨眼", live.tipActionText.getText().toString());
    }

    @Test
    public void remoteSilentSendsTheSavedFramesToTheServerWhichFindsNoLiveFace() throws Exception {
        StubServer server = new StubServer();
        try {
            MpUtils.saveString(RuntimeEnvironment.getApplication(), "serverIpPort", "127.0.0.1:" + server.port());
            File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "silent");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MPLiveSilentDetectActivity.class)
                    .putExtra("remotesilent", true).putExtra("savepath", dir.getPath());
            MPLiveSilentDetectActivity silent =
                    Robolectric.buildActivity(MPLiveSilentDetectActivity.class, intent).create().get();
            // behind the face-quality gate: the frames it passed are saved
            for (int i = 0; i < silent.captureNum; i++) {
                Files.write(new File(dir, silent.imageNamePrefix + i + ".jpg").toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, (byte) i});
            }
            silent.startDetection();
            for (int i = 0; i < 200 && resultCode(silent) == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(Integer.valueOf(-1), resultCode(silent));
        } finally {
            server.stop();
        }
    }

    @Test
    public void passWithUploadSendsTheImagesAndTheStandInsAnswerIsNoPass() throws Exception {
        StubServer server = new StubServer();
        try {
            MpUtils.saveString(RuntimeEnvironment.getApplication(), "serverIpPort", "127.0.0.1:" + server.port());
            MPLiveDetectActivity live = action(actionIntent().putExtra("remoteflag", true));
            new LiveDetectAlgorithmBinder(live).onLiveDetected(result(-99, live.currentAction));
            for (int i = 0; i < 200 && resultCode(live) == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(Integer.valueOf(-1), resultCode(live));
        } finally {
            server.stop();
        }
    }

    @Test
    public void remoteSilentAnswersMapToPassFailAndNetworkError() throws Exception {
        MPLiveSilentDetectActivity silent = Robolectric.buildActivity(MPLiveSilentDetectActivity.class,
                new Intent().putExtra("remotesilent", true)).create().get();
        LiveSilentDetectCallback callback = new LiveSilentDetectCallback(silent);
        LiveDetectResult passed = result(8, 0);
        passed.extraFlag = 2;
        callback.onLiveDetected(passed);
        assertEquals(Integer.valueOf(0), resultCode(silent));
        LiveDetectResult unreachable = result(8, 0);
        unreachable.status = -4;
        callback.onLiveDetected(unreachable);
        assertEquals(Integer.valueOf(-2), resultCode(silent));
    }

    @Test
    public void localSilentRestartsOnASpoofScoreAndPassesOnALiveOne() throws Exception {
        Device device = new Device();
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "silentlocal");
        MPLiveSilentDetectActivity silent = Robolectric.buildActivity(MPLiveSilentDetectActivity.class,
                new Intent().putExtra("savepath", dir.getPath())).setup().get();
        // both engines past their refused licence checks: the face quality gate and the anti-spoofing engine
        Object quality = Engines.field(Engines.field(silent, "mAlgAgent"), "algorithm");
        Engines.licensed((AbsAlgorithm) Engines.field(Engines.field(quality, "wrapper"), "algorithm"), "model");
        // the silent agent that checkFrame makes (its init refused there) as the test's own, licensed
        MPAlgorithmAgent agent = new MPAlgorithmAgent(silent, 1);
        agent.initAlgorithm(new SilentDetectCallback(silent));
        Object detector = Engines.field(Engines.field(agent, "algorithm"), "detector");
        Engines.licensed((AbsAlgorithm) Engines.field(Engines.field(Engines.field(
                detector, "delegate"), "spoofWrapper"), "antiSpoofing"), "model");
        Field detectAgent = MPLiveSilentDetectActivity.class.getDeclaredField("detectAgent");
        detectAgent.setAccessible(true);
        detectAgent.set(silent, agent);
        System.setProperty("stub.facequality.flags", "0,0,0,0,0,0,0,0,0,0,0,0");
        System.setProperty("stub.face.rect", "0,0,400,400");

        System.setProperty("stub.antisp.score", "900");
        for (int i = 0; i < silent.captureNum; i++) {
            device.frame(FACE);
        }
        assertNull(resultCode(silent));
        device.frame(FACE); // the next spoof frame starts a new round, it is not averaged alone
        assertNull(resultCode(silent));
        System.setProperty("stub.antisp.score", "200");
        for (int i = 0; i < silent.captureNum && resultCode(silent) == null; i++) {
            device.frame(FACE);
        }
        JSONObject result = new JSONObject(shadowOf(silent).getResultIntent().getStringExtra("result"));
        assertEquals(0, result.getInt("result"));
        for (String image : new String[] {"imagelive01", "imagelive02", "imagelive03"}) {
            assertTrue(new File(result.getString("imagepath"), result.getString(image)).length() > 0);
        }
    }

    @Test
    public void dualCameraMissesAnAttackAndSavesTheFaceOfALiveFrame() throws Exception {
        Device device = new Device();
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dualcam");
        MPLiveDualCamDetectActivity dual = Robolectric.buildActivity(MPLiveDualCamDetectActivity.class,
                new Intent().putExtra("savepath", dir.getPath())).setup().get();
        Object detector = Engines.field(Engines.field(dual, "mAlgAgent"), "algorithm");
        Engines.licensed((AbsAlgorithm) Engines.field(Engines.field(Engines.field(Engines.field(
                detector, "detector"), "delegate"), "detector"), "faceCam"), "model");
        shadowOf(dual).resetIsFinishing(); // the refusal closed the screen; behind the check it stays open
        for (int i = 0; i < 5; i++) {
            device.frame(FACE); // the back camera's frames: every fifth is the template
        }
        Camera front = Engines.field(Engines.field(dual, "recordCamera"), "camera");
        System.setProperty("stub.face.rect", "100,80,200,240");

        System.setProperty("stub.doucam.result", "2");
        shadowOf(front).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        device.settle();
        assertNull(resultCode(dual));
        assertEquals(View.GONE, ((View) Engines.field(dual, "drawView")).getVisibility());

        System.setProperty("stub.doucam.result", "1");
        shadowOf(front).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        device.settle();
        JSONObject result = new JSONObject(shadowOf(dual).getResultIntent().getStringExtra("result"));
        assertEquals(0, result.getInt("result"));
        // the face and a quarter of its size on each side
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(dir, result.getString("imagelive01")).getPath(), size);
        assertEquals(List.of(300, 360), List.of(size.outWidth, size.outHeight));
    }
}
