package com.landevio.mpdetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.landevio.mpdetector.billhelper.MPBillhtlperActivity;
import com.landevio.mpdetector.facequality.FaceQualityDetectActivity;
import com.landevio.mpdetector.facesearch1vs1.MPFaceSearch1vs1Activity;
import com.landevio.mpdetector.facesearch1vsn.MPFaceSearch1vsNActivity;
import com.landevio.mpdetector.idcardocr2.IdCardOcrStartActivity;
import com.landevio.mpdetector.idcardquality.IdCardQualSettingActivity;
import com.landevio.mpdetector.introduce.MPIntroduceActivity;
import com.landevio.mpdetector.livedetect.LiveDetectStartHomeActivity;
import com.landevio.mpdetector.bankcardocr.BankCardDetectLocalActivity;
import com.landevio.mpdetector.citycardquality.CityCardQualSettingActivity;
import com.landevio.mpdetector.personverify.PersonVerifyActivity;
import com.landevio.mpdetector.sampletool.SampleActivity;
import com.landevio.mpdetector.ticketquality.TicketQualSettingActivity;
import com.landevio.mpdetector.videoqualitycheck.VideoQualSettingActivity;
import com.landevio.sdk.mpbasecore.data.MPRecogService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {
    private final Device device = new Device();

    private Activity home() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(Device.PACKAGE);
        assertTrue(device.start(launcher) instanceof MPStartActivity);
        device.idle(2000);
        return device.top();
    }

    /** Taps a grid item and checks the screen it opens, then goes back home. */
    private void opens(String grid, int position, Class<?> screen) {
        device.opened.clear();
        device.tapItem(grid, position);
        assertEquals(grid + ":" + position, screen, device.opened.get(0));
        while (!(device.top() instanceof MainActivity)) {
            device.back();
        }
    }

    @Test
    public void launcherShowsSplashThenHomeWhichStartsTheUploadService() {
        assertTrue(home() instanceof MainActivity);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MPRecogService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void everyGridItemOpensItsScreen() {
        home();
        Class<?>[] algorithms = {FaceQualityDetectActivity.class, MPFaceSearch1vs1Activity.class,
                MPFaceSearch1vsNActivity.class, LiveDetectStartHomeActivity.class, IdCardQualSettingActivity.class,
                IdCardOcrStartActivity.class, BankCardDetectLocalActivity.class, CityCardQualSettingActivity.class,
                TicketQualSettingActivity.class, VideoQualSettingActivity.class};
        // item 0 asks for the camera first (next test); item 9's recording screen animates without end, which
        // the device's looper cannot idle past (the video tests cover that screen)
        for (int i = 1; i < algorithms.length - 1; i++) {
            opens("grid_algs", i, algorithms[i]);
        }
        opens("grid_case", 0, PersonVerifyActivity.class);
        opens("grid_case", 1, PersonVerifyActivity.class);
        opens("grid_case", 2, MPBillhtlperActivity.class);
        opens("grid_tools", 0, SampleActivity.class);
        opens("grid_other", 0, SampleActivity.class);
        device.tap("btn_setting");
        assertTrue(device.top() instanceof MPSettingActivity);
        device.back();
        device.tap("btn_contactus");
        assertTrue(device.top() instanceof MPContactUsActivity);
    }

    @Test
    public void faceCaptureItemAsksForTheCameraThenEndsAtTheLicenceRefusal() {
        home();
        device.tapItem("grid_algs", 0);
        assertTrue(device.top() instanceof MainActivity);
        device.tapItem("grid_algs", 0);
        assertTrue(device.newToasts().contains("Algorithm init fail!"));
        assertTrue(device.top() instanceof MainActivity);
    }

    @Test
    public void productItemShowsTheProductPage() {
        home();
        device.tapItem("grid_product", 0);
        assertTrue(device.top() instanceof MPIntroduceActivity);
        WebView page = (WebView) device.view("webView");
        assertEquals("http://203.0.113.42:8088", shadowOf(page).getLastLoadedUrl());
    }
}
