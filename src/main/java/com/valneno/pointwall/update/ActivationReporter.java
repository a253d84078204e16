/*
 * Reports an ad app's activation on its own thread. It reads the ad id and track id saved under
 * the package name in the "download" store, and the activation count saved under the ad id in the
 * "qumiactan" store. Those values go to the activation endpoint with the common device parameters,
 * and nothing is sent when no ad id was saved.
 */
package com.valneno.pointwall.update;

import android.content.Context;
import android.text.TextUtils;

import com.ads.tracking.PrefsStore;
import com.qm.offernew.http.DeviceInfo;
import com.qm.offernew.http.HttpUtil;

public final class ActivationReporter extends Thread {

	private final Context context;
	private final String packageName;

	public ActivationReporter(Context context, String packageName) {
		this.context = context;
		this.packageName = packageName;
	}

	final public void run() {
		PrefsStore store = new PrefsStore(this.context, "download");
		String adId = store.getValue(packageName + "id");
		int activeCount = new PrefsStore(context, "qumiactan")
				.getInt(adId + "actcount");

		if (!TextUtils.isEmpty(adId)) {
			String url = "http://wall.adnetwork.example/index.php/api/sdk/clickedandroid/actived?";
			String content = DeviceInfo.getCommonParams() +
             
			"&ad_id=" + adId + "&active_count=" + activeCount + "&track_id="
					+ store.getValue(packageName + "track") + "&";

			// The reply is ignored, so a failed report is neither retried nor signalled.
			HttpUtil.requestEncrypted(url, content, true);
		}
	}
}
