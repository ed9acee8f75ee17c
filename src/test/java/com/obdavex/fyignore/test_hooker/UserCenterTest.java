/*
 * Drives the demo account's user center. Before start, the stub gets a known password, a nickname
 * and no real name. center() logs in and opens the center. The tests then change the nickname,
 * real name and password and open the announcement and welfare pages, checking both page text and
 * stub state. assertSigned rebuilds the expected sign with PassportStub.sign over every query
 * parameter except sign.
 */
package com.obdavex.fyignore.test_hooker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivania.platform.activity.FYNativePageActivity;
import com.brivania.platform.activity.FYUserPageActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.PassportStub;

/** The user center of a logged-in account, opened from the demo's 用户中心. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

	private AppDriver center() {
		AppDriver app = new AppDriver();
		PassportStub.Account demo = app.stub.byName("demo");
		// Set on the stub before start() so the login and the center's pages see them.
		demo.password = "demo1234";
		demo.nickname = "演示玩家";
		demo.name = "";
		demo.identityNo = "";
		app.start();
		// Drains the init and login reports so password tests can assert that no further callback
		// arrives.
		signIn(app.tap("btnLogin"), "demo1234").tap("btnUserCenter").callbacks();
		return app;
	}

	/** Signs in on the welcome page. */
	private static AppDriver signIn(AppDriver app, String password) {
		return app.type("account_num_input", "demo").type("pwd_num_input", password).tap("fywelLoginButton");
	}

	private static String text(AppDriver app, String id) {
		return ((TextView) app.find(id)).getText().toString();
	}

	@Test
	public void centerShowsTheAccountAndCloses() {
		AppDriver app = center();
		assertSame(FYUserPageActivity.class, app.top().getClass());
		assertEquals("demo", text(app, "userphone"));
		assertEquals("已绑定", text(app, "bindphoneinputTextstring"));
		app.tap("userRightBtn");
		assertSame(MainActivity.class, app.top().getClass());

		// Switching from the center needs later(300) before the switch page's login button is
		// found.
		app.tap("btnUserCenter").tap("fyUserSwitch").later(300);
		assertNotNull(app.find("fyswitchLoginButton"));
	}

	@Test
	public void newNicknameShowsOnTheCenter() {
		AppDriver app = center();
		app.tap("account_msg_usercenter_layouts").tap("fyupdateButton");
		// Submitting the unchanged nickname is refused with a toast and changes nothing.
		assertEquals("昵称和上次相同", app.lastToast());

		app.type("nicktextname", "小明").tap("fyupdateButton");
		assertEquals("小明", text(app, "msginputstring"));
		assertEquals("小明", app.stub.byName("demo").nickname);

		// A nickname holding & and + must reach the stub unchanged, so the request has to carry
		// those characters encoded.
		app.tap("account_msg_usercenter_layouts").type("nicktextname", "A&B+C").tap("fyupdateButton");
		assertEquals("A&B+C", app.stub.byName("demo").nickname);
	}

	@Test
	public void realNameIsAcceptedAndShownMasked() {
		AppDriver app = center();
		app.tap("account_realname_usercenter_layouts").type("msgtextname", "张三");
		// A 17-digit number is refused on the page, while 18 digits are accepted.
		app.type("realnametextname", "11010119900101123").tap("fyrealnameButton");
		assertEquals("请输入正确的身份证号码", app.lastToast());

		app.type("realnametextname", "110101199001011234").tap("fyrealnameButton");
		assertEquals("已认证", text(app, "realnameinputTextstring"));
		app.tap("account_realname_usercenter_layouts");
		// Once verified, the name keeps its first character and the number its first six and last
		// four: 110101199001011234 shows as 110101********1234.
		assertEquals("张*", text(app, "msgtextname"));
		assertEquals("110101********1234", text(app, "realnametextname"));
		// A verified page has no submit button.
		assertNull(app.find("fyrealnameButton"));
	}

	@Test
	public void passwordChangeLogsOutAndOnlyTheNewOneLogsIn() {
		AppDriver app = center();
		app.tap("account_uppwd_usercenter_layouts").type("msgtextname", "wrong123");
		app.type("newpwdtextname", "newpass88").type("newonepwdtextname", "newpass88").tap("fyupdateButton");
		// The wrong old password is refused and no logout follows.
		assertEquals("原密码错误", app.lastToast());

		// A correct change sends user/logout last and returns to the welcome page without any SDK
		// callback.
		app.type("msgtextname", "demo1234").tap("fyupdateButton").later(300);
		assertEquals("user/logout", app.stub.requests.get(app.stub.requests.size() - 1).path);
		assertSame(FYNativePageActivity.class, app.top().getClass());
		assertTrue(app.callbacks().isEmpty());

		// Only the new password logs in after the change; the old one gets the wrong-password
		// toast and no callback.
		signIn(app, "demo1234");
		assertEquals("密码错误", app.lastToast());
		assertTrue(app.callbacks().isEmpty());
		signIn(app, "newpass88");
		assertTrue(app.callbacks().get(0).startsWith("loginCallback code=0"));
	}

	@Test
	public void passwordChangeAnsweredAfterTheCenterClosed() {
		AppDriver app = center();
		app.tap("account_uppwd_usercenter_layouts").type("msgtextname", "demo1234");
		app.type("newpwdtextname", "new&pass+8").type("newonepwdtextname", "new&pass+8");
		// The answer is held while the taps close the password page and the center. Releasing it
		// then must still store the new password and end on the welcome page.
		app.hold().tap("fyupdateButton").tap("nicknameRightBtn").tap("userRightBtn").release().later(300);
		assertEquals("new&pass+8", app.stub.byName("demo").password);
		assertSame(FYNativePageActivity.class, app.top().getClass());
	}

	@Test
	public void announcementAndWelfareOpenOnTheirSignedAddress() {
		AppDriver app = center();
		app.tap("fyuserplatformButton");
		assertSigned(app, "fyAnnouceView", "https://pass.platform.example/announcement");
		app.tap("announcementRightBtn").tap("fyuserfuliButton");
		assertSigned(app, "fyWareView", "https://pass.platform.example/welfare");
		app.tap("nicknameRightBtn");
		assertEquals("demo", text(app, "userphone"));
	}

	private static void assertSigned(AppDriver app, String webView, String address) {
		Uri url = Uri.parse(shadowOf((WebView) app.find(webView)).getLastLoadedUrl());
		// Only scheme, host and path are compared here; the query is checked separately below.
		assertEquals(address, url.getScheme() + "://" + url.getHost() + url.getPath());
		Map<String, String> query = new HashMap<String, String>();
		for (String name : url.getQueryParameterNames()) {
			query.put(name, url.getQueryParameter(name));
		}
		String sign = query.remove("sign");
		// The uid parameter must be demo's uid, 100001.
		assertEquals("100001", query.get("uid"));
		assertEquals(PassportStub.sign(query, PassportStub.APP_KEY), sign);
	}
}
