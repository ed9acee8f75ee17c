/*
 * Robolectric tests that drive the demo app through AppDriver against PassportStub. After each
 * step they check the game's callbacks, the toasts and the page on top.
 */
package com.obdavex.fyignore.test_hooker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import com.brivania.platform.activity.FYUserPageActivity;
import com.brivania.platform.config.FYConfig;

/** Account login from the welcome page, a wrong password, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

	/** Started, with the init callback read. */
	private static AppDriver start() {
		AppDriver app = new AppDriver().start();
		// Reads and drops the init callback, so each test's callbacks() holds only what its own
		// steps cause.
		app.callbacks();
		return app;
	}

	@Test
	public void seedAccountLogsInFromTheWelcomePage() {
		AppDriver app = start().tap("btnLogin");
		assertNotNull("welcome page", app.find("fywelLoginButton"));
		app.type("account_num_input", "demo").type("pwd_num_input", "demo1234").tap("fywelLoginButton");
		List<String> got = app.callbacks();
		assertEquals(1, got.size());
		// The \w+ parts accept any word value. uid, nickname and username are fixed by the seeded
		// account, and uuid must equal the one PassportStub holds for demo.
		assertTrue(got.get(0), got.get(0).matches("loginCallback code=0 data=\\{uid=100001, code=\\w+, param_ext=\\w+, nickname=演示玩家, uuid="
				+ app.stub.byName("demo").uuid + ", platform=\\w+, username=demo\\}"));
		assertEquals(MainActivity.class, app.top().getClass());
	}

	@Test
	public void loginPageThatAndroidRestoresInANewProcessLogsIn() {
		AppDriver app = start().tap("btnLogin");
		// A new process keeps what init stored, but no FYConfig is made yet, nor is init run again.
		ReflectionHelpers.setStaticField(FYConfig.class, "instance", null);
		// Index 1 is the welcome page that btnLogin opened above MainActivity. recreate destroys
		// and rebuilds it, as Android does when it restores a page.
		app.stack.get(1).recreate();
		app.type("account_num_input", "demo").type("pwd_num_input", "demo1234").tap("fywelLoginButton");
		List<String> got = app.callbacks();
		assertTrue(got.toString(), got.size() == 1 && got.get(0).startsWith("loginCallback code=0 data={uid=100001,"));
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndNoCallback() {
		AppDriver app = start().tap("btnLogin");
		app.type("account_num_input", "demo").type("pwd_num_input", "wrong").tap("fywelLoginButton");
		assertEquals("密码错误", app.lastToast());
		assertEquals(Collections.emptyList(), app.callbacks());
		assertNotNull("still on the welcome page", app.find("fywelLoginButton"));
	}

	@Test
	public void afterLogoutTheUserCenterDoesNotOpen() {
		AppDriver app = start().tap("btnLogin");
		app.type("account_num_input", "demo").type("pwd_num_input", "demo1234").tap("fywelLoginButton");
		app.callbacks();
		app.tap("btnLogout");
		// Logout must give exactly one callback, with code 0 and empty data.
		assertEquals(Arrays.asList("logoutCallback code=0 data={}"), app.callbacks());
		app.tap("btnUserCenter");
		// With nobody logged in, the user center button must lead to the saved-user page rather
		// than FYUserPageActivity.
		assertNotEquals(FYUserPageActivity.class, app.top().getClass());
		assertNotNull("the saved-user page instead", app.find("fyswitchLoginButton"));
	}
}
