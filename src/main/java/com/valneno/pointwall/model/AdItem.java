package com.valneno.pointwall.model;

public final class AdItem {
	public String adId;

	public final void setTimeNeed(int timeNeed) {
		this.timeNeed = timeNeed;
	}

	public final void setActive(boolean paramBoolean) {
		this.active = paramBoolean;
	}

	public final void setStatus(int paramInt) {
		this.status = paramInt;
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

	public final void setAdType(String adType) {
		this.adType = adType;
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

	public final String getAdType() {
		return this.adType;
	}

	private String adTag;
	private String adUrl;
	private String adName;
	private String trackId;
	private int timeNeed;
	private int status;
	private String packageName;
	private String adType;
	private boolean active = false;

	private boolean checked = false;
}
