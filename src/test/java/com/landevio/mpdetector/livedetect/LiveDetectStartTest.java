package com.landevio.mpdetector.livedetect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.landevio.mpdetector.Device;
import com.landevio.mpdetector.R;
import com.landevio.sdk.ext.MPLiveDetectActivity;
import com.landevio.sdk.ext.MPLiveSilentDetectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveDetectStartTest {
    private final Device device = new Device();

    private static String pref(String key) {
        return String.valueOf(RuntimeEnvironment.getApplication()
                .getSharedPreferences("live_preferece", Context.MODE_PRIVATE).getAll().get(key));
    }

    private static void savePref(String key, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("live_preferece", Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    /** Taps a button of a fresh start screen and gives the intent that it started. */
    private static Intent startedBy(int button) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LiveDetectStartHomeActivity home = Robolectric.buildActivity(LiveDetectStartHomeActivity.class).setup().get();
        home.findViewById(button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        return started == null ? null : started.intent;
    }

    @Test
    public void actionAndSilentLivenessFromHomeEndAtTheLicenceRefusal() {
        device.start(Device.intentFor(".livedetect.LiveDetectStartHomeActivity"));
        device.tap("btnActionLive");
        assertEquals(List.of("Algorithm init fail!"), device.newToasts());
        assertTrue(device.top() instanceof LiveDetectStartHomeActivity);

        device.tap("btnSilent");
        assertEquals(List.of("Algorithm init fail!"), device.newToasts());
        assertTrue(device.top() instanceof LiveDetectStartHomeActivity);
    }

    @Test
    public void settingsChooseRemoteAndActionsWhichTheStartScreenThenUses() {
        device.start(Device.intentFor(".livedetect.LiveDetectStartHomeActivity"));
        device.tap("ivSet");
        assertTrue(device.top() instanceof LiveDetectSilentSettingActivity);
        device.tap("radioRemote");
        device.tap("btnAddAction");
        device.tapDialogItem(3);                 // 眨眼 of 0..3
        device.tap("btnAddAction");
        device.tapDialogItem(0);                 // 张嘴闭嘴 of 0..2
        device.tap("btnAddAction");
        device.tapDialogItem(1);                 // 仰头低头 of 1,2
        assertEquals("3,0,2", pref("live_actions"));
        ListView list = (ListView) device.view("listActions");
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        device.settle();
        assertEquals("3,2", pref("live_actions"));
        assertEquals(2, list.getAdapter().getCount());
        device.tap("ivBack");
        assertTrue(device.top() instanceof LiveDetectStartHomeActivity);
        assertEquals("false", pref("live_method"));

        Intent silent = startedBy(R.id.btnSilent);
        assertEquals(MPLiveSilentDetectActivity.class.getName(), silent.getComponent().getClassName());
        assertTrue(silent.getBooleanExtra("remotesilent", false));
        Intent action = startedBy(R.id.btnActionLive);
        assertEquals(MPLiveDetectActivity.class.getName(), action.getComponent().getClassName());
        assertEquals(2, action.getIntExtra("actioncount", 0));
        assertArrayEquals(new int[] {3, 1, 2, 1}, action.getIntArrayExtra("actionsequeue"));

        device.tap("ivSet");
        assertTrue(((android.widget.RadioButton) device.view("radioRemote")).isChecked());
        assertEquals(2, ((ListView) device.view("listActions")).getAdapter().getCount());
    }

    @Test
    public void actionListOutsideTwoToFourWarnsAndStartsNothing() {
        savePref("live_actions", "0,1,2,3,0");
        assertNull(startedBy(R.id.btnActionLive));
        savePref("live_actions", "2");
        assertNull(startedBy(R.id.btnActionLive));
        savePref("live_actions", "");
        Intent random = startedBy(R.id.btnActionLive);
        assertFalse(random.hasExtra("actionsequeue"));
    }
}
