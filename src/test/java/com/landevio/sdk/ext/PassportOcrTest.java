package com.landevio.sdk.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.landevio.mpdetector.Device;
import com.landevio.mpdetector.Engines;
import com.landevio.sdk.mpbasecore.ui.MPAlgorithmAgent;
import com.landevio.sdk.mppassportocr.PassportOcrFrame;
import com.landevio.sdk.mppassportocr.PassportOcrResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Passport (agent 14): the screen's fixed developer code is refused by the activation service, so
 * frames only give hints and a full recognition ends at the refusal. Behind the check, the fields
 * that the recognition answers come back as "cardmsg".
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Cameras.class)
public class PassportOcrTest {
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

    @Test
    public void framesEndAtTheRefusedActivation() throws Exception {
        Activity screen = device.start(Device.intentFor("com.landevio.sdk.ext.MPPassportOcrActivity"));
        Object recognizer = Engines.field(Engines.field(Engines.field(Engines.field(Engines.field(
                Engines.field(screen, "mAlgAgent"), "algorithm"), "delegate"), "engine"), "engine"), "recognizer");
        assertEquals(kernal.idcard.android.AuthService.REFUSED, (int) Engines.field(recognizer, "authResult"));
        assertEquals("5O235ZKM5LQM5OM", Engines.field(recognizer, "licenseKey"));
        assertEquals(13, kernal.idcard.android.RecogService.e);

        device.frame(CARD);
        assertEquals("图像不清晰，请对准证件", message());

        System.setProperty("stub.kernal.side", "1,0");
        device.frame(CARD);
        assertEquals("未检测到证件，请对准证件", message());

        // side and clarity pass: the recognition answers that the engine is not activated
        System.setProperty("stub.kernal.side", "0,0");
        PassportOcrFrame frame = new PassportOcrFrame();
        frame.imageData = new byte[64 * 40 * 3 / 2];
        frame.width = 64;
        frame.height = 40;
        MPAlgorithmAgent agent = Engines.field(screen, "mAlgAgent");
        PassportOcrResult result = (PassportOcrResult) agent.executeAlgorithm(frame);
        assertEquals(-1, result.code);
        assertEquals("激活失败代码：" + kernal.idcard.android.AuthService.REFUSED, result.message);
        device.frame(CARD);
        device.idle(2500);
        assertEquals("请将证件放入框内", message());
        assertSame(screen, device.top());

        device.tap("img_btn_qual_close");
        assertNull(device.top());
    }

    @Test
    public void behindTheLicenceTheFieldsAreReturned() {
        Activity screen = device.start(Device.intentFor("com.landevio.sdk.ext.MPPassportOcrActivity"));
        System.setProperty("stub.kernal.side", "0,0");
        System.setProperty("stub.kernal.fields", "护照号码=E12345678|姓名=ZHANG SAN");
        device.frame(CARD);
        device.idle(1000);
        assertNull(device.top());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("护照号码:E12345678,姓名:ZHANG SAN,",
                shadowOf(screen).getResultIntent().getStringExtra("cardmsg"));
    }
}
