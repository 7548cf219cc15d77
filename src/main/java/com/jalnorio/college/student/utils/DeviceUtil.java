/*
 * Returns the device's ANDROID_ID string from secure settings as its identifier.
 */
package com.jalnorio.college.student.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备标识
 */
public class DeviceUtil {

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
