/*
 * Told the awarded amount, as a string, once an award has been confirmed.
 */
package com.qm.lo.inter;

public interface PointCallback {
	public void onPointAwarded(String point);
}
