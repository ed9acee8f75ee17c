/*
 * Runs a Weibo account binding flow in a WebView fragment. getUrl builds the bind login address
 * from config values and the url-encoded user token, and FYBaseWebBindingPage.loadMethod routes
 * the outcome to bindSuccess, bindFailure or hasBindAction. Success and failure both wipe every
 * WebView cookie, show a toast and pop this page. hasBind pops the page and opens
 * FyUnBindSinaDialog, which either opens FYPWeiboPage or wipes the cookies. The back key inside
 * the WebView reports a login cancel to the shared listener once per view creation.
 */
package com.brivania.platform.web;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivania.platform.config.FYConfig;
import com.brivania.platform.control.FYListenerHolder;
import com.brivania.platform.control.FYWebPageActivityManage;
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYReSourceUtil;
import com.brivania.platform.help.FyGetViewUtils;
import com.brivania.platform.model.FYUserData;
import com.brivania.platform.view.widget.FYToast;

import java.util.Map;

@SuppressLint({ "ValidFragment", "SetJavaScriptEnabled" })
public class FYBindWeibo extends FYBaseWebBindingPage implements
		View.OnClickListener {

	// Guards the back-key callback so that loginCancel is sent at most once; onCreateView resets
	// it to true each time it builds the view.
	private Boolean flag;
	private View view;
	private Button fyWeiboLoginPageClose;
	private LinearLayout weibobindtitleLeftBtn_layout;

	// Created without a Looper argument, so it is tied to the thread that constructs the page;
	// message 1 calls loginCancel on the listener held by FYListenerHolder, and any other code is
	// ignored.
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				FYListenerHolder.getInstence().getListener().loginCancel();
				break;

			default:
				break;
			}
		}
	};

	@SuppressLint("SetJavaScriptEnabled")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(
				FYReSourceUtil.getLayoutId(getActivity(), "fyweibobind"),
				container, false);
		fyWeiboLoginPageClose = (Button) view.findViewById(FYReSourceUtil
				.getId(getActivity(), "weibobindRightBtn"));
		fyWebView = (WebView) view.findViewById(FYReSourceUtil.getId(
				getActivity(), "fyWeiboBindWeb"));
		weibobindtitleLeftBtn_layout = (LinearLayout) view.findViewById(FYReSourceUtil
				.getId(getActivity(), "weibobindtitleLeftBtn_layout"));
		setWebSeting(fyWebView);
		fyWeiboLoginPageClose.setOnClickListener(this);
		weibobindtitleLeftBtn_layout.setOnClickListener(this);
		
		flag = true;
		// 绑定点击取消自定义点击逻辑
		fyWebView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// onKey runs for both the down and the up event of a single back press, and the
				// flag makes only the first of them send message 1. Returning false leaves the key
				// unconsumed, so default back handling still runs.
				if (keyCode == KeyEvent.KEYCODE_BACK && flag) {
					handler.sendEmptyMessage(1);
					flag = false;// 设置为flase点击无效
				}
				return false;
			}
		});
		return view;
	}

	public FYBindWeibo(Context context) {
		super(context);
	}

	public String getUrl() {
		FYConfig config = FYConfig.getInstance(getActivity());
		String token = FYUserData.getInstence().getToken();

		// super.getUrl() supplies the base that "weibo/login?" is appended to, and only the token
		// is url-encoded; for example, with base "B/" and app_id "7" the result starts
		// "B/weibo/login?app_id=7&channel_id=".
		String url = super.getUrl() + "weibo/login?" + "app_id="
				+ config.getAppId() + "&" + "channel_id="
				+ config.getChannelId() + "&" + "device_id="
				+ config.getDeviceId() + "&" + "token="
				+ FYPlatformUtils.urlEncoding(token) + "&" + "from=bind";
		return url;

	}

	@SuppressLint("NewApi")
	@Override
	protected void bindSuccess(Map arg) {
		super.bindSuccess(arg);

		CookieManager cookieManager = CookieManager.getInstance();
		// CookieSyncManager.createInstance must come before CookieSyncManager.getInstance two
		// lines down, which otherwise throws IllegalStateException; removeAllCookie clears every
		// WebView cookie, not only this site's.
		CookieSyncManager.createInstance(getActivity());
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync(); // 同步更新
		FYToast.show(getActivity(), "绑定成功");
		// popBackStack only schedules the removal, so the page actually leaves after this method
		// returns.
		getFragmentManager().popBackStack();
	}

	@SuppressLint("NewApi")
	@Override
	protected void bindFailure(Map arg) {
		super.bindFailure(arg);

		CookieManager cookieManager = CookieManager.getInstance();
		// Same cookie reset as bindSuccess; only the toast text differs.
		CookieSyncManager.createInstance(getActivity());
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync(); // 同步更新
		FYToast.show(getActivity(), "绑定失败");
		getFragmentManager().popBackStack();
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void hasBindAction(Map arg) {
		super.hasBindAction(arg);
		// popBackStack is asynchronous, so getFragmentManager still returns a working manager for
		// showing the dialog below.
		getFragmentManager().popBackStack();
		// The value must be a String or the cast throws ClassCastException; a missing username
		// appears in the dialog text as "null".
		String username = (String) arg.get("username");
		FyUnBindSinaDialog fyUnBindSinaDialog = new FyUnBindSinaDialog(username);
		fyUnBindSinaDialog.show(getFragmentManager(), "");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The right button and the left title layout both close the page the same way.
		if (id == FYReSourceUtil.getId(getActivity(), "weibobindRightBtn") || id == FYReSourceUtil
				.getId(getActivity(), "weibobindtitleLeftBtn_layout")) {
			getFragmentManager().popBackStack();
		}
	}

	// Asks whether to open the login page and unbind there. username is the one passed in from
	// hasBindAction.
	class FyUnBindSinaDialog extends DialogFragment implements View.OnClickListener {
		
		private View view;
		private TextView fyweiboloadBarTitle1;
		private Button fyweiboloadok;
		private Button fyweiboloadcancelok;
		private String username;

		public FyUnBindSinaDialog(String username) {
			this.username = username;
		}
		
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "fyweiboload"), container, false);
			fyweiboloadBarTitle1 = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyweiboloadBarTitle1"));
			fyweiboloadok = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyweiboloadok"));
			fyweiboloadcancelok = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyweiboloadcancelok"));
			
			String info = "您的微博账号已被【" + username + "】是否跳转到登录界面，登录该账号解绑微博?";
			fyweiboloadBarTitle1.setText(info);
			fyweiboloadcancelok.setOnClickListener(this);
			fyweiboloadok.setOnClickListener(this);
			// Tapping outside does nothing, and the title bar is removed and the window painted
			// transparent so that only the inflated layout shows.
			getDialog().setCanceledOnTouchOutside(false);
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			return view;
		}
		
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == FYReSourceUtil.getId(getActivity(), "fyweiboloadok")){
				FYWebPageActivityManage.gotoFragment(getActivity(), "FYPWeiboPage");
				dismiss();
			}else if(id == FYReSourceUtil.getId(getActivity(), "fyweiboloadcancelok")){
				// Declining closes the dialog and then clears every cookie, the same way a
				// finished bind does.
				dismiss();
				CookieManager cookieManager = CookieManager.getInstance();
				CookieSyncManager.createInstance(getActivity());
				cookieManager.removeAllCookie();
				CookieSyncManager.getInstance().sync(); // 同步更新
			}
		}
		
	}
}
