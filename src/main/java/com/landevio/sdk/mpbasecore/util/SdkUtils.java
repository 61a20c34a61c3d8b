/*
 * Formats the current time and probes whether a URL answers with HTTP 200.
 */
package com.landevio.sdk.mpbasecore.util;

import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class SdkUtils {

	private static HostnameVerifier hostnameVerifier = null;
	private static SSLSocketFactory sslSocketFactory = null;

	/**
	 * 功能描述：格式化输出日期
	 * 
	 * @param format
	 *            ,时间格式，默认：yyyy-MM-dd-HH-mm-ss
	 * @return 返回字符型日期时间
	 */
	public static String formatCurrentTime(String format) {
		// A null or empty format falls back to the default pattern; a new SimpleDateFormat per
		// call uses the default locale and time zone, and an invalid pattern throws
		// IllegalArgumentException.
		if (TextUtils.isEmpty(format)) {
			format = "yyyy-MM-dd-HH-mm-ss";
		}
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}

	/**
	 * 功能描述：返回地址是否可用
	 */
	public static boolean isUrlReachable(String urlstr) {
		boolean flag = false;
		URL url;
		HttpURLConnection urlconn = null;
		try {
			url = new URL(urlstr);
			urlconn = (HttpURLConnection) url.openConnection();
			urlconn.setConnectTimeout(5 * 1000);
			// 获取地址状态码，200代表该地址可以正常访问
			int state = urlconn.getResponseCode();
			// Only status 200 counts; any other code, a malformed URL or an IO error returns
			// false, and the connection is disconnected whenever one was opened.
			if (state == 200) {
				flag = true;
			}
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		} finally {
			if (urlconn != null) {
				urlconn.disconnect();
			}
		}
		return flag;
	}
}
