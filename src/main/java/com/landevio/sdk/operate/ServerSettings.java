/*
 * Reads the server IP, port and a library name from the private "multiface" preferences, each
 * falling back to a fixed default when nothing is stored under its key.
 */
package com.landevio.sdk.operate;

import android.content.Context;
import android.content.SharedPreferences;

public class ServerSettings {

	/**
	 * 获得服务器IP地址
	 */
	public static String getServerIp(Context context) {
		SharedPreferences sp = context.getSharedPreferences("multiface",
				Context.MODE_PRIVATE);
		return sp.getString("sp_key_ip", "10.2.33.22");
	}

	/**
	 * 获得服务器端口号
	 */
	public static String getServerPort(Context context) {
		SharedPreferences sp = context.getSharedPreferences("multiface",
				Context.MODE_PRIVATE);
		return sp.getString("sp_key_port", "7071");
	}

	public static String getLibName(Context context) {
		SharedPreferences sp = context.getSharedPreferences("multiface",
				Context.MODE_PRIVATE);
		return sp.getString("sp_key_lib_name", "classes5");
	}
}
