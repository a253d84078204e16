/*
 * OK-button listener for the alert dialog that ChromeClient.onJsAlert builds.
 */
package com.valneno.pointwall;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class AlertClickListener implements DialogInterface.OnClickListener {
	final ChromeClient chromeClient;
	private final JsResult result;

	AlertClickListener(ChromeClient chromeClient, JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Confirming lets the page's JavaScript alert call return, and the OK button is the only
		// way to do it because the dialog cannot be cancelled.
		this.result.confirm();
	}
}
