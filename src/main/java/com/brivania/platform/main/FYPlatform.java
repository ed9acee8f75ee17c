/*
 * Serves as the single entry object a host app calls to initialize the SDK, log in, switch
 * accounts, open the user center, show or hide a floating toolbar and start payment. fyInit has to
 * come first: it stores the Activity that the login, logout, account, toolbar, user-removal and
 * payment methods check, copies FYInitConfig values into the FYConfig singleton and registers the
 * listener with FYListenerHolder. While that Activity is null, those methods only log and return.
 * Pages open through FYNativePageActivityManage by fragment name, chosen from saved users and
 * FYUserData state.
 */
package com.brivania.platform.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.brivania.platform.callback.FYPlatformListener;
import com.brivania.platform.config.FYConfig;
import com.brivania.platform.control.FYListenerHolder;
import com.brivania.platform.control.FYNativePageActivityManage;
import com.brivania.platform.control.FYToolBarConfigHolder;
import com.brivania.platform.control.FYWebPageActivityManage;
import com.brivania.platform.help.FYLogUtils;
import com.brivania.platform.help.FYUserDataStorage;
import com.brivania.platform.model.FYInitConfig;
import com.brivania.platform.model.FYPayInfo;
import com.brivania.platform.model.FYUserData;
import com.brivania.platform.view.widget.BottomFloatContorl;
import com.brivania.platform.view.widget.FYToolBar;

import java.util.Map;

public class FYPlatform {
	private static FYPlatform instance = null;
	private Activity activity = null;
	private SharedPreferences isHideToolBar;
	/**
	 * Reset to 0 by fyInit; fyToolbar sets it to 1 whenever it hides an existing toolbar.
	 */
	private int fyToolbarCount = 0;

	/**
	 * Returned by isShowToolBar: set true when fyToolbar builds a new toolbar and false when it
	 * hides one.
	 */
	private Boolean ishowToolBar = true;
	FYToolBar fyToolBar = null;

	private Map toolconfigMap;
	private Context context;
	private BottomFloatContorl bottomFloatContorl;
	// 是否是定制弹框
	private boolean isCustomShow = true;

	private Boolean isPayRealname = false; // 默认为false
	public static FYPlatform getInstance() {
		if (instance == null) {
			instance = new FYPlatform();
		}
		return instance;
	}

	public void fyInit(Activity act, FYInitConfig config,
			FYPlatformListener listener) {
		this.activity = act;
		// The Activity is stored before this check, so calling fyInit with null also wipes an
		// Activity kept from an earlier init and turns the guarded methods into no-ops.
		if (this.activity == null) {
			FYLogUtils.d( "----activity is null----");
			return;
		}
		FYListenerHolder.getInstence().setListener(listener);
		// 初始化参数
		FYConfig.getInstance(act.getApplicationContext()).setPlatform(
				config.getPlatform());
		FYConfig.getInstance(act.getApplicationContext()).setAppversion(
				config.getAppversion());
		FYConfig.getInstance(act.getApplicationContext()).setAppId(
				config.getAppId());
		FYConfig.getInstance(act.getApplicationContext()).setAppKey(
				config.getAppKey());
		FYConfig.getInstance(act.getApplicationContext()).setChannelId(
				config.getChannelId());
		FYConfig.getInstance(act.getApplicationContext()).setDeviceId(
				config.getDeviceId());
		FYConfig.getInstance(act.getApplicationContext()).setOritation(
				config.getOrientation());

		// 初始化工具栏
		FYToolBarConfigHolder.getInstance()
				.initToolConfig(act.getApplicationContext());
		FYConfig.getInstance(act.getApplicationContext()).setIsRealName(true);
		FYConfig.getInstance(activity.getApplicationContext())
				.setUserLoginout(true);

		// 子渠道及第三方应用参数
		FYConfig.getInstance(activity.getApplicationContext()).setSub_channel_id(config.getSub_channel_id());
		FYConfig.getInstance(activity.getApplicationContext()).setQqappid(config.getQqAppId());
		FYConfig.getInstance(activity.getApplicationContext()).setWeixinappid(config.getWeixinAppId());
		FYConfig.getInstance(activity.getApplicationContext()).setWeiboappid(config.getWeiboAppId());
		// Clears a count of 1 left by a hide before this init.
		setFyToolbarCount(0);
		listener.initFinish();
	}

	/**
	 * Marks RealNameType as login, then opens FYWelcomeView when no auto-login users are saved
	 * (null or empty string) and FYFastLogin otherwise.
	 */
	public void fyLogin() {
		if (activity == null) {
			FYLogUtils.d( "----activity is null----");
			return;
		}
		setRealNameType("login");
		String users = FYUserDataStorage.loadAutoLoginUsers(activity);
		if (users == null || users.equals("")) {
			FYNativePageActivityManage.getInstance().gotoFragment(activity,
					"FYWelcomeView", null);
		}else{
			FYNativePageActivityManage.getInstance().gotoFragment(activity,
					"FYFastLogin", null);
		}
	}

	/**
	 * Clears the in-memory user so isLogin turns false, hides and drops the toolbar, then calls
	 * logoutFinish on the listener registered by fyInit; saved users are left in storage.
	 */
	public void fyLogout() {
		if (activity == null) {
			FYLogUtils.d( "----activity is null----");
			return;
		}
		FYLogUtils.d("logout");
		FYUserData.getInstence().clear();
		FYConfig.getInstance(activity.getApplicationContext()).setIsRealName(
				true);
		fyToolbar(false);
		FYListenerHolder.getInstence().getListener().logoutFinish();
	}

