package com.landevio.sdk.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;

import com.landevio.mpdetector.Device;
import com.landevio.mpdetector.Engines;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Driving licence (agent 10): the session binds the activation and recognition services with the
 * first frame; the activation is refused, so the screen scans on. Behind the check, the fields
 * that the recognition answers come back as "cardmsg".
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Cameras.class)
public class DrivingLicenceOcrTest {
    private static final String CARD = "src/test/resources/cards/card.png";
    private final Device device = new Device();

    @After
    public void clearAnswers() {
        System.clearProperty("stub.kernal.side");
        System.clearProperty("stub.kernal.fields");
    }

    @Test
    public void refusedActivationScansOnAndTheFieldsComeBackBehindIt() throws Exception {
        Activity screen = device.start(Device.intentFor("com.landevio.sdk.ext.MPDrivingLicenceOcrActivity")
                .putExtra("devCode", "DEV-3"));
        device.frame(CARD);
        Object session = Engines.field(Engines.field(Engines.field(Engines.field(
                Engines.field(screen, "mAlgAgent"), "algorithm"), "engine"), "engine"), "session");
        assertEquals(kernal.idcard.android.AuthService.REFUSED, (int) Engines.field(session, "authResult"));
        assertEquals("DEV-3", Engines.field(session, "authCode"));
        assertEquals(5, kernal.idcard.android.RecogService.e);

        // side and clarity pass: the recognition answers that the engine is not activated
        System.setProperty("stub.kernal.side", "0,0");
        device.frame(CARD);
        assertSame(screen, device.top());

        System.setProperty("stub.kernal.fields", "姓名=张三|住址=|准驾车型=C1");
        device.frame(CARD);
        device.idle(1000);
        assertNull(device.top());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("姓名:张三,住址:,准驾车型:C1,",
                shadowOf(screen).getResultIntent().getStringExtra("cardmsg"));
    }

    @Test
    public void lampAndCloseButtons() {
        device.start(Device.intentFor("com.landevio.sdk.ext.MPDrivingLicenceOcrActivity"));
        device.tap("imgbtn_flash");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, Device.Cameras.opened.getParameters().getFlashMode());
        device.tap("img_btn_qual_close");
        assertNull(device.top());
    }
}
