package com.valneno.pointwall;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Plays the web engine's part: keeps every URL a WebView was told to load, the javascript:
 * calls among them, and reports each page as loaded; a javascript: call leaves the page as it is.
 */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
	public final List<String> loaded = new ArrayList<String>();

	@Implementation
	@Override
	protected void loadUrl(String url) {
		loaded.add(url);
		// A javascript: URL only runs script in the page. It is recorded, but it gets no page-load
		// callbacks and the loaded page stays as it was.
		if (!url.startsWith("javascript:")) {
			performSuccessfulPageLoadClientCallbacks();
			super.loadUrl(url);
		}
	}
}
