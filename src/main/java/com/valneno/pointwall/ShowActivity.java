/*
 * Hosts the point wall. onCreate unpacks the bundled page and loads it from local storage into a
 * JavaScript-enabled WebView. On-screen work is routed through ActivityHandler messages, some of
 * them sent by JsBridge. On resume it reads the last ad that AppStartListenService timed and shows
 * one of three results based on the counted seconds.
 */
package com.valneno.pointwall;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ads.tracking.ExecutorHolder;
import com.ads.tracking.PrefsStore;
import com.qm.lo.inter.QEarnNotifier;
import com.valneno.pointwall.model.AdItem;
import com.valneno.pointwall.update.AdParser;
import com.valneno.pointwall.update.AppDirs;
import com.valneno.pointwall.update.AssetUnzipper;
import com.valneno.pointwall.update.SonListStore;

import java.io.File;

/**
 * 积分墙页面
 */
public class ShowActivity extends Activity {

	public static AssetManager mAssetManager = null; // 插件模式下宿主交来的AssetManager

	public static QEarnNotifier qumiNotifier;

	WebView webView;
	ActivityHandler handler;
	Activity that = this;
	int currentPage = 1; // 2: #pagetwo 或 #pagethree
	int pageState = 1; // 2: 首页以外的页面
	View loadingView;
	View fallbackView;
	boolean awardRequested = false;
	AwardDispatcher awardDispatcher = new AwardDispatcher(this);
	String submitUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created first, since later steps in onCreate can already send it messages.
		handler = new ActivityHandler(this, this);
		AppDirs.createDirs(this);
		// Unzipping must come before the index.html check below, which looks for the unpacked
		// page.
		new AssetUnzipper().unzipAssets(this);

		FrameLayout layout = new FrameLayout(this);
		webView = new WebView(this);
		loadingView = new ProgressBar(this);
		TextView fallback = new TextView(this);
		fallback.setText("页面加载失败，请检查网络");
		fallback.setGravity(Gravity.CENTER);
		fallback.setVisibility(View.GONE);
		fallbackView = fallback;
		layout.addView(webView);
		layout.addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		layout.addView(fallbackView);
		setContentView(layout);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebClient(this));
		webView.setWebChromeClient(new ChromeClient(this));
		webView.addJavascriptInterface(new JsBridge(this), "android");
		String index = AppDirs.getPointwallDir(this) + "android/index.html";
		submitUrl = "file://" + index;
		// The page is loaded even when the file is missing, after message 17 has been queued.
		if (!new File(index).exists()) {
			handler.sendEmptyMessage(17);
		}
		webView.loadUrl(submitUrl);
	}

	@Override
	protected void onResume() {
		super.onResume();
		awardRequested = false;
		// 体验过的广告：按体验时长提示一次
		PrefsStore ads = new PrefsStore(this, "qumiads");
		String last = ads.getValue("last");
		if (!TextUtils.isEmpty(last)) {
			// Overwritten before it is handled, so this entry is acted on by this resume alone.
			ads.putString("last", null);
			AdItem item = AdParser.parseAd(last);
			int duration = ads.getInt(item.getPackageName() + "dur");
			// Three cases: 0 seconds sends 10; for example, 5 of 30 needed sends 11 with the ad
			// name; 30 or more sends 13 and then 14.
			if (duration == 0) {
				handler.sendEmptyMessage(10);
			} else if (duration < item.getTimeNeed()) {
				handler.obtainMessage(11, item.getAdName()).sendToTarget();
			} else {
				handler.sendEmptyMessage(13);
				handler.sendEmptyMessage(14);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back from an inner page returns to the first one, and back on the first page sends
			// 6. The key is consumed in both cases.
			if (currentPage == 2 || pageState == 2) {
				pageState = 1;
				handler.sendEmptyMessage(9);
			} else {
				handler.sendEmptyMessage(6);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	final void refreshPage() {
		// Runs on the shared executor, so the task runs off the main thread.
		ExecutorHolder.executor.execute(new AdListTask(this, true));
	}

	final void displayAppList(String data) {
		new SonListStore(this).saveData(data);
	}
}
