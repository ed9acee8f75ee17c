/*
 * Checks the real-name step at login with identityauth_times set to "0" and demo having no name or
 * identity number on the stub. start takes the force_identityauth value. With "1" the login ends
 * with a code 3 callback until a valid identity is sent. With "0" the login succeeds at once and
 * the page can be skipped.
 */
package com.obdavex.fyignore.test_hooker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.PassportStub;

/** The real-name check at login, past identityauth_times, for an account that has none. */
@RunWith(RobolectricTestRunner.class)
public class RealNameLoginTest {

	private AppDriver start(String force) {
		AppDriver app = new AppDriver();
		app.stub.config("force_identityauth", force);
		app.stub.config("identityauth_times", "0");
		PassportStub.Account demo = app.stub.byName("demo");
		demo.name = "";
		demo.identityNo = "";
		// Drains the init report so each test's first entry is the login's.
		app.start().callbacks();
		return app.tap("btnLogin").type("account_num_input", "demo").type("pwd_num_input", "demo1234").tap("fywelLoginButton");
	}

	@Test
	public void forcedRealNameEndsTheLoginOnceAndIsNotAskedAgain() {
		AppDriver app = start("1");
		assertEquals(Arrays.asList("loginCallback code=3 data={}"), app.callbacks());
		assertNotNull(app.find("shimingfz"));

		app.type("realname_input", "张三").type("realnametext", "1101011990").tap("shimingfz");
		// A 10-digit number is refused on the page and gives no callback, while 18 digits pass.
		assertEquals("身份证号码格式不正确", app.lastToast());
		assertTrue(app.callbacks().isEmpty());

		app.type("realnametext", "110101199001011234").tap("shimingfz");
		String callback = app.callbacks().get(0);
		// Sending a valid identity completes the ended login with code 0 for uid 100001.
		assertTrue(callback, callback.startsWith("loginCallback code=0") && callback.contains("uid=100001"));
		assertSame(MainActivity.class, app.top().getClass());

		// A later login tap must succeed without the real-name page appearing again.
		app.later(3000).tap("btnLogin");
		assertTrue(app.callbacks().get(0).startsWith("loginCallback code=0"));
		assertSame(MainActivity.class, app.top().getClass());
	}

	@Test
	public void notForcedShowsThePageAndSucceedsAtOnce() {
		AppDriver app = start("0");
		assertTrue(app.callbacks().get(0).startsWith("loginCallback code=0"));
		app.tap("nexttime");
		assertSame(MainActivity.class, app.top().getClass());
	}
}
