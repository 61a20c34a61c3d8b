package com.landevio.sdk.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.landevio.mpdetector.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoLibTest {
    private final Device device = new Device();

    /** The MP4 library's trial is over, so nothing is written; the screen still hands back its path. */
    @Test
    public void recordingReturnsVideoPath() {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "videolib");
        Activity activity = device.start(Device.intentFor("com.landevio.sdk.ext.MPVideoLibActivity")
                .putExtra("videopath", dir.getPath()).putExtra("videoname", "take.mp4").putExtra("timeneed", 1));
        device.tap("button_start");
        assertEquals(View.VISIBLE, device.view("button_stop").getVisibility());
        device.frame("src/test/resources/faces/face1.png");
        device.idle(2000);
        // the seconds shown count the time the recording has run (two seconds here, more on a slow machine)
        assertTrue(Integer.parseInt(((android.widget.TextView) device.view("textViewSecond")).getText().toString()) >= 2);
        device.tap("button_stop");

        assertNull(device.top());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(0, result.getIntExtra("result", -1));
        assertEquals(new File(dir, "take.mp4").getPath(), result.getStringExtra("videopath"));
        assertTrue(dir.isDirectory());
        assertFalse(new File(dir, "take.mp4").exists());
    }
}
