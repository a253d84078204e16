package com.valneno.pointwall.model;

public final class AppEntry {

	public final void setPackageName(String paramString) {
		this.packageName = paramString;
	}

	public final void setTrackId(String paramString) {
		this.trackId = paramString;
	}

	public final String getPackageName() {
		return this.packageName;
	}

	private String packageName;
	private String trackId;
}
