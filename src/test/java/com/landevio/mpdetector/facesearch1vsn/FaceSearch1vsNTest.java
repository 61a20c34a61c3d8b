package com.landevio.mpdetector.facesearch1vsn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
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
public class FaceSearch1vsNTest {
    private static final String FACE1 = "src/test/resources/faces/face1.png";
    private static final String FACE2 = "src/test/resources/faces/face2.png";

    private final Device device = new Device();
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        MpUtils.saveString(RuntimeEnvironment.getApplication(), "serverIpPort",
                "127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Shows the hidden server fields of the screen and points them at the stand-in server. */
    private void pointAtServer() {
        device.tap("rl_facesearch_1_vs_n_toolbar", 4);
        device.type("et_facesearch_1_vs_n_type_server", "127.0.0.1");
        device.type("et_facesearch_1_vs_n_type_port", String.valueOf(server.port()));
    }

    private void chooseLibrary() {
        device.tap("btn_addImageDetail_storages");
        device.tap("cb_stroage");
        device.tap("btn_confrim");
    }

    private void choosePicture(String view, String file) throws Exception {
        device.tap(view);
        device.tap("popwindow_tv_system_album");
        device.file(file);
    }

    private void enroll(String name, String file) throws Exception {
        device.tap("iv_facesearch_1_vs_n_add");
        pointAtServer();
        choosePicture("iv_addImageDetail_sample", file);
        chooseLibrary();
        device.type("et_addImageDetail_name", name);
        device.tap("btn_addImageDetail_submit");
        assertEquals(List.of("建库成功"), device.newToasts());
        device.back();
    }

    private void search(String file) throws Exception {
        pointAtServer();
        chooseLibrary();
        choosePicture("iv_facesearch_1_vs_n_takephoto", file);
        device.tap("btn_facesearch_1_vs_n_start");
    }

    @Test
    public void enrolledFaceIsFoundByALaterSearch() throws Exception {
        device.start(Device.intentFor(".facesearch1vsn.MPFaceSearch1vsNActivity"));
        device.newToasts();
        enroll("张三", FACE1);
        enroll("李四", FACE2);

        search(FACE1);
        ListView results = (ListView) device.view("ls_facesearch_1_vs_n_result");
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("张三", ((TextView) device.view("tv_facesearch_1_vs_n_listview_item_name")).getText().toString());
        assertEquals("100.0",
                ((TextView) device.view("tv_facesearch_1_vs_n_listview_item_similary")).getText().toString());
    }

    @Test
    public void searchWithoutEnrolledMatchFindsNothing() throws Exception {
        device.start(Device.intentFor(".facesearch1vsn.MPFaceSearch1vsNActivity"));
        device.newToasts();

        search(FACE2);
        assertTrue(device.newToasts().contains("未搜索到相关结果"));
    }

    @Test
    public void saveWithARequiredChoiceMissingIsRefused() throws Exception {
        device.start(Device.intentFor(".facesearch1vsn.MPAddImageActivity"));
        pointAtServer();
        device.newToasts();

        device.tap("btn_addImageDetail_submit");
        assertEquals(List.of("请选择图片样本"), device.newToasts());

        choosePicture("iv_addImageDetail_sample", FACE1);
        device.tap("btn_addImageDetail_submit");
        assertEquals(List.of("请选择人脸库"), device.newToasts());

        chooseLibrary();
        device.type("et_addImageDetail_cardNum", "12345");
        device.tap("btn_addImageDetail_submit");
        assertEquals(List.of("请选择证件类型"), device.newToasts());
    }
}
