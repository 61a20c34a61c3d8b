package com.landevio.sdk.mpidcardqualitydetect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import com.landevio.sdk.mpbasecore.algorithm.AbsAlgorithm;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The ID-card quality module: the licence refusal, and behind it a frame through the wrapper (the
 * stand-in engine reports the checks that a test gives it).
 */
@RunWith(RobolectricTestRunner.class)
public class IDCardQualityDetectTest {
    private static final int WIDTH = 1280, HEIGHT = 720;

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private final List<AlgorithmResult> handled = new ArrayList<>();

    @After
    public void clearScores() {
        System.clearProperty("wms_idcard_quality.scores");
    }

    private MPIDCardQualityDetect detector(int flag, boolean deepLearning) {
        IDCardQualityConfig config = new IDCardQualityConfig();
        config.context = RuntimeEnvironment.getApplication();
        config.modelPath = folder.getRoot().getPath();
        config.flag = flag;
        config.useDeepLearning = deepLearning;
        MPIDCardQualityDetect detect = new MPIDCardQualityDetect();
        assertEquals(-4, detect.initAlgorithm(new IDCardQualityListener() {
            @Override
            public int handleResult(AlgorithmResult result) {
                handled.add(result);
                return 0;
            }

            @Override
            public AlgorithmConfig getConfig() {
                return config;
            }
        }));
        return detect;
    }

    /** Puts the detector's engine past the refused licence check, as a licensed device would be. */
    private static void pastLicence(MPIDCardQualityDetect detect) throws Exception {
        MPIDCardQualDetectAlgorithm algorithm = (MPIDCardQualDetectAlgorithm) get(get(detect, "detector"), "algorithm");
        set(algorithm, "mAuthoritySuccess", true);
        set(algorithm, "mHandle", algorithm.initAlgorithmEngine("model"));
    }

    private static Object get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void set(Object owner, String name, Object value) throws Exception {
        Field field = AbsAlgorithm.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    private QualityRequest frame(int direction) {
        QualityRequest request = new QualityRequest();
        request.imgData = new byte[WIDTH * HEIGHT * 3 / 2];
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                request.imgData[y * WIDTH + x] = (byte) (x < 640 ? 40 : 200);
            }
        }
        request.imgWidth = WIDTH;
        request.imgHeight = HEIGHT;
        request.direction = direction;
        request.roiX = 600;
        request.roiY = 100;
        request.roiWidth = 80;
        request.roiHeight = 50;
        request.saveDir = folder.getRoot().getPath();
        return request;
    }

    @Test
    public void refusedLicenceLeavesNoEngineSoAFrameGivesNoCard() {
        System.setProperty("wms_idcard_quality.scores", "0,0,0,0,0,0,0,0,0");
        for (boolean deepLearning : new boolean[]{false, true}) {
            MPIDCardQualityDetect detect = detector(0x10, deepLearning);
            QualityResult result = (QualityResult) detect.executeAlgorithm(frame(1));
            assertEquals(-1, result.status);
            assertNull(result.imgOut);
            assertSame(result, handled.get(handled.size() - 1));
            assertFalse(new File(folder.getRoot(), "id_card_front.jpg").exists());
        }
    }

    @Test
    public void passingFrameGivesTheCropAndSavesEachSideUnderItsName() throws Exception {
        System.setProperty("wms_idcard_quality.scores", "0,0,0,0,0,0,7,8,9");
        MPIDCardQualityDetect detect = detector(0x10, false);
        pastLicence(detect);

        QualityResult result = (QualityResult) detect.executeAlgorithm(frame(1));
        assertEquals(0, result.status);
        assertEquals(80, result.cardWidth);
        assertEquals(50, result.cardHeight);
        assertEquals(80 * 50 * 3, result.imgOut.length);
        assertEquals(40, result.imgOut[0]); // left of the middle
        assertEquals((byte) 200, result.imgOut[79 * 3]); // right of it
        assertArrayEquals(new int[]{0, 0, 0, 0, 0, 0, 7, 8, 9}, new int[]{result.integrity, result.illumination,
                result.distinct, result.resolution, result.geometric, result.copyCheck, result.extraScore,
                result.scoreDistinct, result.scoreDistinct2});
        File front = new File(folder.getRoot(), "id_card_front.jpg");
        assertEquals(80, BitmapFactory.decodeFile(front.getPath()).getWidth());

        detect.executeAlgorithm(frame(-1));
        assertTrue(new File(folder.getRoot(), "id_card_reverse.jpg").exists());
    }

    @Test
    public void failedChecksComeBackAsTheScreenReadsThemAndSaveNothing() throws Exception {
        System.setProperty("wms_idcard_quality.scores", "-2,-1,-1,1,0,0");
        MPIDCardQualityDetect detect = detector(0x10, false);
        pastLicence(detect);

        QualityResult result = (QualityResult) detect.executeAlgorithm(frame(1));
        assertEquals(-1, result.status);
        assertNull(result.imgOut);
        assertEquals(-2, result.integrity);
        assertEquals(-1, result.illumination);
        assertEquals(-1, result.distinct);
        assertEquals(1, result.resolution);
        assertFalse(new File(folder.getRoot(), "id_card_front.jpg").exists());
    }

    @Test
    public void withoutTheSaveFlagAPassingCardIsNotWritten() throws Exception {
        System.setProperty("wms_idcard_quality.scores", "0,0,0,0,0,0");
        MPIDCardQualityDetect detect = detector(0, false);
        pastLicence(detect);

        QualityResult result = (QualityResult) detect.executeAlgorithm(frame(1));
        assertEquals(0, result.status);
        assertNotNull(result.imgOut);
        assertEquals(0, folder.getRoot().list().length);
    }
}
