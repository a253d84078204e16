/*
 * Holds one ad's fields for the app. AdParser fills it from JSON. Every field except adId is
 * private, with a getter and setter.
 */
package com.valneno.pointwall.model;

public final class AdItem {
	/**
	 * Public and written directly by AdParser.parseAd, not through a setter; no getter exists.
	 */
	public String adId;

	public final void setTimeNeed(int timeNeed) {
		this.timeNeed = timeNeed;
	}

	public final void setActive(boolean active) {
		this.active = active;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public final void setTrackId(String trackId) {
		this.trackId = trackId;
	}

	public final void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	public final String getPackageName() {
		return this.packageName;
	}

	public final void setAdName(String adName) {
		this.adName = adName;
	}

	public final boolean isActive() {
		return this.active;
	}

	public final void setAdTag(String adTag) {
		this.adTag = adTag;
	}

	public final int getTimeNeed() {
		return this.timeNeed;
	}

	public final void setTimeNeedString(String timeNeedString) {
		this.timeNeedString = timeNeedString;
	}

	public final int getStatus() {
		return this.status;
	}

	public final String getTrackId() {
		return this.trackId;
	}

	public final String getAdUrl() {
		return this.adUrl;
	}

	public final String getAdName() {
		return this.adName;
	}

	public final String getAdTag() {
		return this.adTag;
	}

	public final String getTimeNeedString() {
		return this.timeNeedString;
	}

	private String adTag;
	private String adUrl;
	private String adName;
	private String trackId;
	/**
	 * Parsed from the "timeneed" string by AdParser; timeNeedString is a separate text form set
	 * only through its own setter.
	 */
	private int timeNeed;
	/**
	 * AdParser always sets this to 0.
	 */
	private int status;
	private String packageName;
	private String timeNeedString;
	/**
	 * False until setActive(true) is called.
	 */
	private boolean active = false;

	private boolean checked = false;
}
