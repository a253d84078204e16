/*
 * Exposed to the wall page as window.android. Page calls arrive on a WebView background thread, so
 * UI work goes through the activity's handler and the feedback request goes through the shared
 * executor.
 */
package com.valneno.pointwall;

import android.webkit.JavascriptInterface;

import com.ads.tracking.ExecutorHolder;
import com.ads.tracking.PackageHelper;
import com.qm.offernew.http.AdLauncher;
import com.valneno.pointwall.service.FeedbackSender;

/**
 * 积分墙页面调用的接口 (window.android)
 */
final class JsBridge {
	final ShowActivity activity;

	JsBridge(ShowActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public final void download(String adJson) {
		PackageHelper.reportClick(adJson);
		AdLauncher.dispatchAd(adJson, activity.handler, activity.that);
	}

	@JavascriptInterface
	public final void feedback(final String type, final String content, final String contact) {
		ExecutorHolder.executor.execute(new Runnable() {
			@Override
			public void run() {
				FeedbackSender.sendFeedback(type, content, contact, activity.handler);
			}
		});
	}

	@JavascriptInterface
	public final void setPage(String tag) {
		// Message 18 carries the page tag over to the main thread.
		activity.handler.obtainMessage(18, tag).sendToTarget();
	}
}
