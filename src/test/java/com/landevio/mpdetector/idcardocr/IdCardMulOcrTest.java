package com.landevio.mpdetector.idcardocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.landevio.mpdetector.Device;
import com.landevio.sdk.ext.MPIDCardMulOCRActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import stub.StubServer;

/**
 * Multi OCR: its settings entry (run by intent) ends at the local engine's licence refusal; the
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
    }

    @Test
    public void settingsEntryEndsAtTheLicenceRefusal() {
        device.start(Device.intentFor(".idcardocr.IdCardOcrSettingActivity"));
        assertEquals(List.of("Algorithm init fail!"), device.newToasts());
        assertNull(device.top());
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
