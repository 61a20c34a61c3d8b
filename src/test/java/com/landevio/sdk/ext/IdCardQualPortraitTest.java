package com.landevio.sdk.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.landevio.mpdetector.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IdCardQualPortraitTest {
    private final Device device = new Device();

    @Test
    public void portraitCaptureStartedByACallerEndsAtTheLicenceRefusal() {
        device.start(Device.intentFor("com.landevio.sdk.ext.MPIDCardQualDetectPortraitActivity")
                .putExtra("cardflag", -1).putExtra("certtype", 1));
        assertEquals(List.of("Algorithm init fail!"), device.newToasts());
        assertNull(device.top());
    }
}
