package com.landevio.mpdetector.billhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.landevio.mpdetector.Device;
import com.landevio.sdk.mpbasecore.util.MpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BillHelperTest {
    /** A QR code holding "01,10,033001800211,12345678,100.00,20180807,12345678901234567890,A1B2". */
    private static final String QR = "src/test/resources/documents/invoice_qr.png";
    private static final String PAGE = "src/test/resources/documents/invoice.png";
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
    }

    private String text(String idName) {
        return ((TextView) device.view(idName)).getText().toString();
    }

    private boolean shown(String idName) {
        return device.view(idName).getVisibility() == View.VISIBLE;
    }

    private void choose(String how, String file, boolean verify) throws Exception {
        device.start(Device.intentFor(".billhelper.MPBillhtlperActivity").putExtra("typeApp", "zhuzhangbao"));
        if (verify) {
            device.tap("cb_voice_verify");
        }
        device.tap("btn_scan_start");
        device.tap(how);
        device.file(file);
    }

    @Test
    public void theScannedQrCodeIsSplitIntoTheInvoiceFields() throws Exception {
        choose("popwindow_tv_scan", QR, false);

        assertTrue(device.top() instanceof MPBillRecogResultActivity);
        assertEquals("100.00元", text("edt_bill_money"));
        assertEquals("033001800211", text("edt_bill_invoice_code"));
        assertEquals("12345678", text("edt_bill_invoice_num"));
        assertEquals("20180807", text("edt_bill_date"));
        assertEquals("567890", text("edt_bill_verify_code"));
        assertFalse(shown("ll_buyer"));
        assertFalse(device.view("edt_bill_money").isEnabled());
    }

    @Test
    public void aFailedCheckMakesTheFieldsEditableAndOffersToVerifyAgain() throws Exception {
        choose("popwindow_tv_scan", QR, true);

        assertEquals(List.of("识别失败, 返回码:10003, 发票查验失败"), device.newToasts());
        assertTrue(shown("btn_verify_again"));
        device.tap("btn_edit");
        assertTrue(device.view("edt_bill_invoice_code").isEnabled());
        device.tap("btn_verify_again");
        assertEquals(List.of("发票类型不能为空"), device.newToasts());
        device.type("edt_invoice_type", "99");
        device.tap("btn_verify_again");
        assertEquals(List.of("发票类型输入错误, 10-电子发票,04-普通发票,01-专用发票"), device.newToasts());
        device.type("edt_invoice_type", "10");
        device.tap("btn_verify_again");
        assertEquals(List.of("识别失败, 返回码:10003, 发票查验失败"), device.newToasts());
    }

    @Test
    public void aPhotoIsSentForRecognitionAndShownAgainWhenNothingIsRecognised() throws Exception {
        choose("popwindow_tv_system_album", PAGE, true);

        assertEquals(List.of("识别失败, 返回码:10002, 未识别到内容"), device.newToasts());
        assertTrue(shown("img_invoice"));
        assertTrue(shown("btn_verify_again"));
    }

    @Test
    public void aPictureWithoutQrCodeOrWithShortContentIsRefused() throws Exception {
        choose("popwindow_tv_scan", PAGE, false);
        assertTrue(device.top() instanceof MPBillhtlperActivity);
        assertEquals(List.of("未识别到发票二维码"), device.newToasts());

        device.start(Device.intentFor(".billhelper.MPBillRecogResultActivity").putExtra("content", "01,10,0330"));
        assertEquals(List.of("发票类型异常, 请选择增值税发票进行识别"), device.newToasts());
    }
}
