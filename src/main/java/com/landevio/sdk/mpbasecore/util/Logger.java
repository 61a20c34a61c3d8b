/*
 * Writes Android log lines under the fixed tag "LandeVio", prefixing the caller's tag to the
 * message; only debug output can be switched off through enabled.
 */
package com.landevio.sdk.mpbasecore.util;

import android.util.Log;

public class Logger {

    public static boolean enabled = true;
	
	public static void debug(String tag, String msg){
		if(Logger.enabled){
			Log.d("LandeVio", tag + "->" + msg);
		}
	}
	
	public static void info(String tag, String msg){
		Log.i("LandeVio", tag + "->" + msg);
	}
	
	public static void warn(String tag, String msg){
		Log.w("LandeVio", tag + "->" + msg);
	}

	public static void error(String tag, String msg){
		Log.e("LandeVio", tag + "->" + msg);
	}
	
}
