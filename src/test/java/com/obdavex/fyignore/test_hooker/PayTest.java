/*
 * Logs the demo account in, taps the demo's pay button and checks the pay web page. Its address
 * must carry the amount, the player's ids from FYUserData and a sign over the other query
 * parameters. Closing, failing and succeeding must each produce the matching payCallback. The web
 * page's reports are fed in through AppDriver.bridge as query-style strings.
 */
package com.obdavex.fyignore.test_hooker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.model.FYUserData;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

	private AppDriver loggedIn() {
		AppDriver app = new AppDriver().start();
		app.tap("btnLogin").type("account_num_input", "demo").type("pwd_num_input", "demo1234").tap("fywelLoginButton");
		// Drains the init and login reports so the later assertions see only pay callbacks.
		app.callbacks();
		return app;
	}

	@Test
	public void payPageCarriesTheSignedOrderAndClosingUnpaidIsACancel() {
		AppDriver app = loggedIn();
		app.tap("btnPay");
		Uri url = Uri.parse(app.loadedUrl("fyPayInfoWebView"));
		assertEquals("mpay.vendor.example", url.getHost());
		assertEquals("100", url.getQueryParameter("amount"));
		assertEquals(FYUserData.getInstence().getUuid(), url.getQueryParameter("platform_user_id"));
		assertEquals(FYUserData.getInstence().getUid(), url.getQueryParameter("uid"));
		HashMap<String, String> signed = new HashMap<String, String>();
		// Every parameter except sign goes into the map, so the expected sign is rebuilt from
		// exactly what the page received.
		for (String name : url.getQueryParameterNames()) {
			if (!name.equals("sign")) {
				signed.put(name, url.getQueryParameter(name));
			}
		}
		assertEquals(FYPlatformUtils.generateSign(signed, "demo-platform-app-key"), url.getQueryParameter("sign"));
		String order = url.getQueryParameter("app_order_id");

		app.tap("fyPayInfoBarClose");
		// Closing before paying reports code 5 with the app's own order id, then returns to
		// MainActivity.
		assertEquals(Arrays.asList("payCallback code=5 data={order_id=" + order + "}"), app.callbacks());
		assertTrue(app.top() instanceof MainActivity);
	}

	@Test
	public void twoQuickPayTapsEachShowTheirOwnOrder() throws Exception {
		AppDriver app = loggedIn();
		// The first click goes straight to the view, and a short sleep separates it in wall-clock
		// time from the second tap.
		app.find("btnPay").performClick();
		Thread.sleep(5);
		app.tap("btnPay");
		String second = Uri.parse(app.loadedUrl("fyPayInfoWebView")).getQueryParameter("app_order_id");
		app.tap("fyPayInfoBarClose");
		// Once the top pay page closes, the page beneath must show the first click's order, not
		// the second's.
		assertNotEquals(second, Uri.parse(app.loadedUrl("fyPayInfoWebView")).getQueryParameter("app_order_id"));
	}

	@Test
	public void thePaySiteReportsFailureAndSuccessWithTheServersOrderId() throws Exception {
		AppDriver app = loggedIn();
		app.tap("btnPay");
		String order = Uri.parse(app.loadedUrl("fyPayInfoWebView")).getQueryParameter("app_order_id");
		// A failure report gives code 4 carrying the app order id read from the page address.
		app.bridge("fyPayInfoWebView", "method=payFailureAction");
		assertEquals(Arrays.asList("payCallback code=4 data={order_id=" + order + "}"), app.callbacks());

		// The id reported by getOrderIdAction replaces the app order id in the success report, and
		// the close after success adds no second callback.
		app.bridge("fyPayInfoWebView", "method=getOrderIdAction&orderId=S-77");
		app.bridge("fyPayInfoWebView", "method=paySuccessAction");
		app.bridge("fyPayInfoWebView", "method=payCloseAction");
		assertEquals(Arrays.asList("payCallback code=0 data={order_id=S-77}"), app.callbacks());
		assertTrue(app.top() instanceof MainActivity);
	}
}
