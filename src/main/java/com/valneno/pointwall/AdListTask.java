/*
 * Fetches the ad list with an encrypted request built from the common device parameters plus
 * flash=2. A non-null reply is stored in QSdkManager.andatastr and posted to the activity handler
 * as code 15, which ActivityHandler passes to the page's anData. When parseResult is set, the
 * reply is also parsed so the app list can be shown and an optional server message can be toasted.
 */
package com.valneno.pointwall;

import android.os.Message;

import com.qm.offernew.http.DeviceInfo;
import com.qm.offernew.http.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class AdListTask implements Runnable {

	final ShowActivity activity;

	public AdListTask(ShowActivity activity, boolean parsed) {
		this.activity = activity;
		this.parseResult = parsed;
	}

	/**
	 * Chosen per task; false skips the JSON parsing, so only the raw page update happens.
	 */
	private boolean parseResult;

	@Override
	public final void run() {
		String url = "http://wall.adnetwork.example/index.php/androidwall/wall/adlist?";

		String content = DeviceInfo.getCommonParams() + "&flash=2";

		String result = HttpUtil.requestEncrypted(url, content, true);

		if (result != null) {
			QSdkManager.andatastr = result;
			Message message = activity.handler.obtainMessage();
			message.obj = result;
			message.what = 15;
			activity.handler.sendMessage(message);

			// Any missing key makes getString throw, which skips both displayAppList and the
			// message.
			if (parseResult) {
				try {
					JSONObject obj = new JSONObject(result);
					String state = obj.getString("state");
					if ((state == null)
							|| !state.equalsIgnoreCase("success")) {
						// error, do nothing
					} else {
						String successCode = obj.getString("successCode");
						String successMessage = obj
								.getString("successMessage");
						String data = obj.getString("data");

						activity.displayAppList(data);
						// Only code 7111 with a non-empty message posts code 16, which
						// ActivityHandler shows as a long toast.
						if (successCode.equalsIgnoreCase("7111")) {
							if ((successMessage != null)
									&& (!successMessage.equalsIgnoreCase(""))) {
								Message msg = activity.handler.obtainMessage();
								msg.what = 16;
								msg.obj = successMessage;
								activity.handler.sendMessage(msg);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
