/*
 * Reads display metrics and the resource configuration once, in the constructor, so the getters
 * return that snapshot.
 */
package com.qm.offernew.http;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class ScreenInfo {
	private Context context;
	private DisplayMetrics dm;
	private Configuration cfg;

	public ScreenInfo(Context context) {
		this.context = context;
		dm = new DisplayMetrics();
		((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);
		cfg = this.context.getResources().getConfiguration();
	}

	public int getDensityDpi() {
		return dm.densityDpi;
	}

	public int getScreenLayout() {
		// The mask keeps only the size-class bits and drops the other screenLayout flags, such as
		// long or layout direction.
		return cfg.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}
}
