/*
 * Drives the forgotten-password flow through AppDriver against PassportStub. The player enters an
 * account name, then the text code the stub recorded for the seed phone, then the new password
 * twice. toNewPasswordPage leaves each test on the new-password page. The tests check that the new
 * password then logs in and the old one fails, that an unknown account stays on the first page,
 * and that two different passwords send no request.
 */
package com.obdavex.fyignore.test_hooker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.PassportStub;

/** Forgotten password from the welcome page: account, text code, new password twice. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

	/** From the welcome page to the new-password page of the seed account, with the code it was sent. */
	private AppDriver toNewPasswordPage() {
		AppDriver app = new AppDriver().start();
		app.tap("btnLogin").tap("fywel_pwd_lock").type("fyforgetpwd_num_input", PassportStub.SEED_USERNAME).tap("fyforgetpwdButton");
		// The code is looked up only after the send tap in the statement above, keyed by the seed
		// phone and the purpose forgot_password.
		app.type("vermodiyPwd_num_input", app.stub.codes.get(PassportStub.SEED_MOBILE + ":forgot_password")).tap("fymodiyconfirmButton");
		return app;
	}

	@Test
	public void theNewPasswordLogsInAndTheOldOneNoLonger() {
		AppDriver app = toNewPasswordPage();
		// Read before the reset so the old password can be tried afterwards.
		String old = app.stub.byName(PassportStub.SEED_USERNAME).password;
		app.type("fyforgetpwd_num_input", "New+pass7").type("fyupdatepwd_num_input", "New+pass7").tap("fyforgetpwdButton");
		assertEquals("MainActivity", app.top().getClass().getSimpleName());
		// Lets delayed work after the reset run before the login fields are typed into.
		app.later(300);
		app.type("account_num_input", PassportStub.SEED_USERNAME).type("pwd_num_input", old).tap("fywelLoginButton");
		assertEquals("密码错误", app.lastToast());
		app.type("pwd_num_input", "New+pass7").tap("fywelLoginButton");
		List<String> got = app.callbacks();
		// The init report from start() is never drained, so the new-password login is the second
		// entry, and the refused old password adds none.
		assertEquals(2, got.size());
		assertTrue(got.get(1), got.get(1).matches("loginCallback code=0 data=\\{.*username=demo\\}"));
	}

	@Test
	public void anUnknownAccountStopsAtTheFirstStep() {
		AppDriver app = new AppDriver().start();
		app.tap("btnLogin").tap("fywel_pwd_lock").type("fyforgetpwd_num_input", "nobody").tap("fyforgetpwdButton");
		assertEquals("账号不存在", app.lastToast());
		assertNotNull(app.find("fyForgetPwdBackViews"));
	}

	@Test
	public void twoDifferentNewPasswordsAreRefusedByThePage() {
		AppDriver app = toNewPasswordPage();
		int sent = app.stub.requests.size();
		app.type("fyforgetpwd_num_input", "New+pass7").type("fyupdatepwd_num_input", "New+pass8").tap("fyforgetpwdButton");
		assertEquals("两次输入密码不一致", app.lastToast());
		// An equal request count shows the mismatch is caught on the page before anything is sent.
		assertEquals(sent, app.stub.requests.size());
	}
}
