/*
 * Runs the demo standalone and as a plug-in against the fake server and prints what appears: the
 * points text, the page ShowActivity loads, the JavaScript calls made afterwards and the plug-in's
 * balance.
 */
package com.qm.offernew;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import adnetwork.AdNetworkServer;

import com.valneno.pointwall.RecordingWebView;
import com.valneno.pointwall.ShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

/** The start commands of the README: the demo app as the system launches it, and as a plug-in. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void app() throws Exception {
		AdNetworkServer.start();
		CopyOfInActivity demo = Robolectric.buildActivity(CopyOfInActivity.class).setup().get();
		TextView points = demo.findViewById(R.id.textView1);
		Device.await("the points", () -> points.getText().length() > 0);
		System.out.println("CopyOfInActivity textView1: " + points.getText());

		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Built from the intent the demo started, as the system would launch it.
		ShowActivity wall = Robolectric.buildActivity(ShowActivity.class, started).setup().get();
		// The WebView is the first child of the FrameLayout that ShowActivity.onCreate puts in the
		// content view.
		WebView webView = (WebView) ((ViewGroup) ((ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		RecordingWebView page = Shadow.extract(webView);
		// The recording shadow keeps every loaded URL in order: the page first, then the
		// JavaScript calls.
		System.out.println("ShowActivity loaded page: " + page.loaded.get(0));
		// The ad list has arrived once a call carries ad_subject.
		Device.await("the ad list", () -> page.loaded.toString().contains("ad_subject"));
		for (String call : page.loaded.subList(1, page.loaded.size())) {
			System.out.println("ShowActivity JavaScript call: " + call);
		}
	}

	@Test
	public void plugin() throws Exception {
		AdNetworkServer.start();
		PluginHost host = Robolectric.buildActivity(PluginHost.class).setup().get();
		Device.await("the points", () -> host.plugin.balanceView.getText().length() > 0);
		System.out.println("Plug-in balance text: " + host.plugin.balanceView.getText());
	}
}
