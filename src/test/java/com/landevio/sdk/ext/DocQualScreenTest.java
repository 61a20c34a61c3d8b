package com.landevio.sdk.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import com.landevio.mpdetector.Device;
import com.landevio.sdk.mpbasecore.ui.MPAbsAlgorithmActivity;
import com.landevio.sdk.mpbasecore.ui.MPAlgorithmAgent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The document capture screen behind the refused licence: every fifth preview frame goes to the
 * engine (the stand-in answers the codes that the test gives it); a frame that fails a check is
 * not saved, and a passed one (quality 0) is saved and its path returned.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Cameras.class)
public class DocQualScreenTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clearResults() {
        System.clearProperty("DocQualityCheck.results");
    }

    @Test
    public void fifthFrameThatPassesIsSavedAsJpegAndItsPathReturned() throws Exception {
        Device device = new Device();
        File saved = new File(folder.getRoot(), "doc/page.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MPDocQualActivity.class)
                .putExtra("savePath", saved.getPath());
        MPDocQualActivity screen = Robolectric.buildActivity(MPDocQualActivity.class, intent).setup().get();
        pastTheLicence(screen);

        Camera camera = Camera.open(0); // 640x480 preview
        byte[] frame = new byte[640 * 480 * 3 / 2];
        System.setProperty("DocQualityCheck.results", "5,2,0,0,0,0,0,0,0,0,0"); // check 0 failed (quality 1)
        for (int i = 0; i < 5; i++) {
            screen.onPreviewFrame(frame, camera);
        }
        device.settle();
        assertFalse(saved.exists());
        System.setProperty("DocQualityCheck.results", "0,0,0,0,0,0,0,0,0,0,0"); // passed (quality 0)
        for (int i = 0; i < 4; i++) {
            screen.onPreviewFrame(frame, camera);
        }
        assertFalse(saved.exists());
        screen.onPreviewFrame(frame, camera);
        device.settle(); // the JPEG is written in the background

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(saved.getPath(), shadowOf(screen).getResultIntent().getStringExtra("savePath"));
        assertEquals(640, BitmapFactory.decodeFile(saved.getPath()).getWidth()); // the frame, as JPEG
    }

    /** Creates the screen's engine, as it would be past the refused licence check. */
    private static void pastTheLicence(MPDocQualActivity screen) throws Exception {
        Field agent = MPAbsAlgorithmActivity.class.getDeclaredField("mAlgAgent");
        agent.setAccessible(true);
        Field algorithm = MPAlgorithmAgent.class.getDeclaredField("algorithm");
        algorithm.setAccessible(true);
        Field detector = algorithm.get(agent.get(screen)).getClass().getDeclaredField("detector");
        detector.setAccessible(true);
        Object wrapper = detector.get(algorithm.get(agent.get(screen)));
        Field engineField = wrapper.getClass().getDeclaredField("algorithm");
        engineField.setAccessible(true);
        Object engine = engineField.get(wrapper);
        Method create = engine.getClass().getDeclaredMethod("initAlgorithmEngine", String.class);
        create.setAccessible(true);
        create.invoke(engine, "model");
    }

    @Test
    public void afterLeavingAndReturningTheCameraIsOpenedAgainAndAPassedFrameSaved() throws Exception {
        Device device = new Device();
        File saved = new File(folder.getRoot(), "doc/page.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MPDocQualActivity.class)
                .putExtra("savePath", saved.getPath());
        ActivityController<MPDocQualActivity> controller =
                Robolectric.buildActivity(MPDocQualActivity.class, intent).setup();
        MPDocQualActivity screen = controller.get();
        pastTheLicence(screen);
        controller.pause().stop().restart().resume(); // the user leaves the screen and comes back

        System.setProperty("DocQualityCheck.results", "0,0,0,0,0,0,0,0,0,0,0"); // passed (quality 0)
        byte[] frame = new byte[640 * 480 * 3 / 2];
        for (int i = 0; i < 5; i++) {
            screen.onPreviewFrame(frame, Device.Cameras.opened);
        }
        device.settle();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(640, BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }
}
