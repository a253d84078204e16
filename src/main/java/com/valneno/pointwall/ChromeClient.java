/*
 * WebView chrome client for ShowActivity that shows JavaScript alerts as native dialogs and reacts
 * when a page finishes loading. On the index page it starts at most one AwardFetcher, guarded by
 * awardRequested. It then sends the cached ad list as message 1 and reloads the list only if more
 * than two seconds have passed since the stored timestamp. The feedback page sets pageState to 2
 * and gets message 19. Any other page only sets pageState to 2.
 */
package com.valneno.pointwall;

import android.app.AlertDialog;
import android.os.Message;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ads.tracking.ExecutorHolder;
import com.ads.tracking.PrefsStore;

final class ChromeClient extends WebChromeClient {
	final ShowActivity activity;

	ChromeClient(ShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity.that);
		builder.setTitle("提示对话框");
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, new AlertClickListener(
				this, result));
		builder.setCancelable(false);
		builder.show();
		// Returning true tells the WebView the alert is handled here, so its own dialog is not
		// shown.
		return true;
	}

	@Override
	public final void onProgressChanged(WebView view, int progress) {
		super.onProgressChanged(view, progress);
		String url = view.getUrl();
		if (progress == 100) {
			this.activity.loadingView.setVisibility(View.GONE);
			// Re-enables the network images that WebClient blocks at the start of each page.
			this.activity.webView.getSettings().setBlockNetworkImage(false);
			if (url.contains("index.html")) {

				if (!this.activity.awardRequested) {
					this.activity.awardRequested = true;
					if (!ExecutorHolder.getSharedPool().isShutdown())
						ExecutorHolder.getSharedPool().execute(
								new AwardFetcher(this.activity.awardDispatcher));
				}
				Message msg = this.activity.handler.obtainMessage();
				// Appending an empty string turns a null cache into the text "null" rather than a
				// null obj.
				msg.obj = QSdkManager.andatastr + "";
				msg.what = 1;
				this.activity.handler.sendMessage(msg);
				long lastDispatchTime = new PrefsStore(
						this.activity.that, "savedtime").getLong("lastdispantime");
				// For example, a timestamp stored 1500 ms ago gives false and skips the reload,
				// while one stored 2500 ms ago gives true.
				boolean timeisup = System.currentTimeMillis()
						- lastDispatchTime > 2000L;
				if (timeisup) {
					// The timestamp is saved before the loader is queued, so another progress
					// event within two seconds does not queue a second loader.
					new PrefsStore(this.activity.that, "savedtime")
							.putLong("lastdispantime",
									System.currentTimeMillis());
					ExecutorHolder.executor.execute(new AdListLoader(
							this));
				}

			} else if (url.endsWith("feedback.html")) {
				this.activity.pageState = 2;
				Message msg = this.activity.handler.obtainMessage();
				msg.obj = QSdkManager.andatastr + "";
				msg.what = 19;
				this.activity.handler.sendMessage(msg);
			} else {
				this.activity.pageState = 2;
			}
		}
	}
}
