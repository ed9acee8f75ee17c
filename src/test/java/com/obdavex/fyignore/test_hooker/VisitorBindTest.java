/*
 * Brings a fresh visitor from the welcome page onto its user center's bind page and checks three
 * endings: a phone registered onto the visitor, a refusal that arrives after the page closed, and
 * a bind to an existing account by its password. toBindPage sets the uid field that the later
 * assertions compare with login callbacks and the stub's accounts, so each test reads uid only
 * after toBindPage has run.
 */
package com.obdavex.fyignore.test_hooker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.PassportStub;

/** A visitor's user center, and the visitor turned into an account by binding a phone or an existing account. */
@RunWith(RobolectricTestRunner.class)
public class VisitorBindTest {

	private String uid;

	/** A new visitor from the welcome page, in its user center, on the bind page. */
	private AppDriver toBindPage() {
		AppDriver app = new AppDriver().start();
		app.callbacks();
		app.tap("btnLogin").tap("fyvistorbutton").tap("fyvistorregister").tap("deleteok");
		// Keeps the digits after the last "uid=" that follows "{" or a space, so "loginCallback
		// code=0 data={uid=123, ...}" gives "123". With no match, replaceFirst returns the whole
		// text, and the accounts lookup below then finds no account.
		uid = app.callbacks().get(0).replaceFirst(".*[{ ]uid=(\\d+).*", "$1");
		app.tap("btnUserCenter");
		assertEquals(app.stub.accounts.get(uid).username, ((TextView) app.find("userphone")).getText().toString());
		app.tap("account_msg_usercenter_layouts");
		return app;
	}

	private static void assertLogin(String uid, List<String> got) {
		assertEquals(got.toString(), 1, got.size());
		// The ", " after the uid stops uid 12 from matching a login as 123. The uid goes into the
		// pattern unquoted, which works because the callers pass digit uids.
		assertTrue(got.get(0), got.get(0).matches("loginCallback code=0 data=\\{uid=" + uid + ", .*"));
	}

	/** The bind page's steps for this phone, up to its password typed. */
	private AppDriver toPassword(String phone) {
		AppDriver app = toBindPage();
		app.tap("fyphoneLoginButton").tap("fyRebtnNO").type("mphone_num_input", phone).tap("fyRegisterButton");
		// The code is read from the stub under "<phone>:register_mobile_visitor", the key that
		// CodeActions.key builds and that visitor/account/register checks for this phone.
		app.tap("getPwdverifycode").type("verforgetPwd_num_input", app.stub.codes.get(phone + ":register_mobile_visitor"));
		return app.tap("fyFPconfirmButton").type("verforgetPwd_num_input", "Vis+pass4");
	}

	@Test
	public void bindingAPhoneKeepsTheUidAndTheCenterIsTheAccounts() {
		// visitor/account/register turns the visitor's own record into the account, so the login
		// has to carry the uid that toBindPage saw.
		AppDriver app = toPassword("13800000004").tap("fyFPconfirmButton");
		assertLogin(uid, app.callbacks());
		assertNotNull(app.find("account_realname_usercenter_layouts"));
		app.tap("userRightBtn").tap("btnUserCenter");
		assertNotNull(app.find("account_realname_usercenter_layouts"));
		assertTrue(((TextView) app.find("userphone")).getText().toString().contains("13800000004"));
	}

	@Test
	public void refusalAfterThePageClosedLeavesTheVisitor() {
		AppDriver app = toPassword("13800000005");
		// An account holding this number appears after the code step, so the registration that the
		// confirm sends is refused. The refusal is meant to come back after starregisterPwdClose,
		// between hold and release, and must leave no callback and isVisitor still "1".
		app.stub.newAccount("taker", "demo1234", "0").mobile = "13800000005";
		app.hold().tap("fyFPconfirmButton").tap("starregisterPwdClose").release();
		assertEquals(0, app.callbacks().size());
		assertEquals("1", app.stub.accounts.get(uid).isVisitor);
	}

	@Test
	public void bindingAnExistingAccountNeedsItsPassword() {
		AppDriver app = toBindPage();
		app.tap("fyuserLoginButton").type("phoneaccount_num_input", PassportStub.SEED_USERNAME);
		app.type("phonepwd_num_input", "wrong123").tap("fyphoneLoginButton");
		assertEquals("密码错误", app.lastToast());
		assertEquals(0, app.callbacks().size());
		app.type("phonepwd_num_input", app.stub.byName(PassportStub.SEED_USERNAME).password).tap("fyphoneLoginButton");
		assertLogin(app.stub.byName(PassportStub.SEED_USERNAME).uid, app.callbacks());
		assertNotNull(app.find("account_realname_usercenter_layouts"));
	}
}
