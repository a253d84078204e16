/*
 * Sets up each test as an app would: the shared server, a user name unique to the test,
 * QSdkManager initialised for that user and the static state of earlier tests reset. Its helpers
 * open the wall, reach its bridge and recorded calls, count this user's requests, wait for the
 * install screen and switch connectivity.
 */
package com.valneno.pointwall;

import static com.qm.offernew.Device.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import adnetwork.AdNetworkServer;

import com.qm.lo.inter.QEarnNotifier;
import com.qm.offernew.http.AdLauncher;
import com.qm.offernew.http.PendingDownloads;
import com.qm.offernew.http.PointsManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** The SDK set up for a user of its own, as an app does, and the wall opened through it. */
public abstract class WallFixture {
	AdNetworkServer server;
	Application app;
	String user;
	ActivityController<ShowActivity> wallController;
	ShowActivity wall;
	RecordingWebView page;
	/**
	 * Copy-on-write so that awaits can read the list while it is being added to.
	 */
	final List<String> earned = new CopyOnWriteArrayList<String>();
	final QEarnNotifier notifier = new QEarnNotifier() {
		public void earnedPoints(float total, float points) {
			earned.add(total + "/" + points);
		}

		public void getPoints(float points) {
		}

		public void getPointsFailed(String reason) {
		}
	};

	@Before
	public void setUpSdk() throws Exception {
		server = AdNetworkServer.start();
		app = RuntimeEnvironment.getApplication();
		// The server's state and request log live as long as the JVM, so each test gets a user of
		// its own.
		user = getClass().getSimpleName() + System.nanoTime();
		QSdkManager.init(app, "YOUR_OFFER_APP_ID", "YOUR_OFFER_APP_SECRET", "", user);
		QSdkManager.getsdkInstance(app).initOfferAd(app);
		// Reset so that one test's asset host, network flag, pending downloads or last download
		// time carries into no other test.
		ShowActivity.mAssetManager = null;
		NetworkReceiver.networkAvailable = true;
		PendingDownloads.pendingDownloads.clear();
		ReflectionHelpers.setStaticField(AdLauncher.class, "lastDownloadTime", 0L);
	}

	/** Opens the wall as the demo's button does, and waits for its ad list. */
	void open() throws Exception {
		QSdkManager.getsdkInstance().showOffers(notifier);
		// showOffers must start ShowActivity; that intent is used to build the activity and take
		// it through create to resume.
		wallController = Robolectric.buildActivity(ShowActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		wall = wallController.get();
		page = Shadow.extract(wall.webView);
		await("the ad list", () -> calls().contains("anData({\"state\":\"success\""));
	}

	JsBridge bridge() {
		return (JsBridge) page.getJavascriptInterface("android");
	}

	String calls() {
		// All loaded URLs as one list string; a test checks the last call with endsWith on the
		// closing bracket.
		return page.loaded.toString();
	}

	String ad(String adId) throws Exception {
		return server.ad(adId).toString();
	}

	/** The requests of this test's user on a path ending in pathEnd with the given param. */
	int count(String pathEnd, String key, String value) {
		int found = 0;
		for (Map<String, String> request : server.requests(pathEnd)) {
			if (user.equals(request.get("user_id")) && value.equals(request.get(key))) {
				found++;
			}
		}
		return found;
	}

	Intent awaitInstaller() throws Exception {
		Intent[] started = new Intent[1];
		// Each poll takes the next started activity, so any that is not ACTION_VIEW is consumed
		// and skipped; the one-element array lets the lambda hand back the one found.
		await("the installer", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
				&& Intent.ACTION_VIEW.equals(started[0].getAction()));
		return started[0];
	}

	void network(boolean connected) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(connected ? info : null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
