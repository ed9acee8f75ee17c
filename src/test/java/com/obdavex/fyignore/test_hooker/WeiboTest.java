/*
 * Checks Weibo sign-in from the welcome and switch pages, its cancel, a bind on demo's third-party
 * page, and a refused bind for a Weibo user that already has its own account. Weibo's answer is
 * the Intent from weibo, passed to answer together with a result code.
 */
package com.obdavex.fyignore.test_hooker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.zcw.togglebutton.ToggleButton;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Weibo login from the login pages, and Weibo bind on the user center's third-party page. */
@RunWith(RobolectricTestRunner.class)
public class WeiboTest {

	/** Weibo's answer for this Weibo user. */
	static Intent weibo(String uid) {
		// Carries the extras that SsoHandler.authorizeCallBack reads for a success and no "error"
		// extra, so weibo("B") gives uid "B" and access_token "t-B".
		return new Intent().putExtra("uid", uid).putExtra("access_token", "t-" + uid);
	}

	@Test
	public void weiboLoginFromTheWelcomeAndSwitchPages() {
		AppDriver app = new AppDriver().start();
		app.callbacks();
		QqTest.welcomePage(app).tap("fyweibobutton").answer(Activity.RESULT_OK, weibo("B"));
		List<String> first = app.callbacks();
		assertEquals(1, first.size());
		assertTrue(first.get(0), first.get(0).startsWith("loginCallback code=0 "));
		assertEquals(MainActivity.class, app.top().getClass());

		app.tap("btnSwitch").tap("fyswitchweibobutton").answer(Activity.RESULT_OK, weibo("B"));
		List<String> again = app.callbacks();
		assertEquals(1, again.size());
		assertTrue(again.get(0), again.get(0).startsWith("loginCallback code=0 "));
		assertEquals(MainActivity.class, app.top().getClass());
	}

	@Test
	public void weiboCancelGivesLoginCancel() {
		AppDriver app = new AppDriver().start();
		app.callbacks();
		// A canceled result with no Intent reaches the listener's cancel, and the app is expected
		// to turn that into callback code 3.
		QqTest.welcomePage(app).tap("fyweibobutton").answer(Activity.RESULT_CANCELED, null);
		assertEquals(Arrays.asList("loginCallback code=3 data={}"), app.callbacks());
		assertEquals(MainActivity.class, app.top().getClass());
	}

	@Test
	public void bindWeiboInTheUserCenter() {
		AppDriver app = QqTest.thirdPartyPage(new AppDriver().start(), "", "");
		// Cleared so the row starts unbound, whatever the seed account holds.
		app.stub.byName("demo").weiboId = "";
		app.tap("sinabutton").answer(Activity.RESULT_OK, weibo("S"));
		assertEquals("微博绑定成功", app.lastToast());
		assertTrue(((ToggleButton) app.find("sinabutton")).isToggleOn());
		assertEquals("S", app.stub.byName("demo").weiboId);
		assertEquals(Collections.emptyList(), app.callbacks());
	}

	@Test
	public void aWeiboUserOfAnotherAccountIsNotBoundAndTheUserIsAskedToLogInWithIt() {
		AppDriver app = new AppDriver().start();
		QqTest.welcomePage(app).tap("fyweibobutton").answer(Activity.RESULT_OK, weibo("O"));
		QqTest.thirdPartyPage(app, "", "");
		app.tap("sinabutton").answer(Activity.RESULT_OK, weibo("O"));
		assertNotNull("the already-bound dialog shows", app.find("fyweixinloadok"));
		assertFalse(((ToggleButton) app.find("sinabutton")).isToggleOn());
		assertEquals("", app.stub.byName("demo").weiboId);
	}
}
