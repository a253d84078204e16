/*
 * Drives the demo activity against a fake ad network server under Robolectric. It checks that the
 * buttons show, spend and award points as the server's balance for user123 changes. The checks run
 * both standalone and with the demo hosted as a plug-in. Each test waits with Device.await until
 * the background requests' results appear.
 */
package com.qm.offernew;

import static com.qm.offernew.Device.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import adnetwork.AdNetworkServer;

import com.valneno.pointwall.ShowActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the demo app does: start, show, spend and award points, also as a plug-in. */
@RunWith(RobolectricTestRunner.class)
public class DemoAppTest {
	private AdNetworkServer server;

	@Before
	public void startServer() throws Exception {
		server = AdNetworkServer.start();
		// Static, so a value left by an earlier test is cleared.
		ShowActivity.mAssetManager = null;
	}

	private String balance() {
		// Formatted as a float to match the app's text; for example, 130 becomes "130.0".
		return String.valueOf((float) server.balance("user123"));
	}

	private CopyOfInActivity launch() throws Exception {
		CopyOfInActivity demo = Robolectric.buildActivity(CopyOfInActivity.class).setup().get();
		// Waits until the first balance answer is shown.
		await("the points", () -> demo.pointsView.getText().length() > 0);
		return demo;
	}

	private void click(Activity activity, int id, String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
		activity.findViewById(id).performClick();
		await(what, done);
	}

	@Test
	public void startOpensTheWallAndShowsThePoints() throws Exception {
		CopyOfInActivity demo = launch();
		assertEquals(ShowActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertEquals(balance(), demo.pointsView.getText().toString());
		assertEquals("加载积分墙", ((TextView) demo.findViewById(R.id.showOffer)).getText().toString());
	}

	@Test
	public void showPointsShowsTheServersBalance() throws Exception {
		CopyOfInActivity demo = launch();
		demo.pointsView.setText("");
		click(demo, R.id.button1, "the points", () -> demo.pointsView.getText().toString().equals(balance()));
	}

	@Test
	public void spendTakesThirtyUntilTheBalanceIsShort() throws Exception {
		CopyOfInActivity demo = launch();
		// For example, from a balance of 100, spends leave 70, 40 and then 10. The next spend is
		// still sent but refused, so the balance stays at 10 and only the request count grows.
		while (server.balance("user123") >= 30) {
			double before = server.balance("user123");
			click(demo, R.id.button2, "the spend", () -> server.balance("user123") == before - 30);
		}
		double left = server.balance("user123");
		int spends = server.requests("/point/spend").size();
		click(demo, R.id.button2, "the refused spend", () -> server.requests("/point/spend").size() == spends + 1);
		assertEquals(left, server.balance("user123"), 0);
	}

	@Test
	public void awardAddsTenAndShowsIt() throws Exception {
		CopyOfInActivity demo = launch();
		String expected = String.valueOf((float) (server.balance("user123") + 10));
		click(demo, R.id.button3, "the award", () -> demo.pointsView.getText().toString().equals(expected));
		assertEquals(expected, balance());
	}

	@Test
	public void pluginLayoutShowsSpendsAndAwards() throws Exception {
		PluginHost host = Robolectric.buildActivity(PluginHost.class).setup().get();
		TextView balanceView = host.plugin.balanceView;
		await("the points", () -> balanceView.getText().toString().equals(balance()));
		// The do-while awards at least once, then keeps awarding until 30 can be spent.
		do {
			String awarded = String.valueOf((float) (server.balance("user123") + 10));
			// In the plug-in layout, ids 4444, 3333, 2222 and 1111 are the award, spend, points
			// and wall buttons.
			click(host, 4444, "the award", () -> balanceView.getText().toString().equals(awarded));
		} while (server.balance("user123") < 30);
		double before = server.balance("user123");
		click(host, 3333, "the spend", () -> server.balance("user123") == before - 30);
		click(host, 2222, "the points", () -> balanceView.getText().toString().equals(balance()));
		assertEquals("加载积分墙", ((TextView) host.findViewById(1111)).getText().toString());
	}
}
