package com.landevio.mpdetector.rvsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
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

import java.io.File;
import java.util.List;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DocumentRecognitionTest {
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

    private void open(int typeCode) {
        device.start(Device.intentFor(".rvsp.MainNewActivity").putExtra("typeCode", typeCode));
    }

    private void addPage(String path) throws Exception {
        device.tap("imgAdd");
        device.tap("popwindow_tv_system_album");
        device.file(path);
    }

    private String text(String idName) {
        return ((TextView) device.view(idName)).getText().toString();
    }

    @Test
    public void fullTextPostsTheChosenPageAndShowsTheReplyAsFormattedJson() throws Exception {
        open(4096);
        device.tap("tvRegions");
        assertTrue(device.top() instanceof FullTextDetectActivity);
        device.tap("cb_coordinate");
        device.tap("btn_confrim");
        addPage(PAGE);
        device.tapItem("gvImgs", 0);
        device.tap("btnStart");

        String result = text("tv_result");
        assertTrue(result, result.startsWith("\n全文识别\n{\n\t\"mpRecognition\":{\n\t\t\"resCd\":\"10002\",\n"));
        assertTrue(result, result.contains("\"serviceType\":\"10\""));
    }

    @Test
    public void aSignatureDrawnOnTheSignaturePadIsSentForVerification() throws Exception {
        open(16384);
        device.tap("imgAdd");
        device.tap("popwindow_tv_paint");
        device.tap("btn_signature_save");
        assertEquals(List.of("请先提交签名"), device.newToasts());
        View pad = device.view("iv_canvas");
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 120, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 120, 60, 0));
        device.tap("btn_signature_save");

        MainNewActivity activity = (MainNewActivity) device.top();
        assertTrue(activity.imagePaths.get(0), new File(activity.imagePaths.get(0)).length() > 0);
        device.tapItem("gvImgs", 0);
        device.tap("btnStart");
        assertTrue(text("tv_result"), text("tv_result").contains("\"resCd\":\"10002\""));
        assertTrue(text("tv_result").contains("\"serviceType\":\"13\""));
    }

    @Test
    public void invoiceRegionsChosenComeBackAsKeysAndTheTypeIsBatch() {
        open(16);
        device.tap("tvRegions");
        assertTrue(device.top() instanceof InvoiceRegionActivity);
        assertEquals("NO", text("tv_name"));
        device.tap("cb_check");
        device.tap("btn_confrim");

        assertEquals("NO,", text("tvRegions"));
        assertEquals("增值税发票识别(批量)", text("tv_type"));
    }

    @Test
    public void licenseTypeChoiceSelectsItsRegionsAndOneSampleAtMost() throws Exception {
        open(64);
        device.tap("tvLicenseType");
        device.tap("licenseCompany");
        assertEquals("企业法人营业执照", text("tvLicenseType"));
        device.tap("tvRegions");
        assertEquals(((LicenseRegionActivity) device.top()).getIntent().getIntExtra("mType", 0), 128);
        device.back();

        device.tap("btnStart");
        assertEquals(List.of("请选择需要识别样本"), device.newToasts());
        addPage(PAGE);
        addPage("src/test/resources/documents/invoice_qr.png");
        device.tapItem("gvImgs", 0);
        device.tapItem("gvImgs", 1);
        assertEquals(List.of("请选择一张样本"), device.newToasts());
        device.tap("btnStart");
        assertTrue(text("tv_result").contains("\"serviceType\":\"4004\""));
    }

    @Test
    public void aFieldNameIsLookedUpInTheDescriptions() {
        open(4096);
        MainNewActivity activity = (MainNewActivity) device.top();
        activity.keyInput.setText("SellerName");
        new KeyQueryClickListener(activity).onClick(null);
        assertEquals("销售方名称", activity.keyDescriptionView.getText().toString());
        activity.keyInput.setText("nothing");
        new KeyQueryClickListener(activity).onClick(null);
        assertEquals("无此字段描述", activity.keyDescriptionView.getText().toString());
    }
}
