package com.landevio.sdk.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.landevio.mpdetector.Device;
import com.landevio.mpdetector.Engines;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Vehicle licence (agent 15): the screen binds the activation and recognition services; the
 * activation is refused, so frames only give hints and a full recognition ends at the refusal.
 * Behind the check, the fields that the recognition answers come back as "cardmsg".
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Cameras.class)
public class DrivingCarOcrTest {
    private static final String CARD = "src/test/resources/cards/card.png";
    private final Device device = new Device();

    @After
    public void clearAnswers() {
        System.clearProperty("stub.kernal.side");
        System.clearProperty("stub.kernal.fields");
    }

    private String message() {
        return ((TextView) device.view("tv_qual_res_msg")).getText().toString();
    }

    private Activity start() {
        return device.start(Device.intentFor("com.landevio.sdk.ext.MPDrivingCarOcrActivity")
                .putExtra("devCode", "DEV-2"));
    }

    @Test
    public void framesEndAtTheRefusedActivation() throws Exception {
        Activity screen = start();
        Object recognizer = Engines.field(Engines.field(Engines.field(Engines.field(Engines.field(
                Engines.field(screen, "mAlgAgent"), "algorithm"), "engine"), "engine"), "engine"), "recognizer");
        assertEquals(kernal.idcard.android.AuthService.REFUSED, (int) Engines.field(recognizer, "authResult"));
        assertEquals("DEV-2", Engines.field(recognizer, "authKey"));
        assertEquals(6, kernal.idcard.android.RecogService.e);

        device.frame(CARD);
        assertEquals("图像不清晰，请对准证件", message());

        // a card side other than the expected one, clear: the hint tells the side
        System.setProperty("stub.kernal.side", "1,0");
        device.frame(CARD);
        assertEquals("未检测到证件，请对准证件", message());

        // side and clarity pass: the recognition answers that the engine is not activated
        System.setProperty("stub.kernal.side", "0,0");
        device.frame(CARD);
        device.idle(2500);
        assertEquals("请将证件放入框内", message());
        assertSame(screen, device.top());

        device.tap("img_btn_qual_close");
        assertNull(device.top());
    }

    @Test
    public void behindTheLicenceTheFieldsAreReturned() {
        Activity screen = start();
        System.setProperty("stub.kernal.side", "0,0");
        System.setProperty("stub.kernal.fields", "号牌号码=京A12345|车辆类型=|品牌型号=大众");
        device.frame(CARD);
        device.idle(1000);
        assertNull(device.top());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("号牌号码:京A12345,车辆类型:,品牌型号:大众,",
                shadowOf(screen).getResultIntent().getStringExtra("cardmsg"));
    }
}
