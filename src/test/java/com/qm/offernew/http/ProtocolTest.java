/*
 * Sends requests through HttpUtil and PointsManager to the fake server and checks what it decodes
 * and stores. This covers parameters in encrypted and signed requests, the saved cookie, and
 * balances after awards and a refused spend.
 */
package com.qm.offernew.http;

import static com.qm.offernew.Device.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import adnetwork.AdNetworkServer;

import com.qm.lo.inter.QEarnNotifier;
import com.valneno.pointwall.QSdkManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The request protocol as the server reads it: encoding, cookies, an error answer. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
	private static final String CLICKED = "http://track.adserver.example/index.php/api/sdk/clickedandroid/clicked?";
	private AdNetworkServer server;
	private Application app;
	private String user;

	@Before
	public void setUp() throws Exception {
		server = AdNetworkServer.start();
		app = RuntimeEnvironment.getApplication();
		// A fresh user per test lets the server's request log be filtered down to this test's own
		// requests.
		user = "protocol" + System.nanoTime();
		QSdkManager.init(app, "YOUR_OFFER_APP_ID", "YOUR_OFFER_APP_SECRET", "", user);
	}

	@Test
	public void requestsOfEachBase64PaddingAreReadBack() {
		// The request string grows by one character from each value to the next. The first three
		// values therefore cover all three Base64 remainders: zero, one and two padding
		// characters.
		List<String> sent = Arrays.asList("7", "77", "777", "a long value, with spaces, that spans more than one line of Base64");
		for (String adId : sent) {
			HttpUtil.requestEncrypted(CLICKED, DeviceInfo.getCommonParams() + "&ad_id=" + adId, true);
		}
		HttpUtil.requestSigned(CLICKED, DeviceInfo.getCommonParams() + "&ad_id=signed");
		List<String> read = new ArrayList<String>();
		for (Map<String, String> request : server.requests("/clickedandroid/clicked")) {
			if (user.equals(request.get("user_id"))) {
				read.add(request.get("ad_id"));
			}
		}
		// The signed request is read back too, in the order it was sent.
		assertEquals(Arrays.asList("7", "77", "777", sent.get(3), "signed"), read);
	}

	@Test
	public void aNewSessionCookieReplacesTheStaleOneAndKeepsTheOthers() {
		QSdkManager.savecookie("qumicook", "banqumicook", "theme=dark;SESSION=stale;");
		HttpUtil.requestEncrypted(CLICKED, DeviceInfo.getCommonParams(), true);
		String cookie = QSdkManager.getcookie("qumicook", "banqumicook");
		// The server's fresh session id replaces the stale one, while the theme entry stays.
		assertTrue(cookie, cookie.matches("theme=dark;SESSION=[-0-9a-f]+;"));
		HttpUtil.requestEncrypted(CLICKED, DeviceInfo.getCommonParams(), true);
		assertEquals(cookie, QSdkManager.getcookie("qumicook", "banqumicook"));
	}

	@Test
	public void quickAwardsKeepTheirAmountsAndARefusedSpendIsToldAsAFailure() throws Exception {
		List<String> told = new CopyOnWriteArrayList<String>();
		QEarnNotifier notifier = new QEarnNotifier() {
			public void earnedPoints(float total, float earned) {
			}

			public void getPoints(float points) {
				told.add("points " + points);
			}

			public void getPointsFailed(String reason) {
				told.add(reason);
			}
		};
		PointsManager points = new PointsManager(app);
		points.awardPoints(notifier, 10f);
		points.awardPoints(notifier, 20f);
		// Both awards are sent before either answer arrives.
		await("both awards", () -> told.size() == 2);
		// 130 is the starting balance plus 10 plus 20, so a new user starts at 100.
		assertEquals(130, server.balance(user), 0);
		told.clear();
		points.spendPoints(notifier, 100000f);
		await("the answer", () -> !told.isEmpty());
		// The refusal arrives only through getPointsFailed, never as a balance.
		assertEquals(Arrays.asList("积分不足"), told);
		assertEquals(130, server.balance(user), 0);
	}
}
