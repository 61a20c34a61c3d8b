package com.landevio.mpdetector.riskcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.landevio.mpdetector.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RiskControlTest {
    private final Device device = new Device();
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("stub.risk.score");
    }

    private String text(String id) {
        return ((TextView) device.view(id)).getText().toString();
    }

    /** Opens the screen prefilled as the loan assistant does and points its setting at the stand-in. */
    private void open() {
        device.start(Device.intentFor(".riskcontrol.RiskControlActivity")
                .putExtra("name", "张三").putExtra("idCardNum", "110101199001011234").putExtra("phone", "13800000000"));
        device.tap("btn_setting");
        device.type("et_IP_Port", "127.0.0.1:" + server.port());
        device.tap("btn_commit");
    }

    private String verdictFor(String score) {
        System.setProperty("stub.risk.score", score);
        device.tap("btnSubmit");
        String verdict = text("tvResultDescTwo");
        device.tap("btnBack");
        return verdict;
    }

    @Test
    public void checkWithAgreementShowsTheServersAnswer() {
        open();
        device.tap("tvProtocol");
        assertEquals("微风策服务协议", text("tvTitle"));
        device.tap("btnBack");
        device.tap("cbProtocol");
        device.tap("btnSubmit");

        assertTrue(device.top() instanceof RiskControlResultActivity);
        assertEquals("0", text("tvResultScore"));
        assertEquals("数据异常，未能获取结果", text("tvResultDescTwo"));
    }

    @Test
    public void scoreDecidesTheVerdict() {
        open();
        device.tap("cbProtocol");
        assertEquals("恭喜您，审核通过", verdictFor("70"));
        assertEquals("建议人工审核", verdictFor("69"));
        assertEquals("建议拒绝通过", verdictFor("1"));
        assertEquals("恭喜您，审核通过", verdictFor("85.5"));
    }

    @Test
    public void emptyFieldOrUntickedAgreementIsRefused() {
        open();
        device.newToasts();
        device.type("etPhone", "");
        device.tap("btnSubmit");
        assertEquals(List.of("手机号码为空"), device.newToasts());

        device.type("etPhone", "13800000000");
        device.tap("btnSubmit");
        assertTrue(device.top() instanceof RiskControlActivity);
    }
}
