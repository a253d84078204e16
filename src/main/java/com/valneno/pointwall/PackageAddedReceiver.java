/*
 * On an install broadcast, looks up the installed package among the cloud ads in
 * AppStartListenService.customList. It then reports the install with that ad's ids.
 */
package com.valneno.pointwall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qm.lo.utils.CustomAdBean;

/**
 * 云端广告的应用安装后上报
 */
final class PackageAddedReceiver extends BroadcastReceiver {
	final PointWallManager manager;

	PackageAddedReceiver(PointWallManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String packageName = intent.getData().getSchemeSpecificPart();
		for (CustomAdBean bean : AppStartListenService.customList) {
			if (packageName.equals(bean.getPackage_name())) {
				manager.reportInstalled(bean.getAd_id(), bean.getTrack_id());
				// Only the first matching ad is reported.
				break;
			}
		}
	}
}
