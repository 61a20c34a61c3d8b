/*
 * Writes and reads strings in the private "mp_rvsp" SharedPreferences file, so both helpers share
 * one store.
 */
package com.landevio.sdk.ext.personverify;

import android.content.Context;
import android.content.SharedPreferences;

public class SpHelper {
    public static boolean putString2(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("mp_rvsp", Context.MODE_PRIVATE);
        // commit writes at once and returns whether the write succeeded.
        boolean result = sp.edit().putString(key, value).commit();
        return result;
	}
    public static String getString2(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("mp_rvsp", Context.MODE_PRIVATE);
        // A key that was never stored reads back as an empty string.
        String result = sp.getString(key, "");
        return result;
	}
}
