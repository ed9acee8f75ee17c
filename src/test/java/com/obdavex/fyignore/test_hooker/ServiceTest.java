/*
 * Checks the customer-service web page, reached from the welcome page and through FYService's
 * bridge calls. The page address must carry a sig computed over the other parameters with the demo
 * app key. Closing the page or pressing Back must leave it without any SDK callback. The bridge
 * tests pass JSON strings to bridgeDoServiceInit and bridgeCallFunc and call settle() so posted
 * work completes before the checks.
 */
package com.obdavex.fyignore.test_hooker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import android.view.KeyEvent;
import android.view.View;

import com.brivania.platform.activity.FYNativePageActivity;
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.service.FYService;
import com.brivania.service.FYServiceBridgeCallback;
import com.brivania.service.KeFuAdVanceActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

	/**
	 * Id of the service page's WebView, read by both tests.
	 */
	private static final String INDEX = "fyforgetadvancewebview";

	@Test
	public void welcomePageOpensTheSignedServicePageAndCloseOnlyClosesIt() {
		AppDriver app = new AppDriver().start();
		app.tap("btnLogin").tap("fyMessageService");
		assertTrue(app.top() instanceof KeFuAdVanceActivity);
		Uri url = Uri.parse(app.loadedUrl(INDEX));
		assertEquals("api-open.service-host.example", url.getHost());
		assertEquals("/v2/service/index", url.getPath());
		HashMap<String, String> signed = new HashMap<String, String>();
		for (String name : url.getQueryParameterNames()) {
			signed.put(name, url.getQueryParameter(name));
		}
		// Removing sig leaves exactly the other parameters to rebuild the expected value from.
		String sig = signed.remove("sig");
		assertEquals(FYPlatformUtils.generateSign(signed, "demo-platform-app-key"), sig);

		app.callbacks();
		// Closing must report nothing and return to the welcome page, FYNativePageActivity, with
		// two activities on the stack.
		app.tap("fyforgetadbuttonclose").later(500);
		assertEquals(Collections.emptyList(), app.callbacks());
		assertTrue(app.top() instanceof FYNativePageActivity);
		assertEquals(2, app.stack.size());
		app.type("account_num_input", "demo").type("pwd_num_input", "demo1234").tap("fywelLoginButton");
		assertTrue(app.callbacks().get(0).startsWith("loginCallback code=0 data={uid=100001,"));
		// Logging in from the welcome page closes it, leaving a single activity.
		assertEquals(1, app.stack.size());
	}

	@Test
	public void bridgeInitGivesTheRedPointAndShowServiceCarriesThePlayer() {
		AppDriver app = new AppDriver().start();
		final List<String> got = new ArrayList<String>();
		FYServiceBridgeCallback callback = new FYServiceBridgeCallback() {
			@Override
			public void callback(String name, String json) {
				got.add(name + " " + json);
			}
		};
		// Only p1 has new messages on the stub, so init for p1 answers hint "1" and init for p2
		// answers hint "0".
		app.stub.newMessages.add("p1");
		FYService.getInstance().bridgeDoServiceInit(app.top(), "{\"playerId\":\"p1\",\"serverId\":\"s1\"}", callback);
		app.settle();
		FYService.getInstance().bridgeDoServiceInit(app.top(), "{\"playerId\":\"p2\",\"serverId\":\"s1\"}", callback);
		app.settle();
		assertEquals(Arrays.asList("InitServiceCallback {\"code\":0,\"data\":{\"hint\":\"1\"}}",
				"InitServiceCallback {\"code\":0,\"data\":{\"hint\":\"0\"}}"), got);

		// An empty function name returns the empty string and opens no page, so MainActivity stays
		// on top.
		assertEquals("", FYService.getInstance().bridgeCallFunc(app.top(), "", "{}"));
		app.settle();
		assertTrue(app.top() instanceof MainActivity);

		FYService.getInstance().bridgeCallFunc(app.top(), "showService",
				"{\"playerId\":\"p1\",\"serverId\":\"s1\",\"playerName\":\"Ann\",\"playerLevel\":\"9\"}");
		app.settle();
		Uri url = Uri.parse(app.loadedUrl(INDEX));
		assertEquals("p1", url.getQueryParameter("player_id"));
		assertEquals("s1", url.getQueryParameter("server_id"));
		assertEquals("Ann", url.getQueryParameter("nickname"));
		assertEquals("9", url.getQueryParameter("player_level"));

		app.callbacks();
		// Back as the phone gives it: to the web view's key listener (Robolectric's WebView passes
		// none on), then to the activity.
		View web = app.find(INDEX);
		// Reads the view's private listener record by reflection. Either read may be null when no
		// key listener was set, and then only the activity's Back runs.
		Object listeners = ReflectionHelpers.getField(web, "mListenerInfo");
		View.OnKeyListener keys = listeners == null ? null : (View.OnKeyListener) ReflectionHelpers.getField(listeners, "mOnKeyListener");
		if (keys != null) {
			keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
		app.back().later(500);
		assertEquals(Collections.emptyList(), app.callbacks());
		// Back must close the service page without a callback, leaving one activity.
		assertEquals(1, app.stack.size());
	}
}
