package com.landevio.sdk.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.TextView;

import com.landevio.mpdetector.Device;
import com.landevio.sdk.mpbasecore.algorithm.AbsAlgorithm;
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
 * The ID-card capture screen behind the refused licence: a preview frame through the engine (the
 * stand-in reports the checks that the test gives it) and what the screen makes of the result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Cameras.class)
public class IdCardQualDetectScreenTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clearScores() {
        System.clearProperty("wms_idcard_quality.scores");
    }

    /** The screen in automatic mode, its engine put past the refused licence check. */
    private <T extends MPAbsAlgorithmActivity> T screen(Class<T> type, int side) throws Exception {
        new Device();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("cardflag", side).putExtra("savepath", folder.getRoot().getPath());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        Object engine = get(get(get(get(screen, MPAbsAlgorithmActivity.class, "mAlgAgent"),
                MPAlgorithmAgent.class, "algorithm"), null, "detector"), null, "algorithm");
        Method create = engine.getClass().getDeclaredMethod("initAlgorithmEngine", String.class);
        create.setAccessible(true);
        set(engine, "mAuthoritySuccess", true);
        set(engine, "mHandle", create.invoke(engine, "model"));
        return screen;
    }

    private static Object get(Object owner, Class<?> type, String name) throws Exception {
        Field field = (type == null ? owner.getClass() : type).getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void set(Object owner, String name, Object value) throws Exception {
        Field field = AbsAlgorithm.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    private static void feedFrame(MPAbsAlgorithmActivity screen) {
        Camera camera = Camera.open(0); // 640x480 preview
        screen.onPreviewFrame(new byte[640 * 480 * 3 / 2], camera);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void passedFrameReturnsTheSideWithTheCardPictureAndItsFile() throws Exception {
        System.setProperty("wms_idcard_quality.scores", "0,0,0,0,0,0");
        MPIDCardQualDetectActivity screen = screen(MPIDCardQualDetectActivity.class, 1);
        feedFrame(screen);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("cardflag", 0));
        // the card region of a 640x480 frame: 215..1065 x 90..630 of 1280x720, widened by 30 a side
        assertEquals(485, MPIDCardQualDetectActivity.previewBitmap.getWidth());
        assertEquals(420, MPIDCardQualDetectActivity.previewBitmap.getHeight());
        assertTrue(new File(folder.getRoot(), "id_card_front.jpg").exists());
        assertEquals("证件质量检测通过", ((TextView) screen.findViewById(
                screen.getResources().getIdentifier("tv_qual_res_msg", "id", Device.PACKAGE))).getText().toString());
    }

    @Test
    public void portraitScreenCropsTheTurnedFrameAndReturnsItsSide() throws Exception {
        System.setProperty("wms_idcard_quality.scores", "0,0,0,0,0,0");
        MPIDCardQualDetectPortraitActivity screen = screen(MPIDCardQualDetectPortraitActivity.class, -1);
        feedFrame(screen);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(-1, shadowOf(screen).getResultIntent().getIntExtra("cardflag", 0));
        // the card region of the turned 480x640 frame: 80..638 x 140..496 of 720x1280, widened by 30 a side
        assertEquals(432, MPIDCardQualDetectPortraitActivity.lastBitmap.getWidth());
        assertEquals(238, MPIDCardQualDetectPortraitActivity.lastBitmap.getHeight());
        assertTrue(new File(folder.getRoot(), "id_card_reverse.jpg").exists());
    }

    @Test
    public void failedChecksAreToldAndTheScreenKeepsLooking() throws Exception {
        System.setProperty("wms_idcard_quality.scores", "-1,-1,0,1,0,0");
        MPIDCardQualDetectActivity screen = screen(MPIDCardQualDetectActivity.class, 1);
        feedFrame(screen);

        assertEquals("证件不完整 光照不均证件太近", ((TextView) screen.findViewById(
                screen.getResources().getIdentifier("tv_qual_res_msg", "id", Device.PACKAGE))).getText().toString());
        assertEquals(0, folder.getRoot().list().length);

        System.setProperty("wms_idcard_quality.scores", "-3,0,-1,-1,0,0");
        feedFrame(screen);
        assertEquals("证件倾斜 图像模糊证件太远", ((TextView) screen.findViewById(
                screen.getResources().getIdentifier("tv_qual_res_msg", "id", Device.PACKAGE))).getText().toString());
    }
}
