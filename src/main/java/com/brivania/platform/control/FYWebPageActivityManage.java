/*
 * Launches one web-page host activity with the name of the page to show in an Intent extra, and
 * later maps that name back to a Fragment. gotoFragment and gotoPayPage write the extras.
 * getFragment is called with the launched activity and reads them, so the string constants here
 * are the contract both ends share.
 */
package com.brivania.platform.control;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.brivania.platform.activity.FYWebPageActivity;
import com.brivania.platform.help.FYLogUtils;
import com.brivania.platform.model.FYPayInfo;
import com.brivania.platform.web.FYPBindQQ;
import com.brivania.platform.web.FYPProtocolPage;
import com.brivania.platform.web.FYPQQLoginPage;
import com.brivania.platform.web.FYPServicePage;
import com.brivania.platform.web.FYPWeiboPage;
import com.brivania.platform.web.pay.FYPayPage;

public class FYWebPageActivityManage {
	/**切换到QQ登陆页面*/
	public static final String FYQQPage =       "FYPQQLoginPage";
	/**切换到微博登陆页面*/
	public static final String FYWeiboPage =    "FYPWeiboPage";
	/**切换到隐私协议页面*/
	public static final String FYPricyPage =    "FYPricyPage";
	/**切换到绑定QQ页面*/
	public static final String FYPQQBind =      "FYPQQBind";
	/**切换到支付页面*/
	public static final String FYPaypage =      "FYPaypage";

	public static final String FYDatapage = "FYDatapage";

	public static final String FYUserCenterPage = "FYUserCenterPage";

	/**服务协议*/
	public static final String FYPSerivceProtol =    "FYPSerivceProtol";

	/**
	 * Extra key under which the page name travels; whoever calls getFragment must read the name
	 * back under this same key.
	 */
	public static final String TAG = "com.obdavex.platform.control.FYWebPageActivityManage.FragmentName";

	public static void gotoFragment(Activity activity, String fragmentName) {
		Intent intent = new Intent(activity, FYWebPageActivity.class);
		intent.putExtra(TAG, fragmentName);
		activity.startActivity(intent);
		FYLogUtils.d("---gotoFragment---");
	}

	public static void gotoPayPage(Activity activity, FYPayInfo _payInfo) {
		Intent intent = new Intent(activity, FYWebPageActivity.class);
		intent.putExtra(TAG, FYPaypage);
		// The order rides in this launch's Intent, so the page gets it even after a later launch.
		intent.putExtra(FYPaypage, _payInfo);
		activity.startActivity(intent);
	}

	/**
	 * Compares the name with each constant using equals, so a null name falls through to null.
	 * Names with no branch, such as FYDatapage or FYUserCenterPage, also give null.
	 */
	public static Fragment getFragment(Activity activity, String fragmentName) {
		if (FYQQPage.equals(fragmentName)) {
			return new FYPQQLoginPage(activity);
		}else if (FYWeiboPage.equals(fragmentName)) {
			return new FYPWeiboPage(activity);
		}else if (FYPricyPage.equals(fragmentName))   {
			return new FYPProtocolPage(activity);
		}else if (FYPQQBind.equals(fragmentName))     {
			return new FYPBindQQ(activity);
		}else if (FYPaypage.equals(fragmentName))     {
			// Reads the order from the activity's own launching Intent, so an order is only found
			// when the activity was started by gotoPayPage; otherwise the page gets null.
			return new FYPayPage(activity, (FYPayInfo) activity.getIntent().getSerializableExtra(FYPaypage));
		}else if (FYPSerivceProtol.equals(fragmentName))     {
			return new FYPServicePage(activity);
		}
		return null;
	}

}
