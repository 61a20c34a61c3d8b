package com.kernal.lisence;

import static org.junit.Assert.assertEquals;

import com.landevio.mpdetector.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/**
 * The licence glue's authorisation: with no licence file on the device and a serial number it
 * activates online through the channel's SOAP service (the stand-in server), which refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseManagerTest {
    private StubServer server;

    @Before
    public void startStandInServer() throws Exception {
        new Device();
        server = new StubServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void onlineActivationIsRefusedAsAWrongSerialNumber() {
        LicenseManager manager = new LicenseManager(RuntimeEnvironment.getApplication());
        int result = manager.authorize("11", "SERIAL-1", "", "MNO-1", "DEVICE-1", "02:00:00:00:00:00",
                "", "http://127.0.0.1:" + server.port());
        assertEquals(-10007, result);
    }

    @Test
    public void withoutSerialNumberTheMissingLicenceFileIsReported() {
        LicenseManager manager = new LicenseManager(RuntimeEnvironment.getApplication());
        int result = manager.authorize("11", "", "", "MNO-1", "DEVICE-1", "02:00:00:00:00:00",
                "", "http://127.0.0.1:" + server.port());
        assertEquals(-10012, result); // no licence file found
    }
}
