/*
 * Wraps Android logging behind the static enabled flag, which starts false, so nothing is logged
 * until a caller sets it. Single-argument methods log under the fixed tag "mp4/sdk" and drop null
 * or empty messages, while the tag-taking methods pass messages through unchecked.
 */
package com.tg.sdk.codec.util;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {
    public static boolean enabled = false;

    public static void e(String log) {
        if (!enabled) return;
        if (TextUtils.isEmpty(log)) return;
        Log.e("mp4/sdk", log);
    }

    public static void w(String log) {
        if (!enabled) return;
        if (TextUtils.isEmpty(log)) return;
        Log.w("mp4/sdk", log);
    }

    public static void i(String log) {
        if (!enabled) return;
        if (TextUtils.isEmpty(log)) return;
        Log.i("mp4/sdk", log);
    }

    public static void d(String log) {
        if (!enabled) return;
        if (TextUtils.isEmpty(log)) return;
        Log.d("mp4/sdk", log);
    }

    public static void e(String tag, String log) {
        if (!enabled) return;
        Log.e(tag, log);
    }

    public static void e(String tag, Exception e) {
        if (!enabled) return;
        if (e == null) return;
        // String.valueOf makes a null exception message log as the text "null".
        Log.e(tag, String.valueOf(e.getMessage()));
    }

    public static void d(String tag, String log) {
        if (!enabled) return;
        Log.d(tag, log);
    }

    public static void i(String tag, String log) {
        if (!enabled) return;
        Log.i(tag, log);
    }

    public static void w(String tag, String log) {
        if (!enabled) return;
        Log.w(tag, log);
    }
}
