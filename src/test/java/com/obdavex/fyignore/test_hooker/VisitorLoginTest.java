/*
 * Checks visitor login from the welcome page. Cancelling the dialog gives no callback, confirming
 * logs in a new visitor account, and after a logout the same path logs in the same uid again. A
 * second test checks that the path still ends in one login when a rotation happens while the
 * dialog is showing.
 */
package com.obdavex.fyignore.test_hooker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Visitor login from the welcome page, and again with the stored visitor's token. */
@RunWith(RobolectricTestRunner.class)
public class VisitorLoginTest {

	@Test
	public void visitorLogsInAndLaterAgainAsTheSameVisitor() {
		AppDriver app = new AppDriver().start().tap("btnLogin").tap("fyvistorbutton");
		app.callbacks();
		app.tap("fyvistorregister").tap("cancelok");
		assertEquals(Collections.emptyList(), app.callbacks());
		app.tap("fyvistorregister").tap("deleteok");
		List<String> got = app.callbacks();
		assertEquals(1, got.size());
		assertTrue(got.get(0), got.get(0).startsWith("loginCallback code=0 data={uid="));
		String uid = got.get(0).replaceFirst(".*\\{uid=(\\d+),.*", "$1");
		assertEquals("1", app.stub.accounts.get(uid).isVisitor);

		// visitor/play would make a new account with a new uid. The same uid, together with a last
		// request to user/login/fast, shows that the stored token was used.
		app.tap("btnLogout").tap("btnSwitch").tap("fyswitchlayout").tap("fyvistorbutton").tap("fyvistorregister").tap("deleteok");
		got = app.callbacks();
		assertEquals("logoutCallback code=0 data={}", got.get(0));
		assertTrue(got.get(1), got.get(1).startsWith("loginCallback code=0 data={uid=" + uid + ","));
		assertEquals("user/login/fast", app.stub.requests.get(app.stub.requests.size() - 1).path);
		// A quoted "token" key in any captured log message would show a JSON body holding the
		// token. String.valueOf turns a null message into "null".
		for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
			assertFalse("token in the log: " + log.msg, String.valueOf(log.msg).contains("\"token\""));
		}
	}

	@Test
	public void aRotationWithTheVisitorDialogShowingGoesBackToTheWelcomePage() {
		AppDriver app = new AppDriver().start().tap("btnLogin").tap("fyvistorbutton").tap("fyvistorregister");
		app.callbacks();
		app.stack.get(app.stack.size() - 1).recreate();
		app.settle().tap("fyvistorbutton").tap("fyvistorregister").tap("deleteok");
		List<String> got = app.callbacks();
		assertEquals(1, got.size());
		assertTrue(got.get(0), got.get(0).startsWith("loginCallback code=0 data={uid="));
	}
}
