package com.landevio.sdk.ext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import com.landevio.mpdetector.Device;
import com.landevio.sdk.mpbusinesscard.BusinessCardResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BusinessCardOcrTest {
    private final Device device = new Device();

    @After
    public void clear() {
        System.clearProperty("stub.businesscard.lines");
    }

    private static Intent intent() {
        return Device.intentFor("com.landevio.sdk.ext.MPBusinessCardOcrActivity")
                .putExtra("savePath", new File("target/test-businesscards").getAbsolutePath() + "/");
    }

    @Test
    public void refusedEngineClosesTheScreen() {
        assertNull(device.start(intent()));
        assertEquals(List.of("Algorithm init fail!"), device.newToasts());
    }

    @Test
    public void behindTheLicenceACaptureReturnsTheCardLines() throws Exception {
        // the screen is built but not closed by Device, so its capture can run past the refused init
        MPBusinessCardOcrActivity screen =
                Robolectric.buildActivity(MPBusinessCardOcrActivity.class, intent()).create().get();
        screen.onPreviewFrame(new byte[640 * 480 * 3 / 2], Device.Cameras.opened);

        screen.findViewById(com.landevio.mpdetector.R.id.imgbtn_backcarddetect_takephoto).performClick();
        device.settle();
        assertEquals(List.of("识别失败"), device.newToasts());

        System.setProperty("stub.businesscard.lines", "张三|销售经理|13800000000");
        Thread.sleep(1600); // taps closer than 1.5 s apart are ignored
        screen.findViewById(com.landevio.mpdetector.R.id.imgbtn_backcarddetect_takephoto).performClick();
        device.settle();
        Intent result = shadowOf(screen).getResultIntent();
        BusinessCardResult lines = (BusinessCardResult) result.getSerializableExtra("result");
        assertArrayEquals(new String[] {"张三", "销售经理", "13800000000"}, lines.values);
        assertEquals(0, lines.code);
        Bitmap cut = BitmapFactory.decodeFile(result.getStringExtra("imagepath"));
        // the middle of the 640x480 frame: 1/6 of the width and 1/8 of the height cut on each side
        assertEquals(530 - 106, cut.getWidth());
        assertEquals(420 - 60, cut.getHeight());
        assertTrue(new File(result.getStringExtra("imagefull")).length() > 0);
    }

    @Test
    public void aFailedCaptureThatEndsWhileTheScreenIsLeftLeavesANewCameraOnReturn() throws Exception {
        ActivityController<MPBusinessCardOcrActivity> controller =
                Robolectric.buildActivity(MPBusinessCardOcrActivity.class, intent()).create().start().resume();
        MPBusinessCardOcrActivity screen = controller.get();
        Camera first = Device.Cameras.opened;
        screen.onPreviewFrame(new byte[640 * 480 * 3 / 2], first);

        screen.findViewById(com.landevio.mpdetector.R.id.imgbtn_backcarddetect_takephoto).performClick();
        controller.pause(); // the user leaves while the card is read
        device.settle();
        assertEquals(List.of("识别失败"), device.newToasts());

        controller.resume();
        assertNotSame(first, Device.Cameras.opened);
    }
}
