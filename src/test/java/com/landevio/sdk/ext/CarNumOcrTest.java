package com.landevio.sdk.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.dalbelia.plateid.l;
import com.landevio.mpdetector.Device;
import com.landevio.mpdetector.Engines;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class CarNumOcrTest {
    private static final String CARD = "src/test/resources/cards/card.png";
    private final Device device = new Device();
    private final File saveDir = new File("target/test-plates");

    @After
    public void clear() {
        System.clearProperty("stub.plate.result");
    }

    private Activity start() {
        Intent intent = Device.intentFor("com.landevio.sdk.ext.MPCarNumOcrActivity")
                .putExtra("savepath", saveDir.getPath());
        return device.start(intent);
    }

    @Test
    public void refusedEngineScansOnWithFlashAndClose() {
        Activity screen = start();
        device.frame(CARD);
        assertSame(screen, device.top());
        assertNull(shadowOf(screen).getResultIntent());

        device.tap("flash_camera");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, Device.Cameras.opened.getParameters().getFlashMode());

        device.tap("back_camera");
        assertNull(device.top());
    }

    @Test
    public void behindTheLicenceAConfidentPlateIsReturned() throws Exception {
        Activity screen = start();
        Object recognizer = Engines.field(Engines.field(Engines.field(Engines.field(Engines.field(
                Engines.field(screen, "mAlgAgent"), "algorithm"), "engine"), "engine"), "impl"), "recognizer");
        Field initStatus = recognizer.getClass().getDeclaredField("initStatus");
        initStatus.setAccessible(true);
        initStatus.setInt(recognizer, 0);

        // a confidence of 75 is not enough
        System.setProperty("stub.plate.result", "京A12345|蓝|||75;1");
        device.frame(CARD);
        assertSame(screen, device.top());

        System.setProperty("stub.plate.result", "京A12345|蓝|||85;1");
        device.frame(CARD);
        assertNull(device.top());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("京A12345", result.getStringExtra("number"));
        assertEquals("蓝", result.getStringExtra("color"));
        File picture = new File(result.getStringExtra("path"));
        assertEquals(new File(saveDir, "mp_car_num.jpg"), picture);
        assertTrue(picture.length() > 0);

        // the plate region (1080x1920 screen coordinates) is scaled to the 640x480 preview
        l sent = Engines.field(recognizer, "recogParams");
        assertEquals(106, sent.j.l);
        assertEquals(190, sent.j.m);
        assertEquals(373, sent.j.o);
        assertEquals(390, sent.j.n);
    }
}
