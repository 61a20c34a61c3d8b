package com.landevio.mpdetector.bankcardocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.landevio.mpdetector.Device;
import com.landevio.mpdetector.Engines;
import com.landevio.sdk.ext.MPBankCardDetectActivity;
import com.landevio.sdk.ext.MPBankCardOCRDetectActivity;
import com.landevio.sdk.ext.MPBankCardOCRDetectLandActivity;
import com.landevio.sdk.mpbasecore.util.MpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BankCardTest {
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
        System.clearProperty("stub.bankcard.label");
        System.clearProperty("stub.bankcard.ucCardNum");
        System.clearProperty("stub.bankcard.ucBankName");
    }

    /** A card-coloured picture with a light number band, as the camera would see a card. */
    static String cardPicture() throws Exception {
        Bitmap card = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        card.eraseColor(Color.rgb(20, 60, 140));
        for (int y = 90; y < 110; y++) {
            for (int x = 30; x < 290; x++) {
                card.setPixel(x, y, Color.rgb(230, 230, 230));
            }
        }
        File file = File.createTempFile("card", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            card.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    static void waitFor(Device device, BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            device.idle(100);
            device.settle();
        }
    }

    private String text(String idName) {
        return ((TextView) device.view(idName)).getText().toString();
    }

    @Test
    public void localScanShowsTheEngineNumberOnStartScreen() throws Exception {
        System.setProperty("stub.bankcard.label", "6222 0212 3456 7890 123");
        device.start(Device.intentFor(".bankcardocr.BankCardDetectLocalActivity"));
        device.tap("btn_bankcarddetect_start");
        assertTrue(device.top() instanceof MPBankCardOCRDetectActivity);

        device.frame(cardPicture());
        waitFor(device, () -> device.top() instanceof BankCardDetectLocalActivity);

        assertTrue(device.top() instanceof BankCardDetectLocalActivity);
        // the digits of the label's first 21 characters
        assertEquals("62220212345678901", text("tv_bankcarddetect_cardnum"));
        assertEquals("", text("tv_bankcarddetect_bankname"));
    }

    @Test
    public void localScanWithoutNumberOffersRetryAfterTenSecondsAndExitClosesBoth() throws Exception {
        device.start(Device.intentFor(".bankcardocr.BankCardDetectLocalActivity"));
        device.tap("btn_bankcarddetect_start");
        device.tap("imgbtn_bankcarddetect_flash");
        assertEquals("关闭闪光灯", text("tv_bankcarddetect_flash_op"));
        device.tap("imgbtn_bankcarddetect_flash");
        assertEquals("打开闪光灯", text("tv_bankcarddetect_flash_op"));
        device.frame(cardPicture());
        device.idle(9000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        device.idle(1000);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.idle(10000);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        device.settle();
        assertNull(device.top());
    }

    @Test
    public void remoteScanIsCorrectedOnVerifyScreenAndShown() throws Exception {
        MpUtils.saveBoolean(RuntimeEnvironment.getApplication(), "bankcard_ocr_method", false);
        System.setProperty("stub.bankcard.ucCardNum", "6222021234567890123");
        System.setProperty("stub.bankcard.ucBankName", "测试银行");
        device.start(Device.intentFor(".bankcardocr.BankCardDetectLocalActivity"));
        device.tap("btn_bankcarddetect_start");
        assertTrue(device.top() instanceof MPBankCardDetectActivity);

        device.frame(cardPicture());
        // the screen keeps the frame for its photo button; the camera is given a new buffer
        List<byte[]> buffers = shadowOf(Device.Cameras.opened).getAddedCallbackBuffers();
        assertEquals(2, buffers.size());
        assertNotSame(Engines.field(device.top(), "previewData"), buffers.get(1));
        device.tap("imgbtn_backcarddetect_takephoto");
        waitFor(device, () -> device.top() instanceof BankCardVerifyAcitivity);

        LinearLayout groups = (LinearLayout) device.view("ll_bankcarddetect_result");
        assertEquals(5, groups.getChildCount());
        assertEquals("123", ((EditText) groups.getChildAt(4)).getText().toString());
        assertEquals("测试银行", text("tv_bankcardInfo_bankname"));
        ((EditText) groups.getChildAt(4)).setText("124");
        device.tap("btn_submit");

        assertTrue(device.top() instanceof BankCardDetectLocalActivity);
        assertEquals("6222021234567890124", text("tv_bankcarddetect_cardnum"));
        assertEquals("测试银行", text("tv_bankcarddetect_bankname"));
    }

    @Test
    public void settingChoosesTheRouteOfTheNextScan() {
        device.start(Device.intentFor(".bankcardocr.BankCardDetectLocalActivity"));
        device.tap("ivSet");
        assertTrue(device.top() instanceof BankcardSettingActivity);
        assertTrue(((RadioButton) device.view("radioLocal")).isChecked());
        device.tap("radioRemote");
        device.tap("btnBack");

        device.tap("btn_bankcarddetect_start");
        assertTrue(device.top() instanceof MPBankCardDetectActivity);
        device.back();
        device.tap("ivSet");
        assertTrue(((RadioButton) device.view("radioRemote")).isChecked());
        device.tap("radioLocal");
        device.tap("btnBack");
        device.tap("btn_bankcarddetect_start");
        assertTrue(device.top() instanceof MPBankCardOCRDetectActivity);
    }

    @Test
    public void landscapeScanGoesThroughVerifyScreenToStartScreen() throws Exception {
        System.setProperty("stub.bankcard.ucCardNum", "6222021234567890");
        System.setProperty("stub.bankcard.ucBankName", "测试银行");
        device.start(Device.intentFor(".bankcardocr.BankCardDetectActivity"));
        assertTrue(device.top() instanceof MPBankCardOCRDetectLandActivity);

        device.frame(cardPicture());
        device.tap("imgbtn_backcarddetect_takephoto");
        waitFor(device, () -> device.top() instanceof BankCardVerifyAcitivity);
        assertEquals(4, ((LinearLayout) device.view("ll_bankcarddetect_result")).getChildCount());
        device.tap("btn_submit");

        Activity start = device.top();
        assertTrue(start instanceof BankCardDetectActivity);
        assertEquals("6222021234567890", text("tv_bankcarddetect_cardnum"));
        assertEquals("测试银行", text("tv_bankcarddetect_bankname"));
    }
}
