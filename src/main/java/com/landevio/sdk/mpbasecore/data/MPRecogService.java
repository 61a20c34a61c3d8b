package com.landevio.sdk.mpbasecore.data;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.landevio.sdk.mpbasecore.api.HttpUploader;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mpbasecore.util.SdkUtils;

import java.util.List;

/**
 * 核身记录上传服务
 */
public class MPRecogService extends Service {

    private String serverUrl;
    private RecogRequest recogRequest;
    /**
     * Static so it is shared by every UploadTask in the process; it is the only guard against two
     * uploads overlapping.
     */
    private static boolean uploading = false;

    /**
     * 异步线程，将本地核身dabase的数据上传
     */
    private class UploadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            return uploadRecords(voids);
        }

        protected Void uploadRecords(Void... voids) {
            if (SdkUtils.isUrlReachable(serverUrl)) {
                // The flag is checked here but set only inside the loop, so two tasks can both
                // pass this check before either sets it.
                if (uploading) {
                    return null;
                }
                //读取cursor表，发送到服务器
                List<CaptureRecord> captureRecords = MPDataProvider.
                        queryRecords(getApplicationContext(), null, null);

                if (captureRecords.size() == 0) {
                    return null;
                }

                // A record is deleted only when the server answers code "000"; failed records stay
                // for the next run.
                for (CaptureRecord record : captureRecords) {
                    uploading = true;
                    recogRequest.record = record;
                    if ("000".equals(HttpUploader.upload(recogRequest).code)) {
                        MPDataProvider.deleteByUserId(getApplicationContext(), record.userId);
                    }
                }
                // Not reset if send throws, so the flag stays true until onDestroy clears it.
                uploading = false;
            }

            return null;
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Clears the flag so the next service start can upload again.
        uploading = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Rebuilt on every start, so changes to the stored host or port take effect on the next
        // run.
        recogRequest = new RecogRequest();

        String host = MpUtils.getString(getApplicationContext(), "serverIp");
        if (TextUtils.isEmpty(host)) {
            host = "203.0.113.43";
        }
        String port = MpUtils.getString(getApplicationContext(), "serverPort");
        if (TextUtils.isEmpty(port)) {
            port = "1010";
        }

        recogRequest.host = host;
        recogRequest.port = port;
        recogRequest.packageName = getApplicationContext().getPackageName();
        recogRequest.deviceModel = "android " + Build.MODEL + " " + Build.VERSION.RELEASE;
        recogRequest.type = 19;

        // Only used for the reachability check; the request itself uses the separate host and
        // port.
        serverUrl = "http://" + host + ":" + port + "/home";

        new UploadTask().execute();

        // 每隔10分钟唤醒Receiver，进行识别记录文件上传
        final int uploadDelay = 1000 * 60 * 10;
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intentToWakeUp = new Intent(this, MPRecogReceiver.class);
        // Request code 0 with no flags reuses the same PendingIntent, so each start replaces the
        // pending alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intentToWakeUp, 0);
        // A one-shot alarm, re-armed on every start, so the chain keeps going only while the
        // service keeps being started.
        alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock
                .elapsedRealtime() + uploadDelay, pendingIntent);

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
