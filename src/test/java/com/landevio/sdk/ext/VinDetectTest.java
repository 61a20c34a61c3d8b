package com.landevio.sdk.ext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.landevio.mpdetector.Device;
import com.landevio.mpdetector.Engines;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * VIN (agent 8), both screens: the recognition service's engine refuses its licence, so frames
 * find nothing; behind the check the recognised VIN comes back as "vinRes" with "savePath".
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Cameras.class)
public class VinDetectTest {
    private static final String CARD = "src/test/resources/cards/card.png";
    private static final String VIN = "LSVAM4187C2184847";
    private final Device device = new Device();
    private final File saveDir = new File("target/test-vin");

    @After
    public void clearAnswer() {
        System.clearProperty("stub.vin.result");
    }

    private Activity start(String activity) {
        return device.start(Device.intentFor("com.landevio.sdk.ext." + activity)
                .putExtra("devCode", "DEV-5").putExtra("savePath", saveDir.getPath() + "/"));
    }

    private Object algorithm(Activity screen) throws Exception {
        return Engines.field(Engines.field(Engines.field(Engines.field(Engines.field(
                Engines.field(screen, "mAlgAgent"), "algorithm"), "detector"), "engine"), "engine"),
                "thirdPartyFaceQualAlg");
    }

    @Test
    public void refusedEngineFindsNothingAndBehindItTheVinIsReturned() throws Exception {
        Activity screen = start("MPVinDetectActivity");
        Object algorithm = algorithm(screen);
        assertEquals(-1, (int) Engines.field(algorithm, "initCode"));
        device.frame(CARD);
        assertSame(screen, device.top());

        java.lang.reflect.Field initCode = algorithm.getClass().getDeclaredField("initCode");
        initCode.setAccessible(true);
        initCode.setInt(algorithm, 0);
        System.setProperty("stub.vin.result", VIN);
        device.frame(CARD);
        assertNull(device.top());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(VIN, result.getStringExtra("vinRes"));
        String path = result.getStringExtra("savePath");
        assertTrue(path, path.startsWith(saveDir.getPath() + "/") && path.endsWith(".jpg"));
        // portrait: the VIN box {left, top, width, height} as edges
        assertArrayEquals(new int[]{60, 480, 660, 612}, Engines.field(algorithm, "roi"));
    }

    @Test
    public void olderScreenSavesTheVinBandBehindTheLicence() throws Exception {
        Activity screen = start("MPVinDetectOldActivity");
        Object algorithm = algorithm(screen);
        device.frame(CARD);
        assertSame(screen, device.top());

        java.lang.reflect.Field initCode = algorithm.getClass().getDeclaredField("initCode");
        initCode.setAccessible(true);
        initCode.setInt(algorithm, 0);
        System.setProperty("stub.vin.result", VIN);
        device.frame(CARD);
        assertNull(device.top());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(VIN, result.getStringExtra("vinRes"));
        assertTrue(new File(result.getStringExtra("savePath")).length() > 0);
    }
}
