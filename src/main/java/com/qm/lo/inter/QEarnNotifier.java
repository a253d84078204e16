/*
 * Callers implement this to receive point balances, earnings and failure reasons from point
 * operations.
 */
package com.qm.lo.inter;

/**
 * 积分回调接口
 */
public interface QEarnNotifier {
	public void earnedPoints(float totalPoints, float earnedPoints);

	public void getPoints(float points);

	public void getPointsFailed(String failReason);
}
