/*
 * Checks the floating toolbar ball. The tests show it, tap it to open the user center, hide it by
 * button, and drag it into the hide zone near the bottom of the screen, which asks for
 * confirmation. Cancel brings the ball back, while OK keeps it hidden even after another show. The
 * dialog's don't-ask-again tick is kept in SharedPreferences.
 */
package com.obdavex.fyignore.test_hooker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.DisplayMetrics;

import com.brivania.platform.activity.FYUserPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToolBarTest {

	@Test
	public void showTapAndHide() {
		AppDriver app = new AppDriver().start();
		app.tap("btnLogin").type("account_num_input", "demo").type("pwd_num_input", "demo1234").tap("fywelLoginButton");
		app.tap("btnToolBarShow");
		app.tap("fytoolbar");
		assertTrue(app.top() instanceof FYUserPageActivity);
		app.back();
		app.tap("btnToolBarHide");
		assertNull(app.find("fytoolbar"));
	}

	@Test
	public void droppingTheBallOnTheHideZoneAsksAndOkKeepsItHidden() {
		AppDriver app = new AppDriver().start();
		app.tap("btnToolBarShow");
		DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
		// The drop point is the horizontal centre at 85% of the height; on a 480x800 screen that
		// is (240, 680).
		app.drag("fytoolbar", screen.widthPixels / 2f, screen.heightPixels * 0.85f);
		assertNull(app.find("fytoolbar"));
		app.tap("HideButtonCancle");
		assertNotNull(app.find("fytoolbar"));

		// The second drop is 30 pixels right of the first, still at 85% of the height.
		app.drag("fytoolbar", screen.widthPixels / 2f + 30, screen.heightPixels * 0.85f);
		app.tap("HideButtonOK");
		assertNull(app.find("HideButtonOK"));
		// After OK, a show tap must not bring the ball back.
		app.tap("btnToolBarShow");
		assertNull(app.find("fytoolbar"));
	}

	@Test
	public void tickingDontAskAgainIsStoredAndUntickingClearsIt() {
		AppDriver app = new AppDriver().start();
		app.tap("btnToolBarShow");
		DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
		app.drag("fytoolbar", screen.widthPixels / 2f, screen.heightPixels * 0.85f);
		// Preference file "isCheckToolBar" opened with mode 0 (MODE_PRIVATE); the ticked state is
		// under key "isCheck".
		android.content.SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences("isCheckToolBar", 0);
		app.tap("fyHideAgree");
		// Each read's default is the opposite of the expected value, so neither assertion can pass
		// on a missing key.
		assertTrue(stored.getBoolean("isCheck", false));
		app.tap("fyHideBtnYesView");
		assertFalse(stored.getBoolean("isCheck", true));
		app.tap("HideButtonOK");
	}
}
