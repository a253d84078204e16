/*
 * Background task that reports an installed ad to the cloud statistics endpoint, sending the ad
 * and track ids in a signed request tagged as from the wall board.
 */
package com.valneno.pointwall;

import com.qm.offernew.http.DeviceInfo;
import com.qm.offernew.http.HttpUtil;

final class InstalledReporter implements Runnable {
	final PointWallManager manager;
	private final String adId;
	private final String trackId;

	InstalledReporter(PointWallManager manager, String adId,
			String trackId) {
		this.manager = manager;
		this.adId = adId;
		this.trackId = trackId;
	}

	@Override
	public void run() {
		String stepUrl = "http://apt.adservice.example/api/sdk/cloud/stat/installed?";
		String stepParams = DeviceInfo.getCommonParams() + "&ad_id=" + this.adId
				+ "&track_id=" + this.trackId + "&from=wallboard&";
		HttpUtil.requestSigned(stepUrl, stepParams);
	}
}
