/*
 * Checks the SDK calls an app makes for itself: SdkInitializer with given, cached or missing ids,
 * PointWallManager's cloud list, clicks, downloads, point queries and install reports, and
 * PackageHelper's list of installed packages. The manager reports to a main-looper Handler whose
 * messages are copied into a list and looked up by their what code; the manager singleton and the
 * static custom ad list are reset before each test.
 */
package com.valneno.pointwall;

import static com.qm.offernew.Device.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ads.tracking.PackageHelper;
import com.qm.lo.inter.DataRequestCallback;
import com.qm.lo.utils.CustomAdBean;
import com.qm.offernew.Device;
import com.qm.offernew.http.DeviceInfo;
import com.qm.pw.PyS;
import com.valneno.pointwall.update.AppDirs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The SDK's calls for an app of its own: SdkInitializer, PointWallManager and PackageHelper. */
@RunWith(RobolectricTestRunner.class)
public class SdkTest extends WallFixture {
	private final List<Message> messages = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message message) {
			// Copied with Message.obtain because the looper recycles the original once
			// handleMessage returns.
			messages.add(Message.obtain(message));
		}
	};

	@Before
	public void forgetTheManager() {
		// Clearing the singleton makes getInstance build a new manager with this test's ids;
		// customList is static and would otherwise keep the last test's ads.
		PointWallManager.instance = null;
		AppStartListenService.customList.clear();
	}

	private Bundle ids(String appId, String appSec) {
		Bundle ids = new Bundle();
		ids.putString("appId", appId);
		ids.putString("appSec", appSec);
		ids.putString("userId", user);
		return ids;
	}

	/**
	 * Builds the manager, asks for the cloud list with the qm_ad_getdata broadcast and waits for a
	 * message with what 9 or 10; the wrong-secret case below finds its error text in 10.
	 */
	private PointWallManager manager(String appId, String appSec) throws Exception {
		PointWallManager manager = PointWallManager.getInstance(app, handler, ids(appId, appSec));
		app.sendBroadcast(new Intent("qm_ad_getdata"));
		await("the cloud list", () -> message(9) != null || message(10) != null);
		return manager;
	}

	private Message message(int what) {
		for (Message message : messages) {
			if (message.what == what) {
				return message;
			}
		}
		return null;
	}

	/**
	 * Idling the main looper lets the registered receiver handle the broadcast before the caller
	 * checks its effects.
	 */
	private void send(String action, String adId) {
		app.sendBroadcast(new Intent(action).putExtra("ad_id", adId));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void sdkInitializerTakesGivenOrCachedIdsAndRefusesNone() throws Exception {
		SdkInitializer initializer = new SdkInitializer(app);
		// An empty Bundle here must give the missing-id toast and start no service.
		initializer.init(notifier, new Bundle());
		assertTrue(ShadowToast.showedToast("未获取到appid、appsec,请确认输入正确"));
		assertNull(shadowOf(app).getNextStartedService());

		initializer.init(notifier, ids("YOUR_APP_ID", "YOUR_APP_SECRET"));
		assertEquals(PyS.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertSame(notifier, ShowActivity.qumiNotifier);
		assertTrue(DeviceInfo.getCommonParams().startsWith("app_id=YOUR_APP_ID&user_id=" + user));

		// After QSdkManager.init with the offer ids an empty Bundle is accepted, yet the asserts
		// expect the secret and app id of the earlier init call and an empty user id.
		QSdkManager.init(app, "YOUR_OFFER_APP_ID", "YOUR_OFFER_APP_SECRET");
		initializer.init(notifier, new Bundle());
		assertEquals(PyS.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals("YOUR_APP_SECRET", QSdkManager.myappkey);
		assertTrue(DeviceInfo.getCommonParams().startsWith("app_id=YOUR_APP_ID&user_id=&"));
	}

	@Test
	public void cloudListIsLoadedOrItsErrorTold() throws Exception {
		PointWallManager manager = manager("YOUR_OFFER_APP_ID", "YOUR_OFFER_APP_SECRET");
		assertEquals(2, AppStartListenService.customList.size());
		assertEquals("NoteBook", AppStartListenService.customList.get(0).getAd_subject());
		List<Object> told = new ArrayList<Object>();
		manager.setCallback(new DataRequestCallback() {
			public void onSuccess(List<CustomAdBean> list) {
				told.add(list);
			}

			public void onFailed(String error) {
				told.add(error);
			}
		});
		// notifySuccess must pass the shared customList itself and notifyFailed its text, in call
		// order.
		manager.notifySuccess();
		manager.notifyFailed("busy");
		assertEquals(Arrays.asList(AppStartListenService.customList, "busy"), told);

		manager.release();
		assertTrue(shadowOf(app).getRegisteredReceivers().stream()
				.noneMatch(receiver -> receiver.getBroadcastReceiver() instanceof PackageAddedReceiver));
		// The old messages are cleared so that message(10) finds only the failure of the
		// wrong-secret manager.
		messages.clear();
		manager("YOUR_OFFER_APP_ID", "not-the-secret");
		assertEquals("数据校验失败", message(10).obj);
	}

	@Test
	public void cloudAdClicksAndDownloadsInEachBranch() throws Exception {
		manager("YOUR_OFFER_APP_ID", "YOUR_OFFER_APP_SECRET");
		send("qm_ad_click", "201");
		await("the click", () -> count("/cloud/stat/clicked", "track_id", "t201") == 1);

		// Two requests in a row must have sent a message with what 5 before the file is installed
		// from the diy folder under the ad's subject.
		send("qm_ad_download", "201");
		send("qm_ad_download", "201");
		assertTrue(message(5) != null);
		Intent installer = awaitInstaller();
		File apk = new File(AppDirs.getDiyDir(app) + "NoteBook");
		assertEquals(Uri.fromFile(apk), installer.getData());
		assertArrayEquals(server.file(server.ad("201").getString("download_url")), Files.readAllBytes(apk.toPath()));
		// The notification id is the ad id, 201.
		Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(201);
		assertEquals("下载完成 NoteBook", done.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

		// With the file saved, a new request must open it for install rather than download it
		// again; once the package is installed it must launch the app and report the activation
		// and the step.
		send("qm_ad_download", "201");
		assertEquals(Uri.fromFile(apk), shadowOf(app).getNextStartedActivity().getData());

		Device.installApp("com.example.notebook", "NoteBook");
		send("qm_ad_download", "201");
		assertEquals("com.example.notebook", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		await("the activation and its step", () -> count("/cloud/stat/actived", "ad_id", "201") == 1
				&& count("/point/setstep", "ad_id", "201") == 1);
	}

	@Test
	public void pointQueryConfirmsTheAwardAndTellsTheCallback() throws Exception {
		PointWallManager manager = manager("YOUR_OFFER_APP_ID", "YOUR_OFFER_APP_SECRET");
		List<String> points = new CopyOnWriteArrayList<String>();
		// The lambda records each point value the manager reports.
		manager.mPointCallback = points::add;
		// Activating ad 101 directly gives this user an award on the server, which the jfq_point
		// broadcast must fetch, report as 50 and confirm with one awardpoint request.
		PackageHelper.startActivate(handler, "101", "t101", "com.example.fruitfarm", "FruitFarm", "5", app);
		await("the activation", () -> count("/clickedandroid/actived", "ad_id", "101") == 1);
		send("qm_ad_jfq_point", null);
		await("the award", () -> points.contains("50"));
		assertEquals(1, count("/point/awardpoint", "user_id", user));

		manager.release();
		// An app id the server does not know gets the not-registered error text in message 6.
		manager("not-an-app", "YOUR_OFFER_APP_SECRET");
		send("qm_ad_jfq_point", null);
		await("the error", () -> message(6) != null);
		assertEquals("应用未注册", message(6).obj);
	}

	@Test
	public void installOfACloudAdIsReported() throws Exception {
		manager("YOUR_OFFER_APP_ID", "YOUR_OFFER_APP_SECRET");
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.ledger")));
		await("the install report", () -> count("/cloud/stat/installed", "track_id", "t202") == 1);
	}

	@Test
	public void installedPackagesAreListedWithTheirLabels() {
		Device.installApp("com.example.notebook", "NoteBook");
		// Entries have the form package|label and are joined by commas.
		List<String> entries = Arrays.asList(PackageHelper.getInstalledPackagesList(app).split(","));
		assertTrue(entries.toString(), entries.contains("com.example.notebook|NoteBook"));
		assertTrue(entries.toString(), entries.contains("com.qm.offernew|offernew"));
	}
}
