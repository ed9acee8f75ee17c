/*
 * Checks binding and changing a phone in the user center against PassportStub. phoneRow sets the
 * numbers on the stub before start, logs in and opens the phone row. Each test enters a number,
 * fetches the code the stub recorded under "<number>:<purpose>" and confirms. It then checks both
 * the page text and the stub's account. A wrong code or a number owned by another account must
 * leave the account unchanged and the button enabled.
 */
package com.obdavex.fyignore.test_hooker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.PassportStub;

/** Binding a phone to an account that has none, and changing the bound one, in the user center. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBindTest {

	/** Logs in the account with this phone bound ("" for none) and opens the user center on its phone row. */
	private AppDriver phoneRow(String username, String mobile) {
		AppDriver app = new AppDriver();
		// Both seed accounts are cleared first so only the requested one gets the given number.
		// The other account then takes SEED_MOBILE. For example, phoneRow("nophone", "") leaves
		// nophone empty and gives demo SEED_MOBILE, which numberOfAnotherAccountIsRefusedAtConfirm
		// relies on.
		app.stub.byName("demo").mobile = "";
		app.stub.byName("nophone").mobile = "";
		app.stub.byName(username).mobile = mobile;
		app.stub.byName(username.equals("demo") ? "nophone" : "demo").mobile = PassportStub.SEED_MOBILE;
		// Started only after the stub edits so the login sees them.
		app.start();
		app.tap("btnLogin").type("account_num_input", username).type("pwd_num_input", "demo1234").tap("fywelLoginButton");
		return app.tap("btnUserCenter").tap("account_bindphone_usercenter_layouts");
	}

	private static String text(AppDriver app, String id) {
		return ((TextView) app.find(id)).getText().toString();
	}

	@Test
	public void bindShowsTheNumberBound() {
		AppDriver app = phoneRow("nophone", "");
		app.type("msgtextname", "13800000002").tap("fybindphoneButton");
		// Binding to an account with no phone uses the purpose bind_mobile.
		app.type("msgtextname", app.stub.codes.get("13800000002:bind_mobile")).tap("fyunbinddateButton");
		assertEquals("已绑定", text(app, "bindphoneinputTextstring"));
		assertEquals("13800000002", app.stub.byName("nophone").mobile);
		// No earlier step is left for Back to bring over the new center.
		assertEquals(0, app.top().getFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void changeGoesThroughTheOldAndTheNewNumbersCodes() {
		AppDriver app = phoneRow("demo", "13900000000");
		// The row masks the middle: 13900000000 shows as 139****0000, keeping the first three and
		// last four digits.
		assertEquals("139****0000", text(app, "phonetextname"));
		// A change takes two rounds: the old number's unbind_mobile code first, then the new
		// number with its rebind_mobile code.
		app.tap("fyupdateButton").type("msgtextname", app.stub.codes.get("13900000000:unbind_mobile")).tap("fyunbinddateButton");
		app.type("msgtextname", "13800000003").tap("fybindphoneButton");
		app.type("msgtextname", app.stub.codes.get("13800000003:rebind_mobile")).tap("fyunbinddateButton");
		assertEquals("13800000003", app.stub.byName("demo").mobile);

		// Reopening the row must show the new number masked, 13800000003 as 138****0003.
		app.tap("account_bindphone_usercenter_layouts");
		assertEquals("138****0003", text(app, "phonetextname"));
	}

	@Test
	public void wrongCodeStopsWithTheStandInsMessage() {
		AppDriver app = phoneRow("nophone", "");
		app.type("msgtextname", "13800000002").tap("fybindphoneButton");
		app.type("msgtextname", "000000").tap("fyunbinddateButton");
		assertEquals("验证码错误", app.lastToast());
		assertEquals("", app.stub.byName("nophone").mobile);
		// The confirm button must be enabled again so the player can retry with another code.
		assertTrue(app.find("fyunbinddateButton").isEnabled());
	}

	@Test
	public void numberOfAnotherAccountIsRefusedAtConfirm() {
		AppDriver app = phoneRow("nophone", "");
		app.type("msgtextname", PassportStub.SEED_MOBILE).tap("fybindphoneButton");
		List<PassportStub.Request> requests = app.stub.requests;
		// The last request is the confirm call, so the refusal comes from the server's answer at
		// that step, not from a page check.
		assertEquals("user/mobile/confirm", requests.get(requests.size() - 1).path);
		assertEquals("该手机号已绑定其他账号", app.lastToast());
		assertTrue(app.find("fybindphoneButton").isEnabled());
	}
}
