package com.landevio.sdk.mpbasecore.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.landevio.sdk.mpbasecore.util.Logger;

/**
 * Alarm广播，从系统闹钟事件触发，用于启动识别记录上传服务
 */
public class MPRecogReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("tag", "MPRecogReceiver ==> onReceive");
        // Starts MPRecogService on every alarm; the service re-arms the next alarm itself, so the
        // receiver only has to relay.
        context.startService(new Intent(context, MPRecogService.class));
    }
}
