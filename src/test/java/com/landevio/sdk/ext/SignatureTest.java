package com.landevio.sdk.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;

import com.landevio.mpdetector.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignatureTest {
    private final Device device = new Device();
    private final File saved = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sign/signature.jpg");

    private Activity open() {
        return device.start(Device.intentFor("com.landevio.sdk.ext.MPSignatureActivity")
                .putExtra("savePath", saved.getPath()));
    }

    @Test
    public void drawnStrokesAreSavedAsJpegAtTheGivenPath() {
        Activity screen = open();
        device.draw("iv_canvas", 20, 20, 120, 60, 220, 30);
        assertEquals(View.GONE, device.view("tv_signature").getVisibility());
        device.tap("btn_signature_save");

        assertNull(device.top());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(saved.getPath(), shadowOf(screen).getResultIntent().getStringExtra("signaturePath"));
        assertNotNull(BitmapFactory.decodeFile(saved.getPath()));
    }

    @Test
    public void confirmWithoutStrokeIsRefusedClearShowsHintAndCancelCloses() {
        Activity screen = open();
        device.newToasts();
        device.tap("btn_signature_save");
        assertEquals(List.of("请先提交签名"), device.newToasts());
        assertFalse(saved.exists());

        device.draw("iv_canvas", 20, 20, 120, 60);
        device.tap("btn_signature_resume");
        assertEquals(View.VISIBLE, device.view("tv_signature").getVisibility());

        device.tap("btn_signature_back");
        assertNull(device.top());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertTrue(!saved.exists());
    }
}
