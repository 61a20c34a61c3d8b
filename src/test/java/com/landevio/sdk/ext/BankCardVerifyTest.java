package com.landevio.sdk.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.landevio.mpdetector.Device;
import com.landevio.sdk.ext.personverify.ProtocolActivity;
import com.landevio.sdk.mpbasecore.util.MpUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BankCardVerifyTest {
    private final Device device = new Device();
    private StubServer server;

    @Before
    public void pointAtStandInServer() throws Exception {
        server = new StubServer();
        MpUtils.saveString(RuntimeEnvironment.getApplication(), "serverIpPort", "127.0.0.1:" + server.port());
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("stub.bankcard.ucCardNum");
        System.clearProperty("stub.bankcard.ucBankName");
    }

    private Activity openVerifyStep() {
        Intent intent = Device.intentFor("com.landevio.sdk.ext.MPBankCardVerifyAcitivity")
                .putExtra("currentstep", 2)
                .putExtra("stepsseq", new String[] {"身份证", "银行卡", "人脸"});
        return device.start(intent);
    }

    /** Takes a picture of a card on the scan screen and waits for the verify step again. */
    private void scanCard() throws Exception {
        Bitmap card = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        card.eraseColor(Color.rgb(20, 60, 140));
        File file = File.createTempFile("card", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            card.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        device.tap("imgTakePic");
        assertTrue(device.top() instanceof MPBankCardDetectActivity);
        device.frame(file.getPath());
        device.tap("imgbtn_backcarddetect_takephoto");
        for (int i = 0; i < 100 && !(device.top() instanceof MPBankCardVerifyAcitivity); i++) {
            device.idle(100);
            device.settle();
        }
    }

    private String text(String idName) {
        return ((TextView) device.view(idName)).getText().toString();
    }

    @Test
    public void verifyStepReturnsCardNumberPhoneAndPicture() throws Exception {
        System.setProperty("stub.bankcard.ucCardNum", "6222021234567890");
        System.setProperty("stub.bankcard.ucBankName", "测试银行");
        Activity verify = openVerifyStep();
        assertEquals("银行卡", text("textStep2"));
        scanCard();
        assertEquals("6222021234567890", text("tvCardNum"));
        assertEquals("测试银行", text("tvBankName"));

        device.type("etPhone", "13800000000");
        device.tap("cbProtocol");
        device.tap("btnSubmit");

        assertNull(device.top());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        Intent result = shadowOf(verify).getResultIntent();
        assertEquals("13800000000", result.getStringExtra("phone"));
        assertEquals("6222021234567890", new JSONObject(result.getStringExtra("cardInfo")).getString("cardnum"));
        assertTrue(new File(result.getStringExtra("pathBankCardCut")).length() > 0);
    }

    @Test
    public void verifyStepRefusesMissingCardEmptyPhoneAndUntickedAgreement() throws Exception {
        Activity verify = openVerifyStep();
        device.type("etPhone", "13800000000");
        device.tap("btnSubmit");
        assertEquals(List.of("请上传银行卡"), device.newToasts());

        // the stand-in recognises nothing unless told: the scan returns no number
        scanCard();
        assertEquals(List.of("未识别到银行卡号"), device.newToasts());
        device.tap("btnSubmit");
        assertEquals(List.of("请上传银行卡"), device.newToasts());

        System.setProperty("stub.bankcard.ucCardNum", "6222021234567890");
        scanCard();
        device.type("etPhone", "");
        device.tap("btnSubmit");
        assertEquals(List.of("手机号码为空"), device.newToasts());

        device.type("etPhone", "13800000000");
        device.tap("btnSubmit");
        assertTrue(device.top() == verify);
        device.tap("cbProtocol");
        device.tap("cbProtocol");
        device.tap("btnSubmit");
        assertTrue(device.top() == verify);
        assertFalse(verify.isFinishing());

        device.tap("tvProtocol");
        assertTrue(device.top() instanceof ProtocolActivity);
        assertEquals("银行卡验证服务协议", text("tvTitle"));
        device.tap("btnBack");
        assertTrue(device.top() == verify);
    }
}
