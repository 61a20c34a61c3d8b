package com.landevio.sdk.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.landevio.mpdetector.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveDetectSampleTest {

    @Test
    public void dualCameraAndSampleScreensFromACallersIntentEndAtTheLicenceRefusal() {
        for (String screen : new String[] {"MPLiveDualCamDetectActivity", "MPLiveSilentSampleActivity"}) {
            Device device = new Device();
            device.start(Device.intentFor("com.landevio.sdk.ext." + screen));
            assertEquals(List.of("Algorithm init fail!"), device.newToasts());
            assertNull(device.top());
        }
    }

    private static void score(LiveSilentSampleHandler handler, float score) {
        Message msg = Message.obtain(handler, 260);
        Bundle data = new Bundle();
        data.putFloat("score", score);
        msg.setData(data);
        handler.handleMessage(msg);
    }

    @Test
    public void scoresCountAgainstTheSampleLabelAndAreLoggedToTheResultFile() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sample");
        MPLiveSilentSampleActivity sample = Robolectric.buildActivity(MPLiveSilentSampleActivity.class,
                new Intent().putExtra("savepath", dir.getPath())).create().get();
        LiveSilentSampleHandler handler = new LiveSilentSampleHandler(sample);
        sample.saveSampleYes = true;
        score(handler, 0.7f);                        // a live sample scored as attack
        assertEquals("  非活体1/总数1", sample.statText.getText().toString());
        score(handler, 0.3f);
        assertEquals("  非活体1/总数2", sample.statText.getText().toString());
        sample.saveSampleYes = false;
        score(handler, 0.3f);                        // an attack sample scored as live
        score(handler, -1f);
        assertEquals("  活体1/总数2", sample.statText.getText().toString());
        String log = new String(Files.readAllBytes(new File(sample.savePath, sample.resultFileName).toPath()), "UTF-8");
        assertTrue(log, log.endsWith("  非活体1/总数1\n  非活体1/总数2\n  活体1/总数1\n  活体1/总数2\n"));
    }
}
