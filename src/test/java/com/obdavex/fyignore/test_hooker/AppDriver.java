/*
 * Wraps a Robolectric run of the demo app in player actions. Every action ends in settle, which
 * idles the main looper and waits for the request threads. settle also starts the activities the
 * app asked for and tears down those that finished, so stack stays in Android's order. AsyncTask
 * work runs on a real thread pool, or waits in held while hold is active.
 */
package com.obdavex.fyignore.test_hooker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.brivania.platform.SDKAccount;
import com.dorderex.TinyHook.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stub.PassportStub;

/**
 * Drives the demo app as a player would: starts MainActivity, taps views by demo tag or resource
 * id name, types into fields, and after each step runs what the app posted and brings up each
 * activity that it started, the way Android would. Requests run against the passport stand-in.
 */
public class AppDriver {

	/**
	 * Started as the driver is built, before start() lets the app send anything.
	 */
	public final PassportStub stub = PassportStub.start();
	/**
	 * Activity controllers, oldest first; the last one is the top activity.
	 */
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	/**
	 * Four fixed threads with an unbounded queue, so no task is rejected. settle treats any queued
	 * or running task as unfinished work.
	 */
	private final ThreadPoolExecutor pool = new ThreadPoolExecutor(4, 4, 1, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());
	private int logRead;
	/**
	 * Non-null only between hold() and release(); tasks collect here in order instead of running.
	 */
	private List<Runnable> held;

