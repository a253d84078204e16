/*
 * Drives the wall past a download: the reports and the experience service that follow an install,
 * the time counted while the wall is paused, a download cut by connectivity changes and resumed,
 * and a buffered random-access file written across its buffer. Each test uses WallFixture's
 * per-test user, server and helpers, and waits with Device.await on this user's request counts or
 * on the recorded page calls.
 */
package com.valneno.pointwall;

import static com.qm.offernew.Device.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ads.tracking.PrefsStore;
import com.qm.offernew.Device;
import com.qm.offernew.http.PendingDownloads;
import com.valneno.pointwall.update.BufferedRandomAccessFile;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.Random;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** After a download: the install, the experience of the app, a download resumed. */
@RunWith(RobolectricTestRunner.class)
public class ExperienceTest extends WallFixture {

	/**
	 * Downloads ad 103, waits for the install screen, then installs the package and broadcasts
	 * ACTION_PACKAGE_ADDED for it as the system would; the returned main component lets a test
	 * name the game in the recent tasks.
	 */
	private ComponentName downloadAndInstallWordGame() throws Exception {
		open();
		bridge().download(ad("103"));
		awaitInstaller();
		ComponentName main = Device.installApp("com.example.wordgame", "WordGame");
		Device.deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.wordgame")));
		return main;
	}

	@Test
	public void anInstalledWallAdIsReportedAndItsExperienceStarted() throws Exception {
		downloadAndInstallWordGame();
		await("the install report", () -> count("/clickedandroid/installed", "ad_id", "103") == 1
				&& count("/clickedandroid/pakagemodify", "action", Intent.ACTION_PACKAGE_ADDED) == 1);
		assertTrue(ShadowToast.showedToast("打开并体验3秒即可获得积分"));
		// The install must start AppStartListenService with ad 103 as JSON in its student_id
		// extra, its timeneed matching the 3 seconds the toast asks for.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(AppStartListenService.class.getName(), service.getComponent().getClassName());
		JSONObject ad = new JSONObject(service.getStringExtra("student_id"));
		assertEquals("103", ad.getString("adid"));
		assertEquals("3", ad.getString("timeneed"));

		Device.deliver(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.wordgame")));
		await("the removal report", () -> count("/clickedandroid/pakagemodify", "action", Intent.ACTION_PACKAGE_REMOVED) == 1);
	}

	@Test
	public void timeInFrontIsCountedThenTheActivationReportedAndToldOnTheWall() throws Exception {
		ComponentName main = downloadAndInstallWordGame();
		Intent start = shadowOf(app).getNextStartedService();
		// The service is built from the very intent the install started; the later commands reuse
		// that intent with start ids 2 and 3.
		ServiceController<AppStartListenService> service = Robolectric.buildService(AppStartListenService.class, start)
				.create().startCommand(0, 1);
		// Pausing the wall and letting 2 s pass on the main looper models time spent away from it;
		// at 2 of the 3 seconds, with no recent task naming the game yet, the toast must say the
		// time is not yet enough.
		wallController.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		wallController.resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("广告体验时间不足,请继续体验以获得积分", ShadowToast.getTextOfLatestToast());

		// With the game's main component as the recent task and another 1 s away, the toast must
		// change to the one naming WordGame.
		ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
		task.baseIntent = new Intent().setComponent(main);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setRecentTasks(Collections.singletonList(task));
		service.withIntent(start).startCommand(0, 2);
		wallController.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		wallController.resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("再体验一会儿，奖励马上就到哦「WordGame」", ShadowToast.getTextOfLatestToast());

		// The 3 s pause must bring the activation; the flash=2 list count is taken only then, so
		// the resume can be shown to add exactly one refresh.
		service.withIntent(start).startCommand(0, 3);
		wallController.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		await("the activation", () -> count("/clickedandroid/actived", "ad_id", "103") == 1);
		int lists = count("/wall/adlist", "flash", "2");
		wallController.resume();
		await("the refreshed list", () -> count("/wall/adlist", "flash", "2") == lists + 1);
		assertEquals(120, server.balance(user), 0);
	}

	@Test
	public void aDownloadCutByTheNetworkResumesWhenItReturns() throws Exception {
		// Counted from here because the server keeps every request of earlier tests in this JVM.
		int requests = server.requests("/apk/fruitfarm.apk").size();
		open();
		bridge().download(ad("101"));
		await("the progress", () -> calls().contains("javascript:downloadStatus("));
		network(false);
		await("the pending download", () -> PendingDownloads.pendingDownloads.size() == 1);
		network(true);
		int shown = page.loaded.size();
		await("the resumed progress", () -> page.loaded.subList(shown, page.loaded.size()).toString().contains("downloadStatus("));
		// Set to -1 so the wait below can tell that the download has stored a positive rate again
		// by the time of the second cut.
		PrefsStore download = new PrefsStore(app, "download");
		download.putInt("FruitFarmrate", -1);
		network(false);
		await("the second cut", () -> download.getInt("FruitFarmrate") > 0);
		assertEquals(1, PendingDownloads.pendingDownloads.size());
		network(true);
		// Asking again while the download is pending must be refused with a toast rather than
		// start a second download.
		bridge().download(ad("101"));
		assertTrue(ShadowToast.showedToast("该应用已存在于下载列表"));
		Intent installer = awaitInstaller();
		assertArrayEquals(server.file(server.ad("101").getString("download_url")),
				Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
		assertTrue(PendingDownloads.pendingDownloads.isEmpty());
		assertEquals(6, server.requests("/apk/fruitfarm.apk").size() - requests);
	}

	@Test
	public void bufferedFileWritesAcrossItsBufferAndReadsBack() throws Exception {
		byte[] expected = new byte[150000];
		new Random(1).nextBytes(expected);
		File file = File.createTempFile("buffered", ".bin");
		BufferedRandomAccessFile out = new BufferedRandomAccessFile(file, "rw");
		for (int at = 0; at < expected.length; at += 1000) {
			out.write(expected, at, Math.min(1000, expected.length - at));
		}
		out.close();
		// The rewrite covers offsets 70000 to 149999, ending at the file's end, and the fixed
		// seeds make both data sets repeatable.
		byte[] rewritten = new byte[80000];
		new Random(2).nextBytes(rewritten);
		System.arraycopy(rewritten, 0, expected, 70000, rewritten.length);
		BufferedRandomAccessFile again = new BufferedRandomAccessFile(file, "rw");
		again.seek(70000);
		again.write(rewritten);
		byte[] read = new byte[expected.length];
		again.seek(0);
		// Reading back in the same open file checks that buffered writes are seen before close;
		// the last assert checks that they reached the disk.
		again.readFully(read);
		again.close();
		assertArrayEquals(expected, read);
		assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
	}
}
