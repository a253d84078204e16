/*
 * Holds an app's package name and track id; the track id can be set but has no getter.
 */
package com.valneno.pointwall.model;

public final class AppEntry {

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public final void setTrackId(String trackId) {
		this.trackId = trackId;
	}

	public final String getPackageName() {
		return this.packageName;
	}

	private String packageName;
	private String trackId;
}
