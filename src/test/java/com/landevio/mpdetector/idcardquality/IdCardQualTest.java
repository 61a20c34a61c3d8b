package com.landevio.mpdetector.idcardquality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.landevio.mpdetector.Device;
import com.landevio.sdk.ext.MPIDCardQualActivity;
import com.landevio.sdk.ext.MPIDCardQualDetectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IdCardQualTest {
    private final Device device = new Device();

    @Test
    public void eachSideEndsAtTheLicenceRefusalAndBackClosesTheJob() {
        device.start(Device.intentFor(".idcardquality.IdCardQualSettingActivity"));
        assertEquals(List.of("获取权限成功"), device.newToasts());
        assertTrue(device.top() instanceof MPIDCardQualActivity);

        for (String side : new String[]{"img_btn_card_front", "img_btn_card_reverse"}) {
            device.tap(side);
            assertEquals(List.of("Algorithm init fail!"), device.newToasts());
            assertTrue(device.top() instanceof MPIDCardQualActivity);
        }
        assertTrue(device.view("tv_take_pic_front").isShown());
        assertFalse(device.view("tv_take_front_succ").isShown());

        device.tap("titleBackBtn");
        assertNull(device.top());
    }

    @Test
    public void bothSidesCapturedReturnTheResultAndCloseTheJob() {
        device.start(Device.intentFor(".idcardquality.IdCardQualSettingActivity"));
        Activity quality = device.top();
        device.tap("img_btn_card_front");
        device.tap("img_btn_card_reverse");
        // the capture screen's answers, as it gives them on a passed check
        Intent capture = new Intent(quality, MPIDCardQualDetectActivity.class);
        shadowOf(quality).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("cardflag", 1));
        device.idle(5000);
        assertSame(quality, device.top());

        shadowOf(quality).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("cardflag", -1));
        device.idle(2000);
        assertSame(quality, device.top());
        device.idle(1000);
        assertNull(device.top());
    }
}
