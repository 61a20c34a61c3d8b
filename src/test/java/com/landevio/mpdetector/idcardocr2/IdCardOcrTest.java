package com.landevio.mpdetector.idcardocr2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.ImageView;
import android.widget.TextView;

import com.landevio.mpdetector.Device;
import com.landevio.mpdetector.Engines;
import com.landevio.sdk.ext.MPIDCardQualAndOCRDetectActivity;
import com.landevio.sdk.mpbasecore.algorithm.AbsAlgorithm;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

/**
 * ID-card OCR (home grid 5): the start screen, its capture-and-recognise screen behind the refused
 * licences (the stand-ins give the checks and the engine's text that the test gives them), and
 * how the engine's "label:value#...#$" text becomes the JSON that the start screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Cameras.class)
public class IdCardOcrTest {
    private static final String FRONT = "姓名:张三#性别:男#民族:汉#出生:1990年1月1日#住址:北京市东城区#身份证号码:110101199001011234#$";
    private static final String BACK = "签发机关:北京市公安局#期限:2010.01.01-2030.01.01#$";

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private final Device device = new Device();

    @After
    public void clearAnswers() {
        System.clearProperty("wms_idcard_quality.scores");
        System.clearProperty("stub.idcard.text");
    }

    /** The capture screen for one side, both engines put past their refused licence checks. */
    private IdCardQualAndOcrActivity screen(int side) throws Exception {
        return screen(new Intent(RuntimeEnvironment.getApplication(), IdCardQualAndOcrActivity.class)
                .putExtra("cardflag", side));
    }

    private IdCardQualAndOcrActivity screen(Intent intent) throws Exception {
        intent.putExtra("savepath", folder.getRoot().getPath());
        IdCardQualAndOcrActivity screen = Robolectric.buildActivity(IdCardQualAndOcrActivity.class, intent)
                .setup().get();
        Object quality = Engines.field(Engines.field(screen, "mAlgAgent"), "algorithm");
        Engines.licensed((AbsAlgorithm) Engines.field(Engines.field(quality, "detector"), "algorithm"), "model");
        Object ocr = Engines.field(Engines.field(screen, "ocrAgent"), "algorithm");
        Object router = Engines.field(Engines.field(ocr, "adapter"), "engine");
        Engines.licensed((AbsAlgorithm) Engines.field(Engines.field(router, "engine"), "nativeEngine"), "model");
        return screen;
    }

    private void feedFrame(Activity screen) {
        ((Camera.PreviewCallback) screen).onPreviewFrame(new byte[640 * 480 * 3 / 2], Camera.open(0));
        device.settle();
    }

    private static String message(Activity screen) {
        return ((TextView) screen.findViewById(screen.getResources()
                .getIdentifier("tv_qual_res_msg", "id", Device.PACKAGE))).getText().toString();
    }

    @Test
    public void eachSideEndsAtTheLicenceRefusal() {
        device.start(Device.intentFor(".idcardocr2.IdCardOcrStartActivity"));
        Activity start = device.top();
        for (String side : new String[]{"ivFront", "ivBack"}) {
            device.tap(side);
            assertEquals(List.of("Algorithm init fail!"), device.newToasts());
            assertSame(start, device.top());
        }
        device.tap("titleBackBtn");
        assertNull(device.top());
    }

    @Test
    public void frontOnlyScanOpensWithItsPicture() {
        device.start(Device.intentFor(".idcardocr2.IdCardOcrStartActivity").putExtra("ocrflag", 0)
                .putExtra("filefront", new File("src/test/resources/cards/card.png").getAbsolutePath()));
        assertNotNull(((ImageView) device.view("ivFront")).getDrawable());
    }

    @Test
    public void aFrameSkippedWhileDetectingGivesItsBufferBack() throws Exception {
        IdCardQualAndOcrActivity screen = screen(1);
        Engines.set(screen, MPIDCardQualAndOCRDetectActivity.class, "detecting", true);
        byte[] frame = new byte[640 * 480 * 3 / 2];
        screen.onPreviewFrame(frame, Device.Cameras.opened);
        List<byte[]> buffers = shadowOf(Device.Cameras.opened).getAddedCallbackBuffers();
        assertSame(frame, buffers.get(buffers.size() - 1));
    }

    @Test
    public void recognisedFrontBecomesTheJsonThatTheStartScreenShows() throws Exception {
        System.setProperty("wms_idcard_quality.scores", "0,0,0,0,0,0");
        System.setProperty("stub.idcard.text", FRONT);
        IdCardQualAndOcrActivity screen = screen(1);
        feedFrame(screen);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String result = shadowOf(screen).getResultIntent().getStringExtra("result");
        JSONObject front = new JSONObject(result).getJSONObject("idcard_info").getJSONObject("front_info");
        assertEquals("张三", front.getString("name"));
        assertEquals("男", front.getString("gender"));
        assertEquals("汉", front.getString("nation"));
        assertEquals("1990年1月1日", front.getString("date_of_birth"));
        assertEquals("北京市东城区", front.getString("address"));
        assertEquals("110101199001011234", front.getString("id_number"));

        // the start screen shows the answer and keeps it when the back follows
        device.start(Device.intentFor(".idcardocr2.IdCardOcrStartActivity"));
        Activity start = device.top();
        device.tap("ivFront");
        Intent capture = new Intent(start, IdCardQualAndOcrActivity.class);
        shadowOf(start).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("result", result));
        device.tap("ivBack");
        shadowOf(start).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("result",
                "{\"idcard_info\":{\"back_info\":{\"issued_by\":\"北京市公安局\",\"valid_until\":\"2030.01.01\"}}}"));
        String shown = ((TextView) device.view("tvIdcardResult")).getText().toString();
        assertTrue(shown, shown.startsWith("姓名：张三\n性别：男    民族：汉\n出生：1990年1月1日\n住址：北京市东城区\n"
                + "身份证号码：110101199001011234\n签发机关：北京市公安局\n有效期限：2030.01.01"));
    }

    @Test
    public void backKeepsItsTwoFieldsAndTextWithoutItsEndMarkIsNoResult() throws Exception {
        System.setProperty("wms_idcard_quality.scores", "0,0,0,0,0,0");
        System.setProperty("stub.idcard.text", BACK.replace("#$", ""));
        IdCardQualAndOcrActivity screen = screen(-1);
        feedFrame(screen);
        assertFalse(screen.isFinishing() && shadowOf(screen).getResultIntent() != null);
        assertEquals("证件质量检测通过", message(screen));

        System.setProperty("stub.idcard.text", "姓名:张三#" + BACK);
        feedFrame(screen);
        JSONObject json = new JSONObject(shadowOf(screen).getResultIntent().getStringExtra("result"));
        JSONObject back = json.getJSONObject("idcard_info").getJSONObject("back_info");
        assertEquals(2, back.length());
        assertEquals("北京市公安局", back.getString("issued_by"));
        assertEquals("2010.01.01-2030.01.01", back.getString("valid_until"));
    }

    @Test
    public void verifyModeNeedsTheSameNameAndAddressTwiceInARow() throws Exception {
        System.setProperty("wms_idcard_quality.scores", "0,0,0,0,0,0");
        System.setProperty("stub.idcard.text", FRONT);
        IdCardQualAndOcrActivity screen = screen(new Intent(RuntimeEnvironment.getApplication(),
                IdCardQualAndOcrActivity.class).putExtra("cardflag", 1).putExtra("verify", true));
        feedFrame(screen);
        assertNull(shadowOf(screen).getResultIntent());

        System.setProperty("stub.idcard.text", FRONT.replace("张三", "张二"));
        feedFrame(screen);
        assertNull(shadowOf(screen).getResultIntent());

        feedFrame(screen);
        JSONObject front = new JSONObject(shadowOf(screen).getResultIntent().getStringExtra("result"))
                .getJSONObject("idcard_info").getJSONObject("front_info");
        assertEquals("张二", front.getString("name"));
    }
}
