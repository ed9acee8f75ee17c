package com.obdavex.fyignore.test_hooker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.brivania.platform.activity.FYNativePageActivity;
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.service.FYServiceActivity;
import com.brivania.service.FYService;
import com.brivania.service.FYServiceBridgeCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

	private static final String INDEX = "fyforgetadvancewebview";

	@Test
	public void welcomePageOpensTheSignedServicePageAndCloseReportsFailure() {
		AppDriver app = new AppDriver().start();
		app.tap("btnLogin").tap("fyMessageService");
		assertTrue(app.top() instanceof FYServiceActivity);
		Uri url = Uri.parse(app.loadedUrl(INDEX));
		assertEquals("api-open.service-host.example", url.getHost());
		assertEquals("/v2/service/index", url.getPath());
		HashMap<String, String> signed = new HashMap<String, String>();
		for (String name : url.getQueryParameterNames()) {
			signed.put(name, url.getQueryParameter(name));
		}
		String sig = signed.remove("sig");
		assertEquals(FYPlatformUtils.generateSign(signed, "demo-platform-app-key"), sig);

		app.callbacks();
		app.tap("fyforgetadbuttonclose").later(500);
		assertEquals(Arrays.asList("loginCallback code=2 data={}"), app.callbacks());
		assertTrue(app.top() instanceof FYNativePageActivity);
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
		app.stub.newMessages.add("p1");
		FYService.getInstance().bridgeDoServiceInit(app.top(), "{\"playerId\":\"p1\",\"serverId\":\"s1\"}", callback);
		app.settle();
		FYService.getInstance().bridgeDoServiceInit(app.top(), "{\"playerId\":\"p2\",\"serverId\":\"s1\"}", callback);
		app.settle();
		assertEquals(Arrays.asList("InitServiceCallback {\"code\":0,\"data\":{\"hint\":\"1\"}}",
				"InitServiceCallback {\"code\":0,\"data\":{\"hint\":\"0\"}}"), got);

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
	}
}
