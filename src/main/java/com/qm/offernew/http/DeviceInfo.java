/*
 * Builds, once at init, the query string that requests begin with. It is made from the app and
 * user ids, the ANDROID_ID, and screen and build details.
 */
package com.qm.offernew.http;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 设备与用户信息，每个请求都带上的公共参数
 */
public final class DeviceInfo {

	public static String imei; // 设备号 (ANDROID_ID)

	/**
	 * Empty until init runs, so requests made before then carry no common parameters.
	 */
	private static String commonParams = "";

	public static void init(Context context, String appId, String userId) {
		imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		ScreenInfo screen = new ScreenInfo(context);
		// Values are joined as given, for example app_id=A&user_id=U&imei=..., always ending in
		// sdk_version=3.2.0.
		commonParams = "app_id=" + appId + "&user_id=" + userId + "&imei=" + imei
				+ "&model=" + Build.MODEL + "&os_version=" + Build.VERSION.RELEASE
				+ "&density=" + screen.getDensityDpi() + "&screen_layout=" + screen.getScreenLayout()
				+ "&sdk_version=3.2.0";
	}

	public static String getCommonParams() {
		return commonParams;
	}
}
