/*
 * Once a second, adds a second to an ad's count while its app is in the foreground. When the ad's
 * required time is reached, it starts the activation report. The count and the last ad's JSON live
 * in the qumiads preferences, which ShowActivity reads on resume. customList is static and shared
 * with PackageAddedReceiver.
 */
package com.valneno.pointwall;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.ads.tracking.PackageHelper;
import com.ads.tracking.PrefsStore;
import com.qm.lo.utils.CustomAdBean;
import com.valneno.pointwall.model.AdItem;
import com.valneno.pointwall.update.ActivationReporter;
import com.valneno.pointwall.update.AdParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 体验计时：统计广告应用在前台的秒数，够了就上报激活
 */
public class AppStartListenService extends Service {

	public static List<CustomAdBean> customList = new ArrayList<CustomAdBean>();

	private final Handler handler = new Handler();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A START_STICKY restart can deliver a null intent, hence the check.
		if (intent != null && intent.hasExtra("student_id")) {
			String adInfo = intent.getStringExtra("student_id");
			AdItem item = AdParser.parseAd(adInfo);
			PrefsStore ads = new PrefsStore(this, "qumiads");
			ads.putString("last", adInfo);
			// Each new start resets this ad's count to zero.
			ads.putInt(item.getPackageName() + "dur", 0);
			handler.removeCallbacksAndMessages(null); // 只为最近的广告计时
			handler.postDelayed(new ExperienceCounter(item), 1000L);
		}
		return START_STICKY;
	}

	final class ExperienceCounter implements Runnable {
		private final AdItem item;

		ExperienceCounter(AdItem item) {
			this.item = item;
		}

		@Override
		public void run() {
			String packageName = item.getPackageName();
			PrefsStore ads = new PrefsStore(AppStartListenService.this, "qumiads");
			int duration = ads.getInt(packageName + "dur");
			if (PackageHelper.isAppInForeground(AppStartListenService.this, packageName)) {
				ads.putInt(packageName + "dur", ++duration);
			}
			// For example, with a time need of 3, three foreground ticks give 1, 2 and 3, and the
			// third tick reports. Background ticks add nothing while polling goes on.
			if (duration >= item.getTimeNeed()) {
				item.setActive(true);
				new ActivationReporter(AppStartListenService.this, packageName).start();
			} else {
				handler.postDelayed(this, 1000L);
			}
		}
	}
}
