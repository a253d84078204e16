/*
 * Background task queued by PointWallManager.launchApp that waits three seconds, then reports the
 * ad and track ids through an encrypted request.
 */
package com.valneno.pointwall;

import com.qm.offernew.http.DeviceInfo;
import com.qm.offernew.http.HttpUtil;

final class StepReporter implements Runnable {
	final PointWallManager manager;
	private final String adId;
	private final String trackId;

	StepReporter(PointWallManager manager, String adId, String trackId) {
		this.manager = manager;
		this.adId = adId;
		this.trackId = trackId;
	}

	@Override
	public void run() {

		try {
			Thread.sleep(3000L);
		} catch (InterruptedException e) {
			// An interrupt only cuts the wait short, and the report is still sent.
			e.printStackTrace();
		}

		String stepUrl = "http://wx.mob.adservice.example/index.php/androidwall/point/setstep?";
		String stepParams = DeviceInfo.getCommonParams() + "&ad_id=" + this.adId
				+ "&track_id=" + this.trackId + "&from=wallboard&";
		HttpUtil.requestEncrypted(stepUrl, stepParams, true);
	}
}
