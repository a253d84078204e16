package com.qm.offernew;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Plays the device's part: lets the app's background work finish, installs apps. */
public final class Device {

	/** Runs what background requests post to the main thread until done, or fails after 20 s. */
	public static void await(String what, Callable<Boolean> done) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			// Idles the main looper before each check, so results posted by background requests
			// reach the views.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				// Idles once more after success, so work posted along with the final result also
				// runs.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("timed out waiting for " + what);
	}

	/**
	 * Delivers a broadcast to the receivers the manifest declares for it, as the system does;
	 * Robolectric's own delivery leaves out a manifest filter's data scheme.
	 */
	public static void deliver(Intent intent) throws Exception {
		// A new receiver instance is made for each delivery, as the system does for manifest
		// receivers. Each runs on the calling thread.
		for (ResolveInfo receiver : RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(intent, 0)) {
			((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance())
					.onReceive(RuntimeEnvironment.getApplication(), intent);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Installs an app with a launcher activity, packageName + ".Main". */
	public static ComponentName installApp(String packageName, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.installPackage(info);
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		// The MAIN/LAUNCHER filter makes the app show up as launchable to launcher-intent queries.
		packages.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(main, launcher);
		return main;
	}
}
