package com.landevio.mpdetector.idcardportrait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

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
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Portrait ID-card OCR: the start screen ends at the licence refusal; behind it a portrait frame
 * passes the quality check, its crop is recognised on a worker thread and the JSON reaches the
 * result screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Cameras.class)
public class IdCardPortraitOcrTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private final Device device = new Device();

    @After
    public void clearAnswers() {
        System.clearProperty("wms_idcard_quality.scores");
        System.clearProperty("stub.idcard.text");
    }

    @Test
    public void frontIsRecognisedBehindTheLicenceAndShownOnTheResultScreen() throws Exception {
        device.start(Device.intentFor(".idcardportrait.IdCardStartActivity"));
        Activity start = device.top();
        device.tap("imgbtn_front");
        assertEquals(List.of("Algorithm init fail!"), device.newToasts());
        assertSame(start, device.top());

        System.setProperty("wms_idcard_quality.scores", "0,0,0,0,0,0");
        System.setProperty("stub.idcard.text", "姓名:李四#性别:女#住址:上海市#$");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IdCardQualAndOcrActivity.class)
                .putExtra("cardflag", 1).putExtra("savepath", folder.getRoot().getPath());
        IdCardQualAndOcrActivity screen = Robolectric.buildActivity(IdCardQualAndOcrActivity.class, intent)
                .setup().get();
        Object quality = Engines.field(Engines.field(screen, "mAlgAgent"), "algorithm");
        Engines.licensed((AbsAlgorithm) Engines.field(Engines.field(quality, "detector"), "algorithm"), "model");
        Object ocr = Engines.field(Engines.field(screen, "ocrAgent"), "algorithm");
        Object router = Engines.field(Engines.field(ocr, "adapter"), "engine");
        Engines.licensed((AbsAlgorithm) Engines.field(Engines.field(router, "engine"), "nativeEngine"), "model");

        screen.onPreviewFrame(new byte[640 * 480 * 3 / 2], Camera.open(0));
        for (int i = 0; i < 100 && shadowOf(screen).getResultIntent() == null; i++) {
            Thread.sleep(20); // quality detection runs on its own thread
            device.settle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String result = shadowOf(screen).getResultIntent().getStringExtra("result");
        assertEquals("{\"name\":\"李四\",\"gender\":\"女\",\"address\":\"上海市\"}",
                new JSONObject(result).getJSONObject("idcard_info").getJSONObject("front_info").toString());

        shadowOf(start).receiveResult(new Intent(start, IdCardQualAndOcrActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("result", result));
        device.settle();
        assertTrue(device.top() instanceof IdCardOcrResultActivity);
        String shown = ((TextView) device.view("tvIdcardResult")).getText().toString();
        assertTrue(shown, shown.startsWith("姓名：李四\n性别：女    民族：\n出生：\n住址：上海市\n"));
    }
}
