/*
 * Builds an AdItem from one ad's JSON text, setting fields in order. A missing key stops at that
 * point, leaving later fields at their defaults. A non-numeric "timeneed" makes Integer.parseInt
 * throw NumberFormatException, which is not caught.
 */
package com.valneno.pointwall.update;

import com.valneno.pointwall.model.AdItem;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdParser {
	public static AdItem parseAd(String adInfo) {
		AdItem item = new AdItem();
		try {
			JSONObject obj = new JSONObject(adInfo);
			item.adId = obj.getString("adid");
			item.setPackageName(obj.getString("adpackagename"));
			item.setAdName(obj.getString("adname"));
			item.setTrackId(obj.getString("adtrackid"));
			item.setTimeNeed(Integer.parseInt(obj.getString("timeneed")));
			item.setStatus(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}
}
