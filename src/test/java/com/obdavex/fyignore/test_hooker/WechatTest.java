/*
 * Checks WeChat sign-in from the welcome page, its cancel and denial codes, and bind then unbind
 * on the user center's third-party page. wechat builds the SendAuth.Resp that stands for WeChat's
 * answer. wechatLogin goes from the welcome page's WeChat row to the callbacks that answer
 * produced.
 */
package com.obdavex.fyignore.test_hooker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zcw.togglebutton.ToggleButton;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * WeChat login, bind and unbind through the rows that a player taps. WeChat's answer reaches
 * WXEntryActivity.onResp.
 */
@RunWith(RobolectricTestRunner.class)
public class WechatTest {

	static SendAuth.Resp wechat(int errCode, String code) {
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = errCode;
		resp.code = code;
		return resp;
	}

	/** From the welcome page's WeChat row. */
	static List<String> wechatLogin(AppDriver app, SendAuth.Resp resp) {
		QqTest.welcomePage(app).tap("fyweixinbutton").wechatAnswers(resp);
		return app.callbacks();
	}

	@Test
	public void wechatLoginFromTheWelcomePage() {
		AppDriver app = new AppDriver().start();
		app.callbacks();
		List<String> got = wechatLogin(app, wechat(BaseResp.ErrCode.ERR_OK, "W1"));
		assertEquals(1, got.size());
		assertTrue(got.get(0), got.get(0).startsWith("loginCallback code=0 "));
		assertEquals(MainActivity.class, app.top().getClass());
	}

	@Test
	public void wechatCancelGivesLoginCancelAndDenialLoginFailure() {
		AppDriver app = new AppDriver().start();
		app.callbacks();
		// A cancel maps to callback code 3 and a denial to code 2, both with empty data. The
		// second call runs in the same app after the first, so the failed login has to return to
		// MainActivity before it can start.
		assertEquals(Arrays.asList("loginCallback code=3 data={}"), wechatLogin(app, wechat(BaseResp.ErrCode.ERR_USER_CANCEL, null)));
		assertEquals(Arrays.asList("loginCallback code=2 data={}"), wechatLogin(app, wechat(BaseResp.ErrCode.ERR_AUTH_DENIED, null)));
		assertEquals(MainActivity.class, app.top().getClass());
	}

	@Test
	public void bindThenUnbindWechatInTheUserCenter() {
		AppDriver app = QqTest.thirdPartyPage(new AppDriver().start(), "q-seed", "");
		ToggleButton wxbutton = (ToggleButton) app.find("wxbutton");
		assertFalse(wxbutton.isToggleOn());

		app.tap("wxbutton").wechatAnswers(wechat(BaseResp.ErrCode.ERR_OK, "W2"));
		assertEquals("微信绑定成功", app.lastToast());
		// The stub ToggleButton does not flip on a tap, so this state comes only from the app
		// calling toggleOn after a successful bind.
		assertTrue(wxbutton.isToggleOn());
		assertEquals("W2", app.stub.byName("demo").wechatId);

		// Unbinding needs the confirmation dialog and a fresh WeChat answer before the stored id
		// is cleared.
		app.tap("wxbutton").tap("fythirdweixinok").wechatAnswers(wechat(BaseResp.ErrCode.ERR_OK, "W2"));
		assertEquals("微信解绑成功", app.lastToast());
		assertFalse(wxbutton.isToggleOn());
		assertEquals("", app.stub.byName("demo").wechatId);
		assertEquals(Collections.emptyList(), app.callbacks());
	}
}
