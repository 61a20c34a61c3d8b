package com.tg.sdk.codec.util;

import android.os.Environment;

public class CacheConfig {
    private static final String cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/temp/tg/";

    /**
     * 30 days in ms: 30*24*60*60*1000 = 2,592,000,000, kept long by the L suffix.
     */
    private static long cacheExpiry = 30 * 24 * 60 * 60 * 1000L; // ms

    // true while the current time is before a fixed cutoff timestamp
    public static boolean isNotExpired() {
        long now = System.currentTimeMillis();
        return now < 1533052799000L;
    }
}
