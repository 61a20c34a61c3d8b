package com.landevio.mpdetector.videolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RadioButton;

import com.landevio.mpdetector.Device;
import com.landevio.mpdetector.personverify.ui.UISwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoLibSettingsTest {
    private final Device device = new Device();
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("landevio_videolib_preference", Context.MODE_PRIVATE);

    @Test
    public void paramsShowStoredChoicesAndStoreChanges() {
        prefs.edit().putInt("pref_resolution", 2).putBoolean("pref_timemark", false).commit();
        device.start(Device.intentFor(".videolib.VideoLibSettingParamsActivity"));
        assertTrue(((RadioButton) device.view("radio2")).isChecked());
        assertTrue(((UISwitchButton) device.view("btnColorful")).isChecked());
        assertFalse(((UISwitchButton) device.view("btnTimeWater")).isChecked());

        device.tap("radio0");
        device.tap("btnColorful");
        device.idle(1000); // the switch slides over
        device.tap("titleBackBtn");

        assertNull(device.top());
        assertEquals(0, prefs.getInt("pref_resolution", -1));
        assertFalse(prefs.getBoolean("pref_colorful", true));
        assertFalse(prefs.getBoolean("pref_timemark", true));
    }

    @Test
    public void resultPlaysTheVideoFile() {
        device.start(Device.intentFor(".videolib.VideoLibResultActivity").putExtra("url", "/sdcard/v/video.mp4"));
        device.tap("btn_play");

        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("file:///sdcard/v/video.mp4", play.getDataString());
        assertEquals("video/mp4", play.getType());
    }

    /** The settings screen's three modes: plain recording opens the library's recorder; the face-quality and
     * liveness modes' engines refuse their licence, so those screens close at once. */
    @Test
    public void modesOpenTheirRecordersAndLicensedOnesEndAtRefusal() {
        device.start(Device.intentFor(".videolib.VideoLibSettingActivity"));
        device.tap("btn_start");
        assertTrue(device.top() instanceof com.landevio.sdk.ext.MPVideoLibActivity);
        device.back();

        device.tap("btn_start_facequal");
        device.idle(2000);
        assertTrue(ShadowToast.showedToast("Algorithm init fail!"));
        assertTrue(device.top() instanceof VideoLibSettingActivity);

        ShadowToast.reset();
        device.tap("btn_start_live");
        device.idle(2000);
        assertTrue(ShadowToast.showedToast("Algorithm init fail!"));
        assertTrue(device.top() instanceof VideoLibSettingActivity);
    }
}
