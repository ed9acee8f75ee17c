package com.obdavex.fyignore.test_hooker;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the demo app and runs the steps given in -Dsteps, separated
 * by spaces: a demo button's tag or a view's id name taps it, id=text types into a field, "back"
 * presses Back, "wait" lets 3 seconds of the app's clock pass. It prints what the game's
 * SDKListener receives and the toasts, and writes the screen on top to target/demo.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoRun {

	@Test
	public void run() throws Exception {
		AppDriver app = new AppDriver().start();
		print(app, "start");
		String steps = System.getProperty("steps", "").trim();
		for (String step : steps.isEmpty() ? new String[0] : steps.split("\\s+")) {
			int eq = step.indexOf('=');
			if (step.equals("back")) {
				app.back();
			} else if (step.equals("wait")) {
				app.later(3000);
			} else if (eq > 0) {
				app.type(step.substring(0, eq), step.substring(eq + 1));
			} else {
				app.tap(step);
			}
			print(app, step);
		}
		System.out.println("[demo] screen: " + app.screenshot(new File("target/demo.png")).getAbsolutePath());
	}

	private String toast;

	private void print(AppDriver app, String step) {
		System.out.println("[demo] " + step + " -> on top: " + app.top().getClass().getSimpleName());
		for (String callback : app.callbacks()) {
			System.out.println("[SDKListener] " + callback);
		}
		String latest = app.lastToast();
		if (latest != null && !latest.equals(toast)) {
			System.out.println("[toast] " + latest);
			toast = latest;
		}
	}
}
