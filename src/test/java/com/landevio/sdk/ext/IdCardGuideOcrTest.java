package com.landevio.sdk.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.landevio.mpdetector.Device;
import com.landevio.mpdetector.Engines;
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

import java.util.List;

/**
 * The ID step of person verification: from its start it ends at the OCR engine's licence refusal;
 * behind it each captured side is recognised and the confirmed fields go back as "cardmsg".
 */
@RunWith(RobolectricTestRunner.class)
public class IdCardGuideOcrTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private final Device device = new Device();

    @After
    public void clearAnswer() {
        System.clearProperty("stub.idcard.text");
        MPIDCardQualDetectActivity.previewBitmap = null;
    }

    @Test
    public void startEndsAtTheLicenceRefusal() {
        device.start(Device.intentFor("com.landevio.sdk.ext.MPIdCardGuidOcrActivity"));
        assertEquals(List.of("Algorithm init fail!"), device.newToasts());
        assertNull(device.top());
    }

    private void capture(MPIdCardGuidOcrActivity screen, String view, int side, String text) {
        screen.findViewById(screen.getResources().getIdentifier(view, "id", Device.PACKAGE)).performClick();
        System.setProperty("stub.idcard.text", text);
        MPIDCardQualDetectActivity.previewBitmap = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
        shadowOf(screen).receiveResult(new Intent(screen, MPIDCardQualDetectActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("cardflag", side));
        device.settle();
    }

    @Test
    public void bothSidesRecognisedAreConfirmedAsCardMessage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MPIdCardGuidOcrActivity.class)
                .putExtra("savepath", folder.getRoot().getPath()).putExtra("faceflag", false);
        MPIdCardGuidOcrActivity screen = Robolectric.buildActivity(MPIdCardGuidOcrActivity.class, intent)
                .setup().get();
        Object ocr = Engines.field(Engines.field(screen, "mAlgAgent"), "algorithm");
        Object router = Engines.field(Engines.field(ocr, "adapter"), "engine");
        Engines.licensed((AbsAlgorithm) Engines.field(Engines.field(router, "engine"), "nativeEngine"), "model");
        View next = screen.findViewById(screen.getResources().getIdentifier("btnNext", "id", Device.PACKAGE));

        capture(screen, "imgFront", 1, "姓名:王五#身份证号码:110101199001011234#$");
        capture(screen, "imgBack", -1, "no fields");
        assertEquals(List.of("识别失败，请重拍"), device.newToasts());
        assertEquals(View.VISIBLE, screen.findViewById(screen.getResources()
                .getIdentifier("layoutCameraBackBtn", "id", Device.PACKAGE)).getVisibility());
        next.performClick();
        assertEquals(List.of("请先拍摄识别"), device.newToasts());

        capture(screen, "imgBack", -1, "签发机关:北京市公安局#期限:2030.01.01#$");
        next.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JSONObject info = new JSONObject(shadowOf(screen).getResultIntent().getStringExtra("cardmsg"))
                .getJSONObject("idcard_info");
        assertEquals("王五", info.getJSONObject("front_info").getString("name"));
        assertEquals("", info.getJSONObject("front_info").getString("gender"));
        assertEquals("110101199001011234", info.getJSONObject("front_info").getString("id_number"));
        assertEquals("北京市公安局", info.getJSONObject("back_info").getString("issued_by"));
        assertEquals("2030.01.01", info.getJSONObject("back_info").getString("valid_until"));
    }
}
