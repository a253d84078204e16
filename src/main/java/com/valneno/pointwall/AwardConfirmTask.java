/*
 * Sends the award confirmation, then tells the caller's PointCallback the amount. The callback
 * runs on the same thread as run, after the confirmation returns.
 */
package com.valneno.pointwall;

/**
 * 确认领取积分，再告诉调用方
 */
final class AwardConfirmTask implements Runnable {
	final PointWallManager manager;
	private final String logId;
	private final String point;

	AwardConfirmTask(PointWallManager manager, String logId, String point) {
		this.manager = manager;
		this.logId = logId;
		this.point = point;
	}

	@Override
	public void run() {
		new PointAwardReporter(null, logId).run(); // 与积分墙相同的领取确认
		if (manager.mPointCallback != null) {
			manager.mPointCallback.onPointAwarded(point);
		}
	}
}
