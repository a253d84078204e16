/*
 * Exercises the offer wall as its page would, calling JsBridge directly and reading the URLs the
 * WebView recorded: unpacking and updating the pages, listing ads, downloads with progress,
 * launching installed ads, awards, clicks and feedback, back-key navigation and load errors, zip
 * entries that escape their folder, and the refusal of a download started right after another.
 */
package com.valneno.pointwall;

import static com.qm.offernew.Device.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;

import adnetwork.AdNetworkServer;

import com.ads.tracking.PackageHelper;
import com.ads.tracking.PrefsStore;
import com.qm.offernew.Device;
import com.valneno.pointwall.update.AppDirs;
import com.valneno.pointwall.update.FileSaver;
import com.valneno.pointwall.update.ZipUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** What the offer wall does, the page's part played through its JavaScript bridge. */
@RunWith(RobolectricTestRunner.class)
public class WallTest extends WallFixture {

	@Test
	public void openUnzipsThePagesAndListsTheServersAds() throws Exception {
		open();
		assertTrue(new File(AppDirs.getPointwallDir(app) + "android/index.html").exists());
		// submitUrl must be the first URL loaded, and the server's ads must reach the page in a
		// later call.
		assertEquals(wall.submitUrl, page.loaded.get(0));
		assertTrue(calls().contains("\"ad_subject\":\"CityMap\""));
	}

	@Test
	public void anAwardIsToldToTheUserAndConfirmed() throws Exception {
		// Installed first so the download request is expected to launch and activate it; the
		// second open must confirm the award, toast 50 points and tell the notifier 0.0/50.0.
		Device.installApp("com.example.fruitfarm", "FruitFarm");
		open();
		bridge().download(ad("101"));
		await("the activation", () -> count("/clickedandroid/actived", "ad_id", "101") == 1);
		open();
		await("the confirmation", () -> count("/point/awardpoint", "user_id", user) == 1);
		assertTrue(ShadowToast.showedToast("恭喜您获得:50.0积分"));
		assertTrue(earned.contains("0.0/50.0"));
	}

