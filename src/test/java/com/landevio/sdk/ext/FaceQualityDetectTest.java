package com.landevio.sdk.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;

import com.landevio.mpdetector.Device;
import com.landevio.mpdetector.Engines;
import com.landevio.mpdetector.R;
import com.landevio.sdk.mpbasecore.algorithm.AbsAlgorithm;
import com.landevio.sdk.mpbasecore.ui.MPAlgorithmAgent;
import com.landevio.sdk.mpbasecore.util.MpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FaceQualityDetectTest {
    private final Device device = new Device();

    @After
    public void clearAnswers() {
        System.clearProperty("stub.facequality.flags");
    }

    @Test
    public void captureFromHomeEndsAtLicenceRefusal() {
        device.start(Device.intentFor(".facequality.FaceQualityDetectActivity"));

        assertEquals(List.of("Algorithm init fail!"), device.newToasts());
        assertNull(device.top());
    }

    /** Behind the licence: the screen's engine is authorised by the test and answers what the test sets. */
    @Test
    public void framesGiveTipsThenSavedPictureOnPass() throws Exception {
        File saved = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face/FaceQual.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MPFaceQualityDetectActivity.class)
                .putExtra("savePath", saved.getPath());
        MPFaceQualityDetectActivity activity = Robolectric.buildActivity(MPFaceQualityDetectActivity.class, intent)
                .setup().get();
        MPAlgorithmAgent agent = Engines.field(activity, "mAlgAgent");
        AbsAlgorithm engine = Engines.field(Engines.field(Engines.field(agent, "algorithm"), "wrapper"), "algorithm");
        Engines.licensed(engine, MpUtils.getSdkDir() + "FaceQualDetect/model");
        byte[] frame = new byte[1280 * 720 * 3 / 2];

        System.setProperty("stub.facequality.flags", "1,0,0,0,0,0,1,0,0,0,0,0");
        for (int i = 0; i < 100; i++) {
            activity.onPreviewFrame(frame, Device.Cameras.opened);
        }
        device.settle();
        assertEquals("请不要向左转头", activity.resultText.getText().toString());
        MediaPlayer tip = Engines.field(activity.soundPlayer, "player");
        assertTrue(tip.isPlaying());

        System.setProperty("stub.facequality.flags", "0,0,0,0,0,0,0,0,0,0,0,0");
        for (int i = 0; i < 5; i++) {
            activity.onPreviewFrame(frame, Device.Cameras.opened);
        }
        device.idle(3500);

        assertEquals(activity.getString(R.string.tv_facequalitydetect_record_result_success),
                activity.resultText.getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(saved.getPath(), result.getStringExtra("FaceQualDetectSavePath"));

        assertTrue(saved.length() > 0);
        assertEquals(720, BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }
}
