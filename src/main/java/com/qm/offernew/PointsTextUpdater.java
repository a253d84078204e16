/*
 * Runnable posted through the activity's handler that copies the current points text into
 * whichever balance view exists; each mode creates only one of them, so the null checks let one
 * updater serve both.
 */
package com.qm.offernew;

final class PointsTextUpdater implements Runnable {

	final CopyOfInActivity activity;

	PointsTextUpdater(CopyOfInActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.pointsView != null)
			activity.pointsView.setText(activity.points);
		if (activity.balanceView != null)
			activity.balanceView.setText(activity.points);
	}
}
