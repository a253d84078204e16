/*
 * Same do-nothing notifier, used by the XML layout's spend button, so spending from that screen
 * does not update the balance text either.
 */
package com.qm.offernew;

import com.qm.lo.inter.QEarnNotifier;

final class NoOpEarnNotifierAlt implements QEarnNotifier {

	NoOpEarnNotifierAlt(CopyOfInActivity activity) {
		this.activity = activity;
	}

	final CopyOfInActivity activity;

	public final void earnedPoints(float totalPoints, float earnedPoints) {
	}

	public final void getPoints(float points) {

	}

	public final void getPointsFailed(String failReason) {

	}
}