	/**
	 * Differs from fyLogin by reading loadAllUsers instead of loadAutoLoginUsers and by hiding the
	 * toolbar first; a non-empty list opens FYSwitchAccount.
	 */
	public void fySwitchAccount() {
		if (activity == null) {
			FYLogUtils.d( "----activity is null----");
			return;
		}
		setRealNameType("login");
		fyToolbar(false);
		String users = FYUserDataStorage.loadAllUsers(activity);
		if (users == null || users.equals("")) {
			FYNativePageActivityManage.getInstance().gotoFragment(activity,
					"FYWelcomeView", null);
		}else{
			FYNativePageActivityManage.getInstance().gotoFragment(activity,
					"FYSwitchAccount", null);
		}
	}
	
	/**
	 * Hides the toolbar and opens FYWelcomeView whether or not saved users exist.
	 */
	public void fyUserSwitch() {
		if (activity == null) {
			FYLogUtils.d( "----activity is null----");
			return;
		}
		setRealNameType("login");
		fyToolbar(false);
		String users = FYUserDataStorage.loadAllUsers(activity);
		if (users == null || users.equals("")) {
			FYNativePageActivityManage.getInstance().gotoFragment(activity,
					"FYWelcomeView", null);
		}else{
			FYNativePageActivityManage.getInstance().gotoFragment(activity,
					"FYWelcomeView", null);
		}
	}

	public void fyUserCenter() {
		if (activity == null) {
			FYLogUtils.d("----activity is null----");
			return;
		}
		if (FYUserData.getInstence().isLogin()) {
			// Only the string "0" picks the regular center; a logged-in user whose visitor flag is
			// still the default empty string gets FYVistorUserCenter.
			if(FYUserData.getInstence().getIsvisitor().equals("0") ){
				FYNativePageActivityManage.getInstance().gotoFragment(activity,
						"FYUserCenter", null,true);
			} else{
				FYNativePageActivityManage.getInstance().gotoFragment(activity,
						"FYVistorUserCenter", null,true);
			}
		
		} else{
			String users = FYUserDataStorage.loadAllUsers(activity);
			if (users == null || users.equals("")) {
				FYNativePageActivityManage.getInstance().gotoFragment(activity,
						"FYWelcomeView", null);
			}else{
				FYNativePageActivityManage.getInstance().gotoFragment(activity,
						"FYSwitchAccount", null);
			}
		}

	}

	/**
	 * Showing creates a toolbar only if none exists, calls BottomFloatContorl show(false), then
	 * shows it; hiding acts only on an existing toolbar but always nulls the reference. So show,
	 * hide, show builds two FYToolBar objects and leaves the count at 1.
	 */
	public void fyToolbar(boolean isShow) {
		if (activity == null) {
			FYLogUtils.d( "----activity is null----");
			return;
		}
		if (isShow) {
			if (fyToolBar == null) {
				FYLogUtils.d("----activity is fytoolbar1----");
				fyToolBar = new FYToolBar(activity);
				FYLogUtils.d("----activity is fytoolbar2----");
				ishowToolBar = true;
			}
			BottomFloatContorl.getInstance(activity).show(false);
			fyToolBar.show();
		} else {
			if (fyToolBar != null) {
				fyToolBar.hide();
				fyToolbarCount = 1;
				FYLogUtils.d( "----activity is fytoolbars----");
				ishowToolBar = false;
			}
			fyToolBar = null;
		}
	}

	/**
	 * Only the stored user list is removed; the in-memory FYUserData is not cleared.
	 */
	public void fyRemoveUsers() {
		if (activity == null) {
			FYLogUtils.d( "----activity is null----");
			return;
		}
		FYUserDataStorage.removeAllUsers(activity);
	}
	
	public void fyPay(FYPayInfo info) {
		Log.e("FYSDK","pay1");
		if (activity == null) {
			FYLogUtils.d( "----activity is null----");
			return;
		}
		Log.e("FYSDK","pay");
		FYWebPageActivityManage.gotoPayPage(activity, info);
	}
	
	public Boolean isShowToolBar(){
		return ishowToolBar;
	}
	public boolean isCustomShow() {
		return isCustomShow;
	}
	public void setCustomShow(boolean isCustomShow) {
		this.isCustomShow = isCustomShow;
	}
	public int getFyToolbarCount() {
		return fyToolbarCount;
	}
	public void setFyToolbarCount(int fyToolbarCount) {
		this.fyToolbarCount = fyToolbarCount;
	}
	
	
		/**
		 * Starts as login; fyLogin, fySwitchAccount and fyUserSwitch each set it back to login.
		 */
		private String RealNameType = "login"; // 调用类型标记

		public String getRealNameType() {
			return RealNameType;
		}

		public void setRealNameType(String realNameType) {
			RealNameType = realNameType;
		}
		
		
		// 绑定账号
		public void bindUserVistor(Activity activity) {
			// Uses the Activity passed in rather than the stored one, so it has no null guard and
			// does not need fyInit to have run.
			FYNativePageActivityManage.getInstance().gotoFragment(activity,
					"FYVistorBindUser", null);
		}
	

}
