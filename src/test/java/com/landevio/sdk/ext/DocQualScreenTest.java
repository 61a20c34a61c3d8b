package com.landevio.sdk.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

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
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The document capture screen behind the refused licence: every fifth preview frame goes to the
 * engine (the stand-in answers the codes that the test gives it), and a passed frame is saved.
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
        new Device();
        File saved = new File(folder.getRoot(), "doc/page.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MPDocQualActivity.class)
                .putExtra("savePath", saved.getPath());
        MPDocQualActivity screen = Robolectric.buildActivity(MPDocQualActivity.class, intent).setup().get();
        // the engine, as it would be past the refused licence check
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

        Camera camera = Camera.open(0); // 640x480 preview
        byte[] frame = new byte[640 * 480 * 3 / 2];
        System.setProperty("DocQualityCheck.results", "3,0,0,0,0,0,0,0,0,0,0"); // not passed
        for (int i = 0; i < 5; i++) {
            screen.onPreviewFrame(frame, camera);
        }
        System.setProperty("DocQualityCheck.results", "5,2,0,0,0,0,0,0,0,0,0"); // passed (quality 1)
        for (int i = 0; i < 4; i++) {
            screen.onPreviewFrame(frame, camera);
        }
        assertFalse(saved.exists());
        screen.onPreviewFrame(frame, camera);
        for (int i = 0; i < 100 && shadowOf(screen).getResultCode() != Activity.RESULT_OK; i++) {
            Thread.sleep(20); // the JPEG is written in the background
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(saved.getPath(), shadowOf(screen).getResultIntent().getStringExtra("savePath"));
        assertTrue(saved.exists()); // Robolectric plays no JPEG encoder for YuvImage: the file stays empty
    }
}
