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
import com.landevio.sdk.mpcardocr.CardParam;
import com.landevio.sdk.mpcardocr.CardResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Card OCR through the bundled engine service (agent 19): the screen binds the activation and
 * recognition services; the activation is refused, so a frame finds nothing, and a frame whose
 * side and clarity pass (the test's answer) ends at the activation failure; behind it, the fields
 * that the recognition answers (the test's answer) come back as "cardmsg".
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Cameras.class)
public class SJCardOcrTest {
    private final Device device = new Device();

    @After
    public void clearAnswer() {
        System.clearProperty("stub.kernal.side");
        System.clearProperty("stub.kernal.fields");
    }

    private String message() {
        return ((TextView) device.view("tv_qual_res_msg")).getText().toString();
    }

    @Test
    public void framesEndAtTheRefusedActivationAndTheFieldsComeBackBehindIt() throws Exception {
        Activity screen = device.start(Device.intentFor("com.landevio.sdk.ext.SJCardOcrActivity")
                .putExtra("devCode", "DEV-1"));
        Object recognizer = Engines.field(Engines.field(Engines.field(Engines.field(Engines.field(
                Engines.field(screen, "mAlgAgent"), "algorithm"), "detector"), "engine"), "engine"), "recognizer");
        assertEquals(kernal.idcard.android.AuthService.REFUSED, (int) Engines.field(recognizer, "authResult"));
        assertEquals("DEV-1", Engines.field(recognizer, "authCode"));

        device.frame("src/test/resources/cards/card.png");
        assertEquals("图像不清晰，请对准证件", message());

        System.setProperty("stub.kernal.side", "1,0"); // the other side of the card
        device.frame("src/test/resources/cards/card.png");
        assertEquals("未检测到证件，请对准证件", message());

        // side and clarity pass: the full recognition answers that the engine is not activated
        System.setProperty("stub.kernal.side", "0,0");
        CardParam frame = new CardParam();
        frame.pixels = new byte[64 * 40 * 3 / 2];
        frame.width = 64;
        frame.height = 40;
        MPAlgorithmAgent agent = Engines.field(screen, "mAlgAgent");
        CardResult result = (CardResult) agent.executeAlgorithm(frame);
        assertEquals(-1, result.code);
        assertEquals("激活失败代码：" + kernal.idcard.android.AuthService.REFUSED, result.text);
        device.frame("src/test/resources/cards/card.png");
        device.idle(2000);
        assertEquals("请将证件放入框内", message());
        assertSame(screen, device.top());

        System.setProperty("stub.kernal.fields", "姓名=王五|住址=|公民身份号码=110101199001011234");
        device.frame("src/test/resources/cards/card.png");
        device.idle(1000);
        assertNull(device.top());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("姓名:王五,住址:,公民身份号码:110101199001011234,",
                shadowOf(screen).getResultIntent().getStringExtra("cardmsg"));
    }
}
