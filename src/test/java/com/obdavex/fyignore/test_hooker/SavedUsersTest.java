/*
 * Checks how the SDK uses saved users. After logout, a plain login tap fast-logs the last player
 * in. A token the stub forgot ends in a failure and the welcome page. The switch page lists users
 * newest first and logs in the picked one. Deleting every saved user empties the storage.
 * startLoggedIn and thenSecondAccount log in demo and then "x", draining each login's report.
 */
package com.obdavex.fyignore.test_hooker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brivania.platform.help.FYUserDataStorage;

/** Fast login with the saved user, a token the server forgot, switch account, deleting saved users. */
@RunWith(RobolectricTestRunner.class)
public class SavedUsersTest {

	/** Started, with demo logged in from the welcome page. */
	private static AppDriver startLoggedIn() {
		AppDriver app = new AppDriver().start().tap("btnLogin");
		app.type("account_num_input", "demo").type("pwd_num_input", "demo1234").tap("fywelLoginButton");
		app.callbacks();
		return app;
	}

	/** Then "x" (a name of one character) from the switch page's "use another account". */
	private static AppDriver thenSecondAccount(AppDriver app) {
		// Creates "x" only when absent, so the helper can run more than once per stub.
		if (app.stub.byName("x") == null) {
			app.stub.newAccount("x", "x1234567", "0");
		}
		app.tap("btnSwitch").tap("fyswitchlayout");
		app.type("account_num_input", "x").type("pwd_num_input", "x1234567").tap("fywelLoginButton");
		app.callbacks();
		return app;
	}

	private static String uidOf(String callback) {
		// Keeps the digits between "{uid=" and the first comma after them: "loginCallback code=0
		// data={uid=100001,username=demo}" gives "100001". With no match, replaceFirst returns the
		// string unchanged.
		return callback.replaceFirst(".*\\{uid=(\\d+),.*", "$1");
	}

	@Test
	public void loginAgainLogsTheLastPlayerInWithNoTyping() {
		// later(2000) lets delayed work after the logout run before the next tap.
		AppDriver app = startLoggedIn().tap("btnLogout").later(2000);
		app.callbacks();
		app.tap("btnLogin");
		List<String> got = app.callbacks();
		assertEquals(1, got.size());
		assertTrue(got.get(0), got.get(0).startsWith("loginCallback code=0 data={uid=100001,"));
		// The last request must be the fast-login path, showing no password was sent.
		assertEquals("user/login/fast", app.stub.requests.get(app.stub.requests.size() - 1).path);
	}

	@Test
	public void aTokenTheServerForgotEndsInLoginFailureAndTheWelcomePage() {
		AppDriver app = startLoggedIn().tap("btnLogout").later(2000);
		app.callbacks();
		// After this the stub no longer accepts demo's saved token, so the fast login fails.
		app.stub.forgetTokens(app.stub.byName("demo"));
		app.tap("btnLogin");
		assertEquals(Arrays.asList("loginCallback code=2 data={}"), app.callbacks());
		assertEquals("登录已过期，请重新登录", app.lastToast());
		assertNotNull("welcome page", app.find("fywelLoginButton"));
	}

	@Test
	public void switchListsNewestFirstAndLogsInThePickedUser() {
		AppDriver app = thenSecondAccount(startLoggedIn()).tap("btnSwitch");
		TextView shown = (TextView) app.find("fyswitch_account_num_input");
		assertEquals("x", shown.getText().toString());
		// The list is newest first, so row 0 is "x" and row 1 is demo.
		app.tap("fyswitch_user_selected").tapRow(1);
		assertEquals("demo", shown.getText().toString());
		app.tap("fyswitchLoginButton");
		List<String> got = app.callbacks();
		assertEquals(1, got.size());
		assertEquals("100001", uidOf(got.get(0)));
		assertTrue(got.get(0), got.get(0).startsWith("loginCallback code=0 "));
	}

	@Test
	public void deletingEverySavedUserOpensTheWelcomePage() {
		AppDriver app = thenSecondAccount(startLoggedIn()).tap("btnSwitch");
		// The first delete removes the shown user "x", leaving demo shown.
		app.tap("fyswitch_user_selected").tap("userdelte").tap("fylogindeleteok");
		assertEquals("demo", ((TextView) app.find("fyswitch_account_num_input")).getText().toString());
		app.tap("fyswitch_user_selected").tap("userdelte").tap("fylogindeleteok");
		assertNotNull("welcome page", app.find("fywelLoginButton"));
		// With no users left, the welcome page opens, AppDriver's stack holds two activities and
		// the stored user list is the empty string.
		assertEquals(2, app.stack.size());
		assertEquals("", FYUserDataStorage.loadAllUsers(app.top()));
	}
}
