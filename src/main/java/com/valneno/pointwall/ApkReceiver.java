/*
 * Handles package broadcasts. Every change is reported. For an added package that has an ad record
 * in the download preferences, a toast is posted and the experience service is started with the
 * ad's details as JSON.
 */
package com.valneno.pointwall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ads.tracking.ExecutorHolder;
import com.ads.tracking.PackageHelper;
import com.ads.tracking.PrefsStore;
import com.valneno.pointwall.update.ServiceLauncher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用安装、卸载：上报，积分墙广告安装后开始体验计时
 */
public class ApkReceiver extends BroadcastReceiver {
	String packageName;
	Context mContext;
	private final ToastHandler toastHandler = new ToastHandler(this);

	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		// For package broadcasts the data URI has the form package:<name>, so the scheme-specific
		// part is the package name.
		packageName = intent.getData().getSchemeSpecificPart();
		PackageHelper.reportPackageChange(intent.getAction(), packageName);
		if (!Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			return;
		}
		ExecutorHolder.executor.execute(new CompletedInstallReporter(this, context));
		PrefsStore download = new PrefsStore(context, "download");
		// Ad records are keyed by the package name plus a suffix: id, tips, name, track or time.
		String adId = download.getValue(packageName + "id");
		// Installs that did not come from the wall stop here, after the install report has been
		// queued.
		if (TextUtils.isEmpty(adId)) {
			return;
		}
		toastHandler.obtainMessage(0, download.getValue(packageName + "tips")).sendToTarget();
		try {
			JSONObject ad = new JSONObject();
			ad.put("adid", adId);
			ad.put("adname", download.getValue(packageName + "name"));
			ad.put("adpackagename", packageName);
			ad.put("adtrackid", download.getValue(packageName + "track"));
			ad.put("timeneed", download.getValue(packageName + "time"));
			ServiceLauncher.launch(context, ad.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
