/*
 * Turns broadcasts from the calling app into manager calls: a click report, a download, a point
 * query or a cloud list load. Other actions are ignored.
 */
package com.valneno.pointwall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 调用方的广播：取数据、点击、下载、查询积分
 */
final class WallActionReceiver extends BroadcastReceiver {
	final PointWallManager manager;

	WallActionReceiver(PointWallManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Only the click and download actions use the ad id.
		String adId = intent.getStringExtra("ad_id");
		if ("qm_ad_click".equals(action)) {
			manager.reportClick(adId);
		} else if ("qm_ad_download".equals(action)) {
			manager.handleDownload(adId);
		} else if ("qm_ad_jfq_point".equals(action)) {
			manager.queryPoints();
		} else if ("qm_ad_getdata".equals(action)) {
			manager.loadCloudList();
		}
	}
}
