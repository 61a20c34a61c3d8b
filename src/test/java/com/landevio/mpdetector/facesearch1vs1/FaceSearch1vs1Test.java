package com.landevio.mpdetector.facesearch1vs1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.landevio.mpdetector.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FaceSearch1vs1Test {
    static final String FACE1 = "src/test/resources/faces/face1.png";
    static final String FACE2 = "src/test/resources/faces/face2.png";

    private final Device device = new Device();
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private String text(String id) {
        return ((TextView) device.view(id)).getText().toString();
    }

    private void compare(String first, String second) throws Exception {
        device.tap("img_facesearch_1vs1_src_1");
        device.tap("popwindow_tv_system_album");
        device.file(first);
        device.tap("img_facesearch_1vs1_src_2");
        device.tap("popwindow_tv_system_album");
        device.file(second);
        device.tap("btn_facesearch_1vs1_start");
    }

    private void openRemoteTab(int port) {
        device.start(Device.intentFor(".facesearch1vs1.MPFaceSearch1vs1Activity"));
        device.tap("tvRemote");
        device.tap("rl_facesearch_1_vs_1_toolbar", 4);
        device.type("et_facesearch_1vs1_type_server", "127.0.0.1");
        device.type("et_facesearch_1vs1_type_port", String.valueOf(port));
    }

    @Test
    public void remoteCompareShowsServerScoreAndVerdict() throws Exception {
        openRemoteTab(server.port());

        compare(FACE1, FACE1);
        assertEquals("100.0%", text("tv_facesearch_1vs1_result_similary"));
        assertEquals("通过", text("tv_facesearch_1vs1_result_pass"));

        compare(FACE1, FACE2);
        assertEquals("0.0%", text("tv_facesearch_1vs1_result_similary"));
        assertEquals("不通过", text("tv_facesearch_1vs1_result_pass"));
    }

    @Test
    public void remoteCompareWithServerDownToastsNetworkError() throws Exception {
        int port = server.port();
        server.stop();
        openRemoteTab(port);
        device.newToasts();

        compare(FACE1, FACE1);
        assertTrue(device.newToasts().contains("网络连接异常,请检查网络"));
        assertEquals("0.0%", text("tv_facesearch_1vs1_result_similary"));
    }

    @Test
    public void localCompareEndsAtLicenceRefusal() throws Exception {
        device.start(Device.intentFor(".facesearch1vs1.MPFaceSearch1vs1Activity"));

        compare(FACE1, FACE1);
        assertEquals("0.0%", text("tv_facesearch_1vs1_result_similary"));
        assertEquals("不通过", text("tv_facesearch_1vs1_result_pass"));
    }

    @Test
    public void startWithoutBothImagesIsRefused() {
        device.start(Device.intentFor(".facesearch1vs1.MPFaceSearch1vs1Activity"));
        device.newToasts();

        device.tap("btn_facesearch_1vs1_start");
        assertTrue(device.newToasts().contains("请先添加两张照片"));
    }
}
