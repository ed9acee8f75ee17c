/*
 * Turns the steps property into AppDriver calls one word at a time. After the start and after each
 * step it prints the top activity, new callbacks, the addresses of web views on top and any new
 * toast. An unset or blank property runs no steps and only takes the screenshot.
 */
package com.obdavex.fyignore.test_hooker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the demo app and runs the steps given in -Dsteps, separated
 * by spaces: a demo button's tag or a view's id name taps it, id=text types into a field, "back"
 * presses Back, "wait" lets 3 s pass, row=N taps row N (0 = top) of the list on top;
 * "answer:key=value&key=value" (or "answer:cancel") hands the top activity the other app's answer
 * (QQ's, Weibo's); "wechat:CODE" (or "wechat:cancel") is WeChat's answer. It prints what the game's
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
		// Splits on runs of whitespace, so extra spaces between steps do no harm.
		for (String step : steps.isEmpty() ? new String[0] : steps.split("\\s+")) {
			int eq = step.indexOf('=');
			// Order matters: back, wait, row=, answer: and wechat: are tested before the id=text
			// rule, because steps such as row=2 and answer:code=x also contain '='.
			if (step.equals("back")) {
				app.back();
			} else if (step.equals("wait")) {
				app.later(3000);
			} else if (step.startsWith("row=")) {
				app.tapRow(Integer.parseInt(step.substring(4)));
			} else if (step.startsWith("answer:")) {
				// substring(7) drops the answer: prefix. answer:code=x&state=y gives the extras
				// code=x and state=y, while answer:cancel sends RESULT_CANCELED with no extras.
				app.answer(step.equals("answer:cancel") ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer(step.substring(7)));
			} else if (step.startsWith("wechat:")) {
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.errCode = step.equals("wechat:cancel") ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK;
				// The text after wechat: becomes the auth code. For wechat:cancel the code is the
				// word cancel, sent with ERR_USER_CANCEL.
				resp.code = step.substring(7);
				app.wechatAnswers(resp);
			} else if (eq > 0) {
				app.type(step.substring(0, eq), step.substring(eq + 1));
			} else {
				app.tap(step);
			}
			print(app, step);
		}
		System.out.println("[demo] screen: " + app.screenshot(new File("target/demo.png")).getAbsolutePath());
	}

	/** The other app's answer from "key=value&key=value": its string extras. */
	private static Intent answer(String extras) {
		Intent data = new Intent();
		for (String pair : extras.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				// Splits at the first '=', so a=b=c gives key a and value b=c; a pair with no key
				// is skipped.
				data.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return data;
	}

	/**
	 * The last toast text printed, so an unchanged latest toast is not printed twice.
	 */
	private String toast;

	private void printWebViews(View view) {
		// Prints the last URL of every WebView in the tree, in child order.
		if (view instanceof WebView) {
			System.out.println("[web] " + shadowOf((WebView) view).getLastLoadedUrl());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printWebViews(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private void print(AppDriver app, String step) {
		System.out.println("[demo] " + step + " -> on top: " + app.top().getClass().getSimpleName());
		for (String callback : app.callbacks()) {
			System.out.println("[SDKListener] " + callback);
		}
		printWebViews(app.top().getWindow().getDecorView());
		String latest = app.lastToast();
		if (latest != null && !latest.equals(toast)) {
			System.out.println("[toast] " + latest);
			toast = latest;
		}
	}
}
