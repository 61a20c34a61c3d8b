package com.landevio.mpdetector.docquality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.landevio.mpdetector.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DocQualityTest {
    private final Device device = new Device();

    @Test
    public void documentCaptureEndsAtTheLicenceRefusal() {
        device.start(Device.intentFor(".docquality.DocQualityDetectActivity"));
        assertEquals(List.of("Algorithm init fail!"), device.newToasts());
        assertNull(device.top());
    }
}
