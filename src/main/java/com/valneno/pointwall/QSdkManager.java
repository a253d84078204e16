/*
 * Entry point for the host app: init stores the application context and secret and builds
 * DeviceInfo's common parameters, and the singleton forwards wall and point calls. init must run
 * before getcookie or savecookie, whose PrefsStore needs the stored context. initOfferAd must run
 * before showpoints, spendPoints or awardPoints, which use the PointsManager it creates.
 */
package com.valneno.pointwall;

import android.content.Context;

import com.ads.tracking.PrefsStore;
import com.qm.lo.inter.QEarnNotifier;
import com.qm.offernew.http.DeviceInfo;
import com.qm.offernew.http.PointsManager;

/**
 * SDK入口：初始化应用id、积分墙和积分操作
 */
public final class QSdkManager {

	public static String andatastr; // 最近一次的广告列表

	public static boolean dcflg = false;

	public static String myappkey = ""; // 签名请求的密钥：应用密钥

	private static QSdkManager sdkInstance;

	private static Context context;

	private PointsManager pointsManager;

	public static void init(Context ctx, String appId, String appSec) {
		// The short form passes an empty user id into the common parameters.
		init(ctx, appId, appSec, "", "");
	}

	public static void init(Context ctx, String appId, String appSec, String reserved, String userId) {
		context = ctx.getApplicationContext();
		myappkey = appSec;
		DeviceInfo.init(ctx, appId, userId);
	}

	public static QSdkManager getsdkInstance(Context ctx) {
		// The context argument is not used.
		return getsdkInstance();
	}

	public static synchronized QSdkManager getsdkInstance() {
		if (sdkInstance == null) {
			sdkInstance = new QSdkManager();
		}
		return sdkInstance;
	}

	public final void initOfferAd(Context ctx) {
		pointsManager = new PointsManager(ctx);
	}

	public final void setListener(QEarnNotifier notifier) {
		// Stored in a static field of ShowActivity, so one notifier is shared by every wall page
		// and replaced on each call.
		ShowActivity.qumiNotifier = notifier;
	}

	public final void showOffers(QEarnNotifier notifier) {
		setListener(notifier);
		PointsManager.showWall(notifier);
	}

	public final void showpoints(QEarnNotifier notifier) {
		pointsManager.showpoints(notifier);
	}

	public final void spendPoints(QEarnNotifier notifier, float points) {
		pointsManager.spendPoints(notifier, points);
	}

	public final void awardPoints(QEarnNotifier notifier, float points) {
		pointsManager.awardPoints(notifier, points);
	}

	public static String getcookie(String prefsName, String key) {
		return new PrefsStore(context, prefsName).getValue(key);
	}

	public static void savecookie(String prefsName, String key, String value) {
		new PrefsStore(context, prefsName).putString(key, value);
	}
}
