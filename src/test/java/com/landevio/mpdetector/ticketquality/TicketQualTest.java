package com.landevio.mpdetector.ticketquality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.landevio.mpdetector.Device;
import com.landevio.sdk.ext.MPIDCardQualDetectActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TicketQualTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private final Device device = new Device();

    @Test
    public void ticketCaptureEndsAtTheLicenceRefusal() {
        device.start(Device.intentFor(".ticketquality.TicketQualSettingActivity"));
        assertEquals(List.of("Algorithm init fail!"), device.newToasts());
        assertNull(device.top());
    }

    @Test
    public void resultScreenShowsTheSavedPictureOnSuccessOnly() throws Exception {
        File file = folder.newFile("id_card_front.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = Device.intentFor(".ticketquality.TicketQualResultActivity")
                .putExtra("result", 0).putExtra("filePath", file.getPath());
        device.start(intent);
        ImageView picture = (ImageView) device.view("ivLiveImage");
        for (int i = 0; i < 100 && picture.getDrawable() == null; i++) {
            Thread.sleep(20); // Glide decodes on its own threads
            device.settle();
        }
        assertEquals("采集成功", ((TextView) device.view("result")).getText().toString());
        assertNotNull(picture.getDrawable());
        device.tap("titleBackBtn");
        assertNull(device.top());

        device.start(Device.intentFor(".ticketquality.TicketQualResultActivity").putExtra("result", -1)
                .putExtra("filePath", file.getPath()));
        assertEquals("采集失败", ((TextView) device.view("result")).getText().toString());
        assertNull(((ImageView) device.view("ivLiveImage")).getDrawable());
    }

    @Test
    public void passedCaptureOpensTheResultScreenOnTheFrontPictureOfThisRun() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity setting = Robolectric.buildActivity(TicketQualSettingActivity.class).setup().get();
        Intent capture = shadowOf(setting).getNextStartedActivityForResult().intent;
        assertEquals(MPIDCardQualDetectActivity.class.getName(), capture.getComponent().getClassName());
        assertEquals(3, capture.getIntExtra("certtype", 0));
        assertEquals(1, capture.getIntExtra("cardflag", 1)); // the front, which the capture saves as id_card_front.jpg

        shadowOf(setting).receiveResult(capture, Activity.RESULT_OK, new Intent());
        Intent shown = shadowOf(setting).getNextStartedActivity();
        assertEquals(TicketQualResultActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(0, shown.getIntExtra("result", -1));
        assertEquals(new File(capture.getStringExtra("savepath"), "id_card_front.jpg"),
                new File(shown.getStringExtra("filePath")));
        assertTrue(setting.isFinishing());
    }
}