	public AppDriver() {
		// Replaces the executor that Robolectric's AsyncTask uses, so the app's background tasks
		// run on pool threads or wait in held.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable task) {
				if (held != null) {
					held.add(task);
				} else {
					pool.execute(task);
				}
			}
		});
	}

	/** Holds the app's requests back from here on, as a slow network would, until release(). */
	public AppDriver hold() {
		held = new ArrayList<Runnable>();
		return this;
	}

	/** Lets the held requests go and settles on their answers. */
	public AppDriver release() {
		for (Runnable task : held) {
			pool.execute(task);
		}
		held = null;
		return settle();
	}

	public AppDriver start() {
		// A new app process: the toolbar at its start state, and no tap in the last two seconds
		// for SDKContainer.isFastClick to drop.
		com.brivania.platform.main.FYPlatform.getInstance().setCustomShow(true);
		try {
			java.lang.reflect.Field last = com.brivania.platform.replace.SDKContainer.class.getDeclaredField("lastClickTime");
			last.setAccessible(true);
			last.setLong(null, 0);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// The host's stand-in for WeChat installed on the phone: its package is there.
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		wechat.applicationInfo = new ApplicationInfo();
		wechat.applicationInfo.packageName = wechat.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
		stack.add(Robolectric.buildActivity(MainActivity.class).setup());
		settle();
		return this;
	}

	public Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	/** Taps the demo button with this tag, or else the view with this id name in the window on top. */
	public AppDriver tap(String name) {
		View view = find(name);
		// A missing view is an error, so a mistyped name or a page that never came up stops the
		// run and names the top activity.
		if (view == null) {
			throw new IllegalArgumentException("no view " + name + " on " + top().getClass().getSimpleName());
		}
		view.performClick();
		settle();
		return this;
	}

	public AppDriver type(String idName, String text) {
		((TextView) find(idName)).setText(text);
		settle();
		return this;
	}

	public AppDriver back() {
		top().onBackPressed();
		settle();
		return this;
	}

	/** Taps row index (0 = the top one) of the list on top, as a player picks from a drop-down. */
	public AppDriver tapRow(int index) {
		ListView list = null;
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		// Walks the windows from the newest down and stops at the first shown one that holds a
		// ListView.
		for (int i = windows.size() - 1; i >= 0 && list == null; i--) {
			list = windows.get(i).isShown() ? findList(windows.get(i)) : null;
		}
		// getChildAt counts only the rows currently laid out, so an index past the visible rows
		// fails here even when the adapter has more.
		if (list == null || list.getChildAt(index) == null) {
			throw new IllegalArgumentException("no list row " + index + " on " + top().getClass().getSimpleName());
		}
		list.getChildAt(index).performClick();
		settle();
		return this;
	}

	private static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView list = findList(((ViewGroup) view).getChildAt(i));
			if (list != null) {
				return list;
			}
		}
		return null;
	}

	/** Lets this much time pass on the app's clock and the wall clock (doLogin drops a call within 2 s of the last), then settles. */
	public AppDriver later(long ms) {
		// The real sleep moves System.currentTimeMillis, which the looper's clock does not move.
		// idleFor then runs whatever was posted with a delay up to that point.
		sleep(ms);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		return settle();
	}

	/** The view with this demo tag or id name, searched from the top window down; null if none shows. */
	public View find(String name) {
		Application app = RuntimeEnvironment.getApplication();
		// getIdentifier returns 0 for a name with no id resource, and then only the tag search
		// runs.
		int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		for (int i = windows.size() - 1; i >= 0; i--) {
			View root = windows.get(i);
			if (root.getVisibility() != View.VISIBLE || !root.isAttachedToWindow()) {
				continue;
			}
			View view = id != 0 ? root.findViewById(id) : null;
			if (view == null) {
				view = root.findViewWithTag(name);
			}
			// isShown needs the view and all its ancestors to be visible. A match that is not
			// shown lets the search go on to lower windows.
			if (view != null && view.isShown()) {
				return view;
			}
		}
		return null;
	}

	/** Runs what the app posted and its requests until nothing is left, starting and ending activities on the way. */
	public AppDriver settle() {
		// After 20 s of wall time settle returns without failing, so a stuck request shows up
		// later as a missing result.
		long deadline = System.currentTimeMillis() + 20000;
		int quiet = 0;
		// Needs three calm passes in a row, because a task that has just finished may have posted
		// work that the next idle runs. A busy pass resets quiet and waits 20 ms, while a calm one
		// waits 5 ms.
		while (quiet < 3 && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			// The single | makes dropFinished run even when startNext found an intent.
			boolean changed = startNext() | dropFinished();
			if (changed || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
				quiet = 0;
				sleep(20);
			} else {
				quiet++;
				sleep(5);
			}
		}
		return this;
	}

	private boolean startNext() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			return false;
		}
		// Implicit intents and other packages' activities are only printed, but they still count
		// as a change; nothing is launched for them.
		if (intent.getComponent() == null) {
			System.out.println("[app] asked another app: " + intent.getAction());
			return true;
		}
		if (!intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
			System.out.println("[app] asked another app: " + intent.getComponent().getPackageName());
			return true;
		}
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// Built with the app's own intent, so its extras reach the new activity, which becomes
			// the new top.
			stack.add(Robolectric.buildActivity(cls, intent).setup());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		return true;
	}

	private boolean dropFinished() {
		boolean changed = false;
		// Runs from the top down, so a removal never shifts an index that is still to be visited.
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (c.get().isFinishing() && !c.get().isDestroyed()) {
				// A finishing top activity with one under it follows Android's order: it pauses
				// and stops, the one below restarts and resumes, and only then is the top
				// destroyed. Any other finishing activity is torn down in one go.
				if (i == stack.size() - 1 && i > 0) {
					c.pause().stop();
					stack.get(i - 1).restart().start().resume();
					c.destroy();
				} else {
					c.pause().stop().destroy();
				}
				stack.remove(i);
				changed = true;
			}
		}
		return changed;
	}

	/**
	 * Hands the top activity the other app's answer (QQ's, Weibo's) to the last implicit intent that
	 * it started for a result, as Android does when that app finishes.
	 */
	public AppDriver answer(int resultCode, Intent data) {
		Activity activity = top();
		Intent asked = null;
		// Drains every pending start-for-result and keeps the last implicit one; explicit starts
		// inside the app are passed over.
		for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null;) {
			if (next.intent.getComponent() == null) {
				asked = next.intent;
			}
		}
		if (asked == null) {
			throw new IllegalStateException(activity.getClass().getSimpleName() + " asked no other app");
		}
		shadowOf(activity).receiveResult(asked, resultCode, data);
		settle();
		return this;
	}

	/** WeChat's answer: starts WXEntryActivity as WeChat does and hands it the response. */
	public AppDriver wechatAnswers(BaseResp resp) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
		ActivityController<WXEntryActivity> wx = Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
		// Pushed onto stack so that, once it finishes, dropFinished resumes the activity under it.
		stack.add(wx);
		wx.get().onResp(resp);
		settle();
		return this;
	}

	/** The game's callbacks logged since the last call, as "loginCallback code=0 data={...}". */
	public List<String> callbacks() {
		List<String> out = new ArrayList<String>();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(SDKAccount.TAG);
		// For example, with five entries and logRead at 2, entries 2 to 4 are returned and logRead
		// becomes 5.
		for (int i = logRead; i < logs.size(); i++) {
			out.add(logs.get(i).msg);
		}
		logRead = logs.size();
		return out;
	}

	public String lastToast() {
		// Robolectric keeps only the latest toast text, so this can repeat a toast already seen.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Drags the view with this tag or id name by a finger to (x, y) on the screen and lets go there. */
	public AppDriver drag(String name, float x, float y) {
		View view = find(name);
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		float fromX = at[0] + view.getWidth() / 2f, fromY = at[1] + view.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		// Sends six events 20 ms apart: DOWN at step 0, then a MOVE at each fifth of the way.
		// Going from x 100 to 200, they land at 100, 120, 140, 160, 180 and 200.
		for (int step = 0; step <= 5; step++) {
			int action = step == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE;
			float px = fromX + (x - fromX) * step / 5, py = fromY + (y - fromY) * step / 5;
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + step * 20, action, px, py, 0));
			settle();
		}
		// The UP lands on the target 120 ms after the DOWN, ending the gesture where the last MOVE
		// was.
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, x, y, 0));
		settle();
		return this;
	}

	/** The address that the WebView with this id name on top was last asked to load. */
	public String loadedUrl(String webViewId) {
		return shadowOf((android.webkit.WebView) find(webViewId)).getLastLoadedUrl();
	}

	/** What the web page's script would do once it has loaded: fy.call(parameters) on the WebView with this id name. */
	public AppDriver bridge(String webViewId, String parameters) throws Exception {
		android.webkit.WebView view = (android.webkit.WebView) find(webViewId);
		// Plays the page-load events first, so the client has done its on-load work before the
		// script's call arrives.
		shadowOf(view).getWebViewClient().onPageStarted(view, shadowOf(view).getLastLoadedUrl(), null);
		shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
		Object fy = shadowOf(view).getJavascriptInterface("fy");
		java.lang.reflect.Method call = fy.getClass().getMethod("call", String.class);
		// Uses reflection because the interface's class is not known here; setAccessible lets the
		// call through even when that class is not public.
		call.setAccessible(true);
		call.invoke(fy, parameters);
		settle();
		return this;
	}

	/** Draws every window on the screen, the activity's first, into a PNG. */
	public File screenshot(File png) throws Exception {
		android.util.DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
		Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Rect screen = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (root.getVisibility() != View.VISIBLE || root.getWidth() == 0) {
				continue;
			}
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
			Rect at = new Rect();
			// Places each root by its window gravity, centered when none is set. A 400 by 300
			// dialog on a 1080 by 1920 screen lands at left 340, top 810.
			Gravity.apply(lp.gravity == 0 ? Gravity.CENTER : lp.gravity, root.getWidth(), root.getHeight(), screen, at);
			if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
				// A dimming window darkens everything drawn before it; a dimAmount of 0.6 gives
				// alpha 153.
				canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
			}
			canvas.save();
			canvas.translate(at.left, at.top);
			root.draw(canvas);
			canvas.restore();
		}
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return png;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
