/*
 * Reports that a cloud ad's app was activated. It sends the common parameters plus the ad and
 * track ids as a signed request, on whatever thread calls run.
 */
package com.valneno.pointwall;

import com.qm.lo.utils.CustomAdBean;
import com.qm.offernew.http.DeviceInfo;
import com.qm.offernew.http.HttpUtil;

final class ActivationReportTask implements Runnable {
	final PointWallManager manager;
	private final CustomAdBean bean;

	ActivationReportTask(PointWallManager manager, CustomAdBean bean) {
		this.manager = manager;
		this.bean = bean;
	}

	@Override
	public void run() {
		String stepUrl = "http://apt.adservice.example/api/sdk/cloud/stat/actived?";
		String stepParams = DeviceInfo.getCommonParams() + "&ad_id=" + bean.getAd_id()
				+ "&track_id=" + bean.getTrack_id() + "&from=wallboard&";
		HttpUtil.requestSigned(stepUrl, stepParams);
	}
}
