package com.landevio.sdk.mpbasecore.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.landevio.sdk.mpbasecore.util.MpUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RecordUploadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        MpUtils.saveString(app, "serverIp", "127.0.0.1");
        MpUtils.saveString(app, "serverPort", String.valueOf(server.port()));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static CaptureRecord record(String userId, String algType, byte[] image) {
        CaptureRecord record = new CaptureRecord();
        record.userId = userId;
        record.algType = algType;
        record.resultCode = "0";
        record.captureTime = "2026-12-14-10-00-00";
        record.detectResult = "qual_ok";
        record.imgData1 = image;
        return record;
    }

    /** Starts the upload service as the app does and waits for its upload task to end. */
    private void runUploadService() throws Exception {
        ExecutorService background = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ServiceController<MPRecogService> service = Robolectric.buildService(MPRecogService.class).create()
                .startCommand(0, 1);
        background.shutdown();
        assertTrue(background.awaitTermination(20, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
        service.destroy();
    }

    @Test
    public void storedRecordIsUploadedAndDeletedOnCode000() throws Exception {
        byte[] image = {1, 2, 3, 4};
        MPDataProvider.insertRecord(app, record("user-1", "face_qual", image));

        runUploadService();

        assertEquals(0, MPDataProvider.queryRecords(app, null, null).size());
        assertEquals(1, server.records().size());
        StubServer.Record sent = server.records().get(0);
        JSONObject json = new JSONObject(sent.json);
        assertEquals("face_qual", json.getString("algType"));
        assertEquals("2026-12-14-10-00-00", json.getString("captureTimeStr"));
        assertEquals("qual_ok", json.getString("detectResult"));
        assertEquals(app.getPackageName(), json.getString("packageName"));
        assertEquals(1, sent.images.size());
        assertArrayEquals(image, sent.images.get(0));
    }

    @Test
    public void recordStaysWhileServerIsDown() throws Exception {
        MPDataProvider.insertRecord(app, record("user-2", "silent_live", new byte[]{9}));
        server.stop();

        runUploadService();

        List<CaptureRecord> left = MPDataProvider.queryRecords(app, null, null);
        assertEquals(1, left.size());
        assertEquals("user-2", left.get(0).userId);
    }

    @Test
    public void alarmWakesReceiverWhichStartsServiceAgain() throws Exception {
        runUploadService();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        shadowOf(app).clearStartedServices();

        alarms.fireAlarm(alarm);
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(MPRecogService.class.getName(), started.getComponent().getClassName());
    }
}
