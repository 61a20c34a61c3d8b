/*
 * Keeps one shared instance that reads up to two device identifiers from the TelephonyManager,
 * trying dual-SIM methods by reflection. Callers obtain the instance with getInstance, call
 * loadDeviceIds, and then read getDeviceId and getDeviceId2.
 */
package com.kernal.lisence;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * 获取设备ID
 * @className： DeviceIdProvider 
 */
public class DeviceIdProvider {

	private final static String TAG = DeviceIdProvider.class.getSimpleName();

	private static DeviceIdProvider instance;
	/**
	 * Static, so loadDeviceIds uses the context passed to the most recent getInstance call.
	 */
	private static Context context;

	private String simSlot1 = "0";
	private String simSlot2 = "0";

	private String deviceId;
	private String deviceId2;

	private DeviceIdProvider() {

	}

	public static synchronized DeviceIdProvider getInstance(Context c) {
		if (instance == null)
			instance = new DeviceIdProvider();
		// The context is replaced on every call, even when the instance already exists.
		context = c;
		return instance;
	}

	/**
	 * Looks up a public method with one int parameter on the runtime TelephonyManager class and
	 * calls it with the slot. Any lookup or invocation failure becomes a DeviceIdException
	 * carrying the method name.
	 */
	private static String invokeTelephonyMethod(Context context, String methodName,int slot) throws DeviceIdException {

		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		Class<?> c;
		try {
			c = Class.forName(telephonyManager.getClass().getName());

			Method m = c.getMethod(methodName, int.class);

			Object result = m.invoke(telephonyManager, slot);

			return result != null ? result.toString() : null;

		} catch (Exception e) {
			throw new DeviceIdException(methodName);
		}	
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceId2() {
		return deviceId2;
	}

	public void loadDeviceIds() {

		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		// This single-SIM value stays in place unless one of the reflective calls below returns
		// and overwrites it.
		instance.deviceId = telephonyManager.getDeviceId();
		instance.deviceId2 = null;

		// 先尝试双卡接口，失败后再按卡槽调用getDeviceId
		try {

			instance.deviceId = invokeTelephonyMethod(context,"getDeviceIdGemini",0);
			instance.deviceId2 = invokeTelephonyMethod(context,"getDeviceIdGemini",1);

		} catch (DeviceIdException e) {
			// Reached when either Gemini call fails, including after slot 0 has already succeeded;
			// a failure here keeps whatever values are already set.
			try {

				instance.deviceId = invokeTelephonyMethod(context,"getDeviceId",0);
				instance.deviceId2 = invokeTelephonyMethod(context,"getDeviceId",1);

			} catch (DeviceIdException e2) {

			}
		}		
	}	

	private static class DeviceIdException extends Exception {
		public DeviceIdException(String detailMessage) {
			super(detailMessage);
		}
	}	
}
