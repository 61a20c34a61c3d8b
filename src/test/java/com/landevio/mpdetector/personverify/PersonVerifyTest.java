package com.landevio.mpdetector.personverify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.landevio.mpdetector.Device;
import com.landevio.mpdetector.R;
import com.landevio.sdk.ext.MPBankCardVerifyAcitivity;
import com.landevio.sdk.ext.MPFaceIdCardVerifyActivity;
import com.landevio.sdk.ext.MPIdCardGuidOcrActivity;
import com.landevio.sdk.ext.MPLiveSilentDetectActivity;
import com.landevio.sdk.ext.personverify.PersonVerifyResult;
import com.landevio.sdk.mpbasecore.util.MpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PersonVerifyTest {
    private final Device device = new Device();
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        MpUtils.saveString(RuntimeEnvironment.getApplication(), "serverIpPort", "127.0.0.1:" + server.port());
        MpUtils.saveString(RuntimeEnvironment.getApplication(), "Apikey", "key-1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private String text(String id) {
        return ((TextView) device.view(id)).getText().toString();
    }

    @Test
    public void stepsInTheirShownOrderRunUntilTheFirstEngineRefusesItsLicence() {
        device.start(Device.intentFor(".personverify.PersonVerifyActivity").putExtra("typeApp", "personVerify"));
        device.tap("btnStart");
        assertEquals(MPIdCardGuidOcrActivity.class, device.opened.get(1));
        assertTrue(device.newToasts().contains("Algorithm init fail!"));
        assertNull(device.top());
    }

    private static String next(Activity screen) {
        Intent started = shadowOf(screen).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void stepsGoOnToTheResultScreenAfterTheScreenWasRecreatedDuringAStep() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<PersonVerifyActivity> controller = Robolectric.buildActivity(PersonVerifyActivity.class,
                new Intent().putExtra("typeApp", "personVerify")).setup();
        controller.get().findViewById(R.id.btnStart).performClick();
        assertEquals(MPIdCardGuidOcrActivity.class.getName(), next(controller.get()));
        PersonVerifyActivity screen = controller.recreate().get(); // turned while the ID-card step ran
        shadowOf(screen).callOnActivityResult(259, Activity.RESULT_OK, new Intent().putExtra("cardmsg", ""));
        assertEquals(MPLiveSilentDetectActivity.class.getName(), next(screen));
        shadowOf(screen).callOnActivityResult(258, Activity.RESULT_OK, new Intent().putExtra("result",
                "{\"result\":0,\"imagepath\":\"\",\"imagelive01\":\"\",\"imagelive02\":\"\",\"imagelive03\":\"\"}"));
        assertEquals(MPBankCardVerifyAcitivity.class.getName(), next(screen));
        shadowOf(screen).callOnActivityResult(263, Activity.RESULT_OK, new Intent());
        assertEquals(PersonVerifyResultActivity.class.getName(), next(screen));
    }

    @Test
    public void faceAgainstIdCardScreenShowsBothPicturesAndReturnsTheServersSimilarity() {
        String face = new File("src/test/resources/faces/face1.png").getAbsolutePath();
        Activity screen = Robolectric.buildActivity(MPFaceIdCardVerifyActivity.class, new Intent()
                .putExtra("facePath", face).putExtra("IdcardPath", face)).setup().get();
        assertNotNull(((BitmapDrawable) ((ImageView) screen.findViewById(R.id.ivFaceSample)).getDrawable()).getBitmap());
        assertNotNull(((BitmapDrawable) ((ImageView) screen.findViewById(R.id.ivIdCardFront)).getDrawable()).getBitmap());

        device.settle();
        assertEquals(1.0f, shadowOf(screen).getResultIntent().getFloatExtra("similarity", -1), 0);
    }

    /** The result screen, behind the steps' licence checks: it posts the face and ID-card pictures and the bank
     * card's four elements to the recognition server that the app's server setting names. */
    @Test
    public void resultScreenShowsTheServersChecks() {
        PersonVerifyResult steps = new PersonVerifyResult();
        steps.liveImage1Path = new File("src/test/resources/faces/face1.png").getAbsolutePath();
        steps.idCardFrontPath = steps.liveImage1Path;
        steps.bankCardCutPath = new File("src/test/resources/cards/card.png").getAbsolutePath();
        steps.idCardMessage = "{\"idcard_info\":{\"front_info\":{\"name\":\"张三\",\"id_number\":\"110101199001011234\"}}}";
        steps.bankCardInfo = "{\"cardnumber\":\"6222000000000000\"}";
        device.start(Device.intentFor(".personverify.PersonVerifyResultActivity").putExtra("personVerifyResult", steps));

        assertEquals("100", text("tvSimilary"));
        assertEquals("人证合一验证通过", text("tvSimilaryResult"));
        assertEquals("审核不通过", text("tvBankCardVerifyRes"));
        assertEquals("张三", text("tvResName"));
    }
}
