/*
 * Fetches the awards waiting for this user with an encrypted request built from the common
 * parameters. It passes the raw answer to the manager's handleAwardResult.
 */
package com.valneno.pointwall;

import com.qm.offernew.http.DeviceInfo;
import com.qm.offernew.http.HttpUtil;

/**
 * 查询待领取的积分
 */
final class PointQueryTask implements Runnable {
	final PointWallManager manager;

	PointQueryTask(PointWallManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		String url = "http://wx.mob.adservice.example/index.php/androidwall/point/getaward?";
		manager.handleAwardResult(HttpUtil.requestEncrypted(url, DeviceInfo.getCommonParams(), true));
	}
}
