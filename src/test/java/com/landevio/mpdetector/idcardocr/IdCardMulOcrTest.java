package com.landevio.mpdetector.idcardocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.landevio.mpdetector.Device;
import com.landevio.mpdetector.Engines;
import com.landevio.sdk.ext.MPIDCardMulOCRActivity;
import com.landevio.sdk.mpbasecore.algorithm.AbsAlgorithm;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

import stub.StubServer;

/**
 * Multi OCR: its settings entry (run by intent) ends at the local engine's licence refusal; behind
 * it the local engine reads album pictures (the engine's text is the test's answer); the
 * remote route posts album pictures to the "requesturl" extra (the stand-in server) and turns its
 * ocrResult lists into the JSON that the result screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class IdCardMulOcrTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private final Device device = new Device();
    private StubServer server;

    @Before
    public void startStandInServer() throws Exception {
        server = new StubServer();
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("stub.idcard.ocrResult");
        System.clearProperty("stub.idcard.text");
    }

    @Test
    public void settingsEntryEndsAtTheLicenceRefusal() {
        device.start(Device.intentFor(".idcardocr.IdCardOcrSettingActivity"));
        assertEquals(List.of("Algorithm init fail!"), device.newToasts());
        assertNull(device.top());
    }

    private void pickLocally(Activity screen, String side, String text) {
        screen.findViewById(screen.getResources().getIdentifier(side, "id", Device.PACKAGE)).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        System.setProperty("stub.idcard.text", text);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("src/test/resources/cards/card.png"))));
        device.settle();
    }

    @Test
    public void localRouteBehindTheLicenceReadsBothSides() throws Exception {
        Intent intent = Device.intentFor("com.landevio.sdk.ext.MPIDCardMulOCRActivity")
                .putExtra("albumflag", true).putExtra("savepath", folder.getRoot().getPath());
        Activity screen = Robolectric.buildActivity(MPIDCardMulOCRActivity.class, intent).setup().get();
        Object adapter = Engines.field(Engines.field(Engines.field(screen, "mAlgAgent"), "algorithm"), "adapter");
        Engines.licensed((AbsAlgorithm) Engines.field(Engines.field(Engines.field(adapter, "engine"), "engine"),
                "nativeEngine"), "model");
        TextView front = screen.findViewById(
                screen.getResources().getIdentifier("tv_take_front_succ", "id", Device.PACKAGE));

        pickLocally(screen, "img_btn_card_front", ""); // no text read
        assertEquals("识别失败，请重拍", front.getText().toString());
        pickLocally(screen, "img_btn_card_front", "姓名:王五#性别:男#身份证号码:110101199001011234#$");
        assertEquals("识别成功", front.getText().toString());
        pickLocally(screen, "img_btn_card_reverse", "签发机关:北京市公安局#期限:2030.01.01#$");

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("{\"idcard_info\":{\"front_info\":{\"name\":\"王五\",\"gender\":\"男\","
                + "\"id_number\":\"110101199001011234\"},\"back_info\":{\"issued_by\":\"北京市公安局\","
                + "\"valid_until\":\"2030.01.01\"}}}", shadowOf(screen).getResultIntent().getStringExtra("cardmsg"));
    }

    private void pickFromAlbum(String side) throws Exception {
        device.tap(side);
        device.tapItem("select_dialog_listview", 2);
        device.file("src/test/resources/cards/card.png");
    }

    @Test
    public void remoteRouteReadsBothSidesIntoTheResultScreen() throws Exception {
        Intent intent = Device.intentFor("com.landevio.sdk.ext.MPIDCardMulOCRActivity")
                .putExtra("remoteflag", true).putExtra("albumflag", true)
                .putExtra("savepath", folder.getRoot().getPath())
                .putExtra("requesturl", "http://127.0.0.1:" + server.port() + "/idcard/serviceAlgForFile");
        Activity screen = device.start(intent);

        // the server recognises nothing: the side is to be taken again
        pickFromAlbum("img_btn_card_front");
        assertEquals("识别失败，请重拍", ((TextView) device.view("tv_take_front_succ")).getText().toString());
        assertTrue(device.view("img_btn_card_front").isShown());
        assertTrue(new File(folder.getRoot(), "id_card_front.jpg").exists());

        System.setProperty("stub.idcard.ocrResult", "[{\"ucName\":\"张三\"},{\"ucSex\":\"男\"},"
                + "{\"ucNumber\":\"110101199001011234\",\"other\":\"x\"}]");
        pickFromAlbum("img_btn_card_front");
        assertEquals("识别成功", ((TextView) device.view("tv_take_front_succ")).getText().toString());
        System.setProperty("stub.idcard.ocrResult", "[{\"ucIssueUint\":\"北京市公安局\",\"ucValidDate\":\"2030.01.01\"}]");
        pickFromAlbum("img_btn_card_reverse");

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String json = shadowOf(screen).getResultIntent().getStringExtra("cardmsg");
        JSONObject info = new JSONObject(json).getJSONObject("idcard_info");
        assertEquals("{\"name\":\"张三\",\"gender\":\"男\",\"id_number\":\"110101199001011234\"}",
                info.getJSONObject("front_info").toString());
        assertEquals("{\"issued_by\":\"北京市公安局\",\"valid_until\":\"2030.01.01\"}",
                info.getJSONObject("back_info").toString());

        // the settings screen hands the answer and the pictures to the result screen
        device.start(Device.intentFor(".idcardocr.IdCardOcrResultActivity").putExtra("ocrinfo", json)
                .putExtra("filefront", folder.getRoot() + "/id_card_front.jpg")
                .putExtra("fileback", folder.getRoot() + "/id_card_reverse.jpg"));
        assertEquals(2, ((RecyclerView) device.view("image_idcard")).getAdapter().getItemCount());
        assertEquals("姓名：张三\n性别：男    民族：\n出生：\n住址：\n身份证号码：110101199001011234\n"
                + "签发机关：北京市公安局\n有效期限：2030.01.01",
                ((TextView) device.view("tvIdcardResult")).getText().toString());
    }
}
