package com.landevio.mpdetector.sampletool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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

import stub.DocumentEndpoints;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SampleCollectionTest {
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

    @Test
    public void aPictureIsSavedWholeAndCutAndTheCutOneIsUploaded() throws Exception {
        device.start(Device.intentFor(".sampletool.SampleActivity"));
        device.tap("tvType");
        device.tap("rbInvoice");
        device.tap("ivCamera");
        View screen = device.top().getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        device.frame(PAGE);
        device.tap("imgbtn_backcarddetect_takephoto");
        SampleDetectActivity camera = (SampleDetectActivity) device.top();
        Bitmap whole = BitmapFactory.decodeFile(camera.fullPaths.get(0));
        Bitmap cut = BitmapFactory.decodeFile(camera.cutPaths.get(0));
        assertEquals(whole.getWidth(), Device.Cameras.opened.getParameters().getPictureSize().width);
        assertTrue(cut.getHeight() < whole.getHeight());
        device.tap("btnFinnish");

        SampleActivity samples = (SampleActivity) device.top();
        assertEquals(camera.cutPaths, samples.imagePaths);
        device.tapItem("gvImgs", 0);
        assertEquals("(已选择1张)", ((TextView) device.view("tvImgNum")).getText().toString());
        device.tap("btnStart");

        assertEquals(List.of("上传成功"), device.newToasts());
        assertEquals(new File(camera.cutPaths.get(0)).length(), DocumentEndpoints.samples.get(0).length);
    }

    @Test
    public void anUnreachableServerIsReportedAsANetworkFailure() {
        SampleActivity samples = (SampleActivity) device.start(Device.intentFor(".sampletool.SampleActivity"));
        device.tap("tvType");
        device.tap("rbBankCard");
        samples.imagePaths.add(PAGE);
        samples.imageAdapter.notifyDataSetChanged();
        device.tapItem("gvImgs", 0);
        server.stop();
        device.tap("btnStart");

        assertEquals(List.of("网络异常, 上传失败"), device.newToasts());
    }

    @Test
    public void uploadNeedsATypeAndOneToTenSelectedPictures() {
        SampleActivity samples = (SampleActivity) device.start(Device.intentFor(".sampletool.SampleActivity"));
        device.tap("btnStart");
        assertEquals(List.of("请选择上传类型"), device.newToasts());
        device.tap("tvType");
        device.tap("rbFullText");
        device.tap("btnStart");
        assertEquals(List.of("请选择上传样本"), device.newToasts());

        for (int i = 0; i < 11; i++) {
            samples.imagePaths.add(PAGE + "#" + i);
        }
        samples.imageAdapter.notifyDataSetChanged();
        for (int i = 0; i < 11; i++) {
            device.tapItem("gvImgs", i);
        }
        assertEquals(List.of("最多只能选择10张图片"), device.newToasts());
        assertEquals(10, samples.selectedPaths.size());
        device.tapItem("gvImgs", 0);
        assertEquals("(已选择9张)", ((TextView) device.view("tvImgNum")).getText().toString());
    }
}
