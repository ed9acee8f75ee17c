/*
 * Drives phone registration from the welcome page through AppDriver. The steps are: tick the
 * agreement, enter the number, send a code, confirm the code the stub recorded under
 * "<number>:register_mobile", then set a password. Other tests check the first page's refusals,
 * and that the privacy and terms links open web pages that close back to the register page.
 */
package com.obdavex.fyignore.test_hooker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Register by phone with a text code from the welcome page, and the terms and privacy pages. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/** Welcome page, agreement ticked, number confirmed: on the code page. */
	private AppDriver toCodePage(String mobile) {
		AppDriver app = new AppDriver().start();
		// The agreement is ticked before the number is entered;
		// noAgreementOrATakenNumberStopsAtTheFirstPage shows that skipping it stops the flow.
		app.tap("btnLogin").tap("fyWelComeRegister").tap("fyRebtnNO");
		app.type("mphone_num_input", mobile).tap("fyRegisterButton").tap("getPwdverifycode");
		return app;
	}

	@Test
	public void registerWithTheTextCodeLogsInAndThePasswordLogsInAgain() {
		AppDriver app = toCodePage("13800000001");
		// fyFPconfirmButton serves twice: first to confirm the code, then to set the password on
		// the next page.
		app.type("verforgetPwd_num_input", app.stub.codes.get("13800000001:register_mobile")).tap("fyFPconfirmButton");
		app.type("verforgetPwd_num_input", "Reg+pass1").tap("fyFPconfirmButton");
		List<String> got = app.callbacks();
		// The first entry is the init report from start(), and the second is the login that
		// registration performs.
		assertEquals(2, got.size());
		assertTrue(got.get(1), got.get(1).matches("loginCallback code=0 data=\\{.*username=13800000001\\}"));

		// The new user is now saved, so btnSwitch shows the switch page and fyswitchlayout leaves
		// it for the welcome page.
		app.tap("btnSwitch").tap("fyswitchlayout");
		app.type("account_num_input", "13800000001").type("pwd_num_input", "Reg+pass1").tap("fywelLoginButton");
		got = app.callbacks();
		assertEquals(1, got.size());
		assertTrue(got.get(0), got.get(0).matches("loginCallback code=0 data=\\{.*username=13800000001\\}"));
	}

	@Test
	public void aWrongCodeStopsAtVerify() {
		AppDriver app = toCodePage("13800000002");
		// Picks a code that surely differs from the recorded one: "111111" if the stub sent
		// "000000", else "000000".
		app.type("verforgetPwd_num_input", "000000".equals(app.stub.codes.get("13800000002:register_mobile")) ? "111111" : "000000");
		app.tap("fyFPconfirmButton");
		assertEquals("验证码错误", app.lastToast());
		assertNotNull(app.find("getPwdverifycode"));
		// Only the init report is present, so the refused code produced no login.
		assertEquals(Arrays.asList("initCallback code=0 data={}"), app.callbacks());
	}

	@Test
	public void noAgreementOrATakenNumberStopsAtTheFirstPage() {
		AppDriver app = new AppDriver().start();
		app.tap("btnLogin").tap("fyWelComeRegister").type("mphone_num_input", "13900000000").tap("fyRegisterButton");
		assertEquals("未阅读同意用户协议", app.lastToast());
		app.tap("fyRebtnNO").tap("fyRegisterButton");
		// With the agreement ticked, this number is refused as already registered, so the stub's
		// accounts must hold it.
		assertEquals("该手机号已注册", app.lastToast());
		assertNotNull(app.find("fyRegisterButton"));
	}

	@Test
	public void thePrivacyAndTermsLinksOpenTheirOwnPagesAndTheyClose() {
		AppDriver app = new AppDriver().start();
		app.tap("btnLogin").tap("fyWelComeRegister").tap("fyLabPrivacy");
		assertEquals("FYWebPageActivity", app.top().getClass().getSimpleName());
		// shadowOf gives the URL the WebView last loaded, and only its ending is checked.
		assertTrue(shadowOf((WebView) app.find("fyAgreeView")).getLastLoadedUrl().endsWith("/privacy.html"));
		app.tap("fyAgreeClose");
		assertNotNull(app.find("fyRegisterButton"));

		app.tap("fySerivice");
		assertTrue(shadowOf((WebView) app.find("fySerivceView")).getLastLoadedUrl().endsWith("/service.html"));
		app.tap("fySericeClose");
		assertNotNull(app.find("fyRegisterButton"));
	}
}