	@Test
	public void downloadShowsProgressSavesTheFileAndInstalls() throws Exception {
		open();
		bridge().download(ad("103"));
		assertTrue(ShadowToast.showedToast("准备下载，请稍后"));
		Intent installer = awaitInstaller();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The file goes to the apk dir under the ad's name, WordGame.
		assertEquals(AppDirs.getApkDir(app) + "WordGame", installer.getData().getPath());
		assertArrayEquals(server.file(server.ad("103").getString("download_url")),
				Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
		// (?s) lets . cross newlines; the pattern needs a progress call for ad 103 with a value of
		// 1 to 99 and status 2, as in downloadStatus(47,103,2).
		assertTrue(calls().matches("(?s).*javascript:downloadStatus\\([1-9][0-9]?,103,2\\).*"));
		assertTrue(ShadowToast.showedToast("下载完成"));

		// Offline, a new download request must be refused with a toast.
		network(false);
		bridge().download(ad("102"));
		assertTrue(ShadowToast.showedToast("网络不可用"));
	}

	@Test
	public void openingAnInstalledAdLaunchesItAndCreditsItOnce() throws Exception {
		Device.installApp("com.example.fruitfarm", "FruitFarm");
		open();
		bridge().download(ad("101"));
		// Already installed, ad 101 must be launched, with balance 150 and status 4 at 100 passed
		// to the page and 150.0/50.0 to the notifier.
		assertEquals("com.example.fruitfarm", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		await("the new balance", () -> calls().contains("javascript:updatePoint(150)"));
		assertTrue(calls().contains("javascript:downloadStatus(100,101,4)"));
		await("earnedPoints", () -> earned.contains("150.0/50.0"));
		// A second activation reaches the server but the balance stays 150, so the points are
		// credited once.
		PackageHelper.startActivate(wall.handler, "101", "t101", "com.example.fruitfarm", "FruitFarm", "5", app);
		await("the second activation", () -> count("/clickedandroid/actived", "ad_id", "101") == 2);
		assertEquals(150, server.balance(user), 0);

		// A package without a launcher activity must still have ad 102 reported as activated.
		PackageInfo noLauncher = new PackageInfo();
		noLauncher.packageName = "com.example.citymap";
		shadowOf(app.getPackageManager()).installPackage(noLauncher);
		bridge().download(ad("102"));
		await("its activation", () -> count("/clickedandroid/actived", "ad_id", "102") == 1);
	}

	@Test
	public void clicksAndFeedbackReachTheServer() throws Exception {
		open();
		// The click must reach the server with track id t102 even with connectivity reported as
		// off.
		network(false);
		bridge().download(ad("102"));
		await("the click", () -> count("/clickedandroid/clicked", "track_id", "t102") == 1);
		bridge().feedback("城市地图", "积分没到账 three days", "qq 10001");
		await("the answer", () -> calls().endsWith("javascript:toIndex()]"));
		assertTrue(ShadowToast.showedToast("提交成功，即将返回"));
		Map<String, String> feedback = server.requests("/feedback/feedback").stream()
				.filter(r -> user.equals(r.get("user_id"))).findFirst().get();
		assertEquals("城市地图", feedback.get("feedback_type"));
		assertEquals("积分没到账 three days", feedback.get("feedback_content"));
		assertEquals("qq 10001", feedback.get("feedback_contact"));
	}

	@Test
	public void backKeyPageTagsErrorsAndSubmitLinks() throws Exception {
		open();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		bridge().setPage("#pagetwo");
		shadowOf(Looper.getMainLooper()).idle();
		// setPage on #pagetwo must move to page 2; back from there calls toIndex and returns to
		// page 1.
		assertEquals(2, wall.currentPage);
		wall.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(calls().endsWith("javascript:toIndex()]"));
		assertEquals(1, wall.currentPage);

		WebViewClient client = page.getWebViewClient();
		// The feedback page is reached by swapping index for feedback in submitUrl; its data must
		// reach the page, and back from it returns to the index.
		client.shouldOverrideUrlLoading(wall.webView, wall.submitUrl.replace("index", "feedback"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(calls().contains("javascript:feedbackData ({\"state\":\"success\""));
		wall.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(calls().endsWith("javascript:toIndex()]"));
		// A ?submit= link must be answered by loading submitUrl itself, and back on the index
		// finishes the activity.
		client.shouldOverrideUrlLoading(wall.webView, wall.submitUrl + "?submit=");
		assertEquals(wall.submitUrl, page.getLastLoadedUrl());
		wall.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(wall.isFinishing());

		// A connection error must swap the WebView for fallbackView.
		client.onReceivedError(wall.webView, WebViewClient.ERROR_CONNECT, "unreachable", wall.submitUrl);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, wall.fallbackView.getVisibility());
		assertEquals(View.GONE, wall.webView.getVisibility());
	}

	@Test
	public void pagesAreUpdatedFromTheServer() throws Exception {
		File pages = new File(AppDirs.getPointwallDir(app));
		assertFalse(new File(pages, "android").exists());
		PrefsStore times = new PrefsStore(app, "savedtime");
		int fetched = server.requests("/android01.zip").size();
		// With the system's assets the pages are not found, so open must download android01.zip;
		// the wait ends once lastunziptime is no longer 1111111111.
		ShowActivity.mAssetManager = Resources.getSystem().getAssets(); // a plug-in host without the pages
		open();
		await("the update", () -> times.getLong("lastunziptime") != 1111111111L);
		byte[] served = AdNetworkServer.wallPages();
		// The saved zip must equal the served bytes and be unpacked, with no android1.zip left,
		// after exactly one fetch.
		assertArrayEquals(served, Files.readAllBytes(new File(pages, "android.zip").toPath()));
		assertTrue(new File(pages, "android/feedback.html").exists());
		assertFalse(new File(pages, "android1.zip").exists());
		assertEquals(fetched + 1, server.requests("/android01.zip").size());

		// With the default assets again an open must keep the zip; moving lastunziptime 1300000
		// ms, about 21.7 minutes, into the past must make the next open fetch it again.
		ShowActivity.mAssetManager = null;
		open();
		assertArrayEquals(served, Files.readAllBytes(new File(pages, "android.zip").toPath()));
		times.putLong("lastunziptime", System.currentTimeMillis() - 1300000L);
		open();
		await("the next update", () -> server.requests("/android01.zip").size() == fetched + 2);
		// A save into the none folder must not produce the file.
		assertFalse(new FileSaver(app).saveStreamToFile("qumi/none/pointwall/", "android1.zip",
				new ByteArrayInputStream(served)).exists());
	}

	@Test
	public void zipEntriesOutsideTheFolderAreRefused() throws Exception {
		File dir = Files.createTempDirectory("zip").toFile();
		File zip = new File(dir, "pages.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// An entry named ../escaped.html would land beside the pages folder; unzip must throw
		// IOException and write nothing there.
		out.putNextEntry(new ZipEntry("../escaped.html"));
		out.write(1);
		out.close();
		new File(dir, "pages").mkdir();
		try {
			ZipUtil.unzip(zip, dir + "/pages/");
			fail("unzipped an entry outside its folder");
		} catch (IOException expected) {
		}
		assertFalse(new File(dir, "escaped.html").exists());
	}

	@Test
	public void aSecondDownloadWithinTenSecondsIsNotStarted() throws Exception {
		open();
		int before = server.requests("/apk/citymap.apk").size();
		bridge().download(ad("103"));
		// Asked right after ad 103, ad 102 must not be started, so citymap.apk is not requested.
		bridge().download(ad("102"));
		awaitInstaller();
		assertEquals(before, server.requests("/apk/citymap.apk").size());
	}
}
