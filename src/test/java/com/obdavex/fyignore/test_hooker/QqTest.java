/*
 * Covers QQ login from the welcome and switch pages, and QQ bind and unbind on the user center's
 * third-party page. Each test taps a QQ button and answers the launched activity through
 * AppDriver.answer with a result code and an Intent built by qq(). Login results come back as
 * loginCallback entries. Bind results show as toasts, as the ToggleButton state and as the stub
 * account's qqOpenid.
 */
package com.obdavex.fyignore.test_hooker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.brivania.platform.activity.FYUserPageActivity;
import com.zcw.togglebutton.ToggleButton;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.PassportStub;

/** QQ login from the login pages, and QQ bind and unbind on the user center's third-party page. */
@RunWith(RobolectricTestRunner.class)
public class QqTest {

	/** QQ's answer for this QQ user. */
	static Intent qq(String openid) {
		// The answer is JSON under key_response. For example, openid "A" gives
		// {"openid":"A","access_token":"t-A"}.
		return new Intent().putExtra("key_response", "{\"openid\":\"" + openid + "\",\"access_token\":\"t-" + openid + "\"}");
	}

	/** Opens the welcome page: the switch page comes first once users are saved ("使用其他账号" leaves it). */
	static AppDriver welcomePage(AppDriver app) {
		app.tap("btnSwitch");
		// find gives null when the switch page is not shown, and then the tap is skipped.
		if (app.find("fyswitchlayout") != null) {
			app.tap("fyswitchlayout");
		}
		return app;
	}

	/** Logs the seed account in and opens the user center's third-party page, with these binds on the server. */
	static AppDriver thirdPartyPage(AppDriver app, String qqOpenid, String wechatId) {
		// The binds are set on the stub before login so the third-party page's toggles start from
		// them.
		PassportStub.Account seed = app.stub.byName("demo");
		seed.qqOpenid = qqOpenid;
		seed.wechatId = wechatId;
		welcomePage(app).type("account_num_input", "demo").type("pwd_num_input", "demo1234").tap("fywelLoginButton");
		app.tap("btnUserCenter").tap("account_thirdlogin_usercenter_layouts");
		// Drains the login report so tests can assert that bind and unbind add none.
		app.callbacks();
		return app;
	}

	@Test
	public void qqLoginFromTheWelcomeAndSwitchPages() {
		AppDriver app = new AppDriver().start();
		app.callbacks();
		welcomePage(app).tap("fyqqbutton").answer(Activity.RESULT_OK, qq("A"));
		List<String> first = app.callbacks();
		assertEquals(1, first.size());
		assertTrue(first.get(0), first.get(0).startsWith("loginCallback code=0 "));

		// User A is now saved, so btnSwitch shows the switch page, whose QQ button must log in
		// again with exactly one report.
		app.tap("btnSwitch").tap("fyqqbutton").answer(Activity.RESULT_OK, qq("A"));
		List<String> again = app.callbacks();
		assertEquals(1, again.size());
		assertTrue(again.get(0), again.get(0).startsWith("loginCallback code=0 "));
		assertEquals(MainActivity.class, app.top().getClass());
	}

	@Test
	public void qqCancelGivesLoginCancelAndQqErrorLoginFailure() {
		AppDriver app = new AppDriver().start();
		app.callbacks();
		// A cancelled result with no Intent is reported as code 3, and an OK result carrying
		// key_error_code as code 2. Both end back on MainActivity.
		app.tap("btnSwitch").tap("fyqqbutton").answer(Activity.RESULT_CANCELED, null);
		assertEquals(Arrays.asList("loginCallback code=3 data={}"), app.callbacks());

		app.tap("btnSwitch").tap("fyqqbutton").answer(Activity.RESULT_OK, new Intent().putExtra("key_error_code", -6));
		assertEquals(Arrays.asList("loginCallback code=2 data={}"), app.callbacks());
		assertEquals(MainActivity.class, app.top().getClass());
	}

	@Test
	public void bindThenUnbindQqInTheUserCenter() {
		AppDriver app = thirdPartyPage(new AppDriver().start(), "", "wx-seed");
		ToggleButton qqbutton = (ToggleButton) app.find("qqbutton");
		assertFalse(qqbutton.isToggleOn());

		app.tap("qqbutton").answer(Activity.RESULT_OK, qq("B"));
		assertEquals("QQ绑定成功", app.lastToast());
		assertTrue(qqbutton.isToggleOn());
		assertEquals("B", app.stub.byName("demo").qqOpenid);

		// Unbinding first asks for confirmation (fythirdloginok) and then goes through QQ again
		// before the stub's openid is cleared.
		app.tap("qqbutton").tap("fythirdloginok").answer(Activity.RESULT_OK, qq("B"));
		assertEquals("QQ解绑成功", app.lastToast());
		assertFalse(qqbutton.isToggleOn());
		assertEquals("", app.stub.byName("demo").qqOpenid);
		assertEquals(Collections.emptyList(), app.callbacks());
	}

	@Test
	public void togglesFollowTheProfileThatArrivesAfterThePageOpened() {
		AppDriver app = thirdPartyPage(new AppDriver().start(), "", "wx-seed");
		// Both pages are closed before the stub changes, so the reopened page must load the
		// profile afresh.
		app.tap("bthirdRightBtn").tap("userRightBtn");
		app.stub.byName("demo").qqOpenid = "C";
		// The taps run while hold() is in effect, so the profile arrives only at release(), after
		// the page opened, and the toggle must follow it.
		app.hold().tap("btnUserCenter").tap("account_thirdlogin_usercenter_layouts").release();
		assertTrue(((ToggleButton) app.find("qqbutton")).isToggleOn());
	}

	@Test
	public void theLastBoundAccountIsNotUnbound() {
		// QQ "C" with no WeChat id makes QQ the only bind, so tapping it shows the cannot-unbind
		// dialog, and confirming leaves the openid in place.
		AppDriver app = thirdPartyPage(new AppDriver().start(), "C", "");
		app.tap("qqbutton");
		assertNotNull("the cannot-unbind dialog shows", app.find("weiboUnbindloginok"));
		assertEquals(FYUserPageActivity.class, app.top().getClass());
		app.tap("weiboUnbindloginok");
		assertEquals("C", app.stub.byName("demo").qqOpenid);
	}
}
