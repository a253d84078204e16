/*
 * WebView client for ShowActivity. It blocks network images while each page loads, and
 * ChromeClient lifts the block at 100% progress. It reports load errors to the activity as message
 * 20 and keeps every navigation inside the same WebView.
 */
package com.valneno.pointwall;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebClient extends WebViewClient {
    final ShowActivity activity;

    WebClient(ShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.activity.webView.getSettings().setBlockNetworkImage(true);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Stopping the load and clearing the view removes the partly loaded content before the
        // activity handles the error.
        view.stopLoading();
        view.clearView();
        this.activity.handler.sendEmptyMessage(20);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A URL ending in "submit=" is replaced with the activity's submitUrl. Returning true
        // means the WebView loads only the URL passed to loadUrl here.
        if (url.endsWith("submit=")) {
            view.loadUrl(this.activity.submitUrl);
        } else {
            view.loadUrl(url);
        }
        return true;
    }
}
