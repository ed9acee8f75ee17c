/*
 * Runs a QQ account binding flow in a WebView fragment, built the same way as the Weibo page.
 * getUrl builds a "qq/login" address from config values and the url-encoded token, and the hooks
 * routed by FYBaseWebBindingPage.loadMethod handle the outcome. Success and failure clear every
 * WebView cookie, show a toast and pop this page. hasBind pops the page and shows
 * FyUnBindSinaDialog, whose confirm button opens FYPQQLoginPage. switchFragment replaces the
 * contents of the userfragmentlayout container with another fragment and records the change on the
 * back stack.
 */
package com.brivania.platform.web;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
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

public class FYPBindQQ extends FYBaseWebBindingPage implements
		View.OnClickListener {

	/**
	 * Lets the back-key callback send loginCancel at most once; onCreateView sets it back to true
	 * each time it builds the view.
	 */
	private Boolean flag;
	private View view;
	private Button fyQQLoginPageClose;
	private LinearLayout qqbindtitleLeftBtn_layout;

	/**
	 * Bound to the thread that constructs the page, since no Looper is passed; message 1 tells the
	 * listener in FYListenerHolder that login was cancelled, and other codes are ignored.
	 */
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

	public FYPBindQQ(Context context) {
		super(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(
				FYReSourceUtil.getLayoutId(getActivity(), "fyqqbind"),
				container, false);
		fyQQLoginPageClose = (Button) view.findViewById(FYReSourceUtil.getId(
				getActivity(), "qqbindRightBtn"));
		fyWebView = (WebView) view.findViewById(FYReSourceUtil.getId(
				getActivity(), "fyqqBindWeb"));
		qqbindtitleLeftBtn_layout = (LinearLayout) view.findViewById(FYReSourceUtil
				.getId(getActivity(), "qqbindtitleLeftBtn_layout"));
		setWebSeting(fyWebView);
		fyQQLoginPageClose.setOnClickListener(this);
		qqbindtitleLeftBtn_layout.setOnClickListener(this);

		flag = true;
		// 绑定点击取消自定义点击逻辑
		fyWebView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The listener sees both the down and the up event of one back press, and the flag
				// lets only the first send message 1. Returning false leaves the key unconsumed
				// for default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK && flag) {
					handler.sendEmptyMessage(1);
					flag = false;// 设置为flase点击无效
				}
				return false;
			}
		});
		return view;
	}

	@Override
	public void loadMethod(String method, Map parameter) {
		super.loadMethod(method, parameter);
	}

	public String getUrl() {
		FYConfig config = FYConfig.getInstance(getActivity());
		String token = FYUserData.getInstence().getToken();

		// Only the token is url-encoded; for example, with base "B/" and app_id "7" the address
		// starts "B/qq/login?app_id=7&channel_id=".
		String url = super.getUrl() + "qq/login?" + "app_id="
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
		// createInstance has to precede CookieSyncManager.getInstance, which otherwise throws
		// IllegalStateException; all WebView cookies are removed, not just this site's.
		CookieSyncManager.createInstance(getActivity());
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync(); // 同步更新
		FYToast.show(getActivity(), "绑定成功");
		// The pop is asynchronous, so the page leaves after this method returns.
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
		// popBackStack only schedules the removal, so getFragmentManager can still show the dialog
		// below.
		getFragmentManager().popBackStack();
		// A non-String value makes the cast throw ClassCastException; a missing key shows as
		// "null" in the prompt.
		String username = (String) arg.get("username");
		FyUnBindSinaDialog fyUnBindSinaDialog = new FyUnBindSinaDialog(username);
		fyUnBindSinaDialog.show(getFragmentManager(), "");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The right button and the left title layout both close the page.
		if (id == FYReSourceUtil.getId(getActivity(), "qqbindRightBtn") || id == FYReSourceUtil
				.getId(getActivity(), "qqbindtitleLeftBtn_layout")) {
			getFragmentManager().popBackStack();
		}
	}

	/**
	 * 切换当前的Fragment
	 */
	public void switchFragment(Fragment fragment) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// The four ids are enter, exit, pop enter and pop exit, so a back press plays the
		// right-hand pair; custom animations take precedence over the transition set just above.
		ft.setCustomAnimations(FYReSourceUtil.getAnimId(getActivity(),
				"fy_push_left_in"), FYReSourceUtil.getAnimId(getActivity(),
				"fy_push_left_out"), FYReSourceUtil.getAnimId(getActivity(),
				"fy_push_right_in"), FYReSourceUtil.getAnimId(getActivity(),
				"fy_push_right_out"));
		// replace removes whatever fragment currently sits in userfragmentlayout before adding the
		// new one.
		ft.replace(
				FYReSourceUtil.getId(getActivity(), "userfragmentlayout"),
				fragment);
		ft.addToBackStack(null);// 防止按返回键，fragment改变问题
		// commit is asynchronous and throws IllegalStateException if it is called after the
		// activity has saved its state.
		ft.commit();
	}
	
	/**
	 * QQ unbind prompt. It reuses the fyweiboload layout and its ids. username is the one passed
	 * in from hasBindAction.
	 */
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
			
			String info = "您的QQ账号已被【" + username + "】是否跳转到登录界面，登录该账号解绑QQ?";
			fyweiboloadBarTitle1.setText(info);
			fyweiboloadcancelok.setOnClickListener(this);
			fyweiboloadok.setOnClickListener(this);
			// Tapping outside does nothing; the dialog shows no title bar and has a transparent
			// window, so only the inflated layout is visible.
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
				// Opens the QQ login page by name, then closes the prompt.
				FYWebPageActivityManage.gotoFragment(getActivity(), "FYPQQLoginPage");
				dismiss();
			}else if(id == FYReSourceUtil.getId(getActivity(), "fyweiboloadcancelok")){
				// Declining closes the prompt and then clears every WebView cookie, the same way a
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
