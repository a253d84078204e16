package com.qm.offernew;

import com.qm.lo.inter.QEarnNotifier;

final class NoOpEarnNotifierAlt implements QEarnNotifier {

	NoOpEarnNotifierAlt(CopyOfInActivity activity) {
		this.activity = activity;
	}

	final CopyOfInActivity activity;

	public final void earnedPoints(float f, float f1) {
	}

	public final void getPoints(float f) {

	}

	public final void getPointsFailed(String s) {

	}
}
