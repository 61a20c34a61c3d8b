package com.landevio.mpdetector.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.landevio.mpdetector.Device;
import com.landevio.sdk.mppay.MPPayInitParam;
import com.landevio.sdk.mppay.MPPayLib;
import com.landevio.sdk.mppay.MPPayParam;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private final Device device = new Device();

    @After
    public void unpaid() {
        PayTask.answerPaid(false);
    }

    @Test
    public void orderIsAnsweredUnpaidAndShownAsFailure() {
        device.start(Device.intentFor(".pay.PayStartActivity"));
        device.tap("payV2");
        assertEquals(List.of("支付失败：4000"), device.newToasts());

        PayTask.answerPaid(true);
        device.tap("payV2");
        assertEquals(List.of("支付成功"), device.newToasts());
    }

    @Test
    public void orderIsSortedEncodedAndSignedWithTheKey() throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("timestamp", "2026-12-14 10:00:00");
        params.put("app_id", "42");
        assertEquals("app_id=42&timestamp=2026-12-14+10%3A00%3A00", OrderInfoUtil.toQueryString(params));

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        String key = Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP);
        String sign = OrderInfoUtil.sign(params, key, true);
        Signature verifier = Signature.getInstance("SHA256WithRSA");
        verifier.initVerify(pair.getPublic());
        verifier.update("app_id=42&timestamp=2026-12-14 10:00:00".getBytes("UTF-8"));
        assertTrue(verifier.verify(Base64.decode(URLDecoder.decode(sign.substring(5), "UTF-8"), Base64.DEFAULT)));

        assertEquals("sign=", OrderInfoUtil.sign(params, "YOUR_RSA2_PRIVATE_KEY", true));
    }

    /** WeChat has no back end yet: its placeholder takes init, pay and release without a crash. */
    @Test
    public void weixinFlagIsTakenByItsPlaceholder() {
        MPPayLib lib = new MPPayLib();
        MPPayInitParam param = new MPPayInitParam();
        param.flag = MPPayInitParam.TYPE_PAY_WEIXIN;
        assertEquals(0, lib.init(param));
        lib.pay(new MPPayParam());
        lib.release();
    }
}
