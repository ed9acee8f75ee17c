/*
 * Opens the SDK's native screens and turns screen names into fragment instances. Each gotoFragment
 * call puts the screen name into the intent under TAG and keeps the parameter map in a static
 * field rather than in the intent. It then starts FYNativePageActivity, or FYUserPageActivity for
 * the overload with a boolean. The two getFragment overloads build a fresh fragment for each name
 * they match and return null for other names, and the sets of names they match differ. Because the
 * map is static, each gotoFragment call replaces the map from the call before it.
 */
package com.brivania.platform.control;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.brivania.platform.activity.FYNativePageActivity;
import com.brivania.platform.activity.FYUserPageActivity;
import com.brivania.platform.help.FYLogUtils;
import com.brivania.platform.page.FYAnnouceLoginPage;
import com.brivania.platform.page.FYForgetView;
import com.brivania.platform.page.FYPhoneLoginPage;
import com.brivania.platform.page.FYRealNameView;
import com.brivania.platform.page.FYRegisterView;
import com.brivania.platform.page.FYUserBindPhone;
import com.brivania.platform.page.FYUserBindThridLogin;
import com.brivania.platform.page.FYUserCenter;
import com.brivania.platform.page.FYUserCenterNickName;
import com.brivania.platform.page.FYUserRealName;
import com.brivania.platform.page.FYUsercenterbindVistor;
import com.brivania.platform.page.FYUsercentervistor;
import com.brivania.platform.page.FYWelcomeView;
import com.brivania.platform.page.FastAutoLoginView;
import com.brivania.platform.page.FySwitchAccountView;
import com.brivania.platform.web.FYBindWeibo;
import com.brivania.platform.web.FYPBindQQ;
import com.brivania.platform.web.FYPQQLoginPage;

import java.util.Map;

public class FYNativePageActivityManage {

    /**
     * volatile lets the double-checked locking in getInstance give other threads a fully built
     * instance; without it, a second thread could see the reference before construction finishes.
     */
    private static volatile FYNativePageActivityManage instance = null;
    private FYNativePageActivityManage() {

    }

    public static FYNativePageActivityManage getInstance() {
        if (instance == null) {
            synchronized (FYNativePageActivityManage.class) {
                if (instance == null) {
                    instance = new FYNativePageActivityManage();
                }
            }
        }
        return instance;
    }

    /**
     * Logs the map and then stores it in the shared parameter field; only the name goes into the
     * intent.
     */
    public void gotoFragment(Activity activity, String fragmentName, Map para) {
        FYLogUtils.d("" + para);
        parameter = para;
        Intent intent = new Intent(activity, FYNativePageActivity.class);
        intent.putExtra(TAG, fragmentName);
        activity.startActivity(intent);
    }

    /**
     * Follows the same steps as the three-argument form but starts FYUserPageActivity; isshow only
     * selects this overload and is not read.
     */
    public void gotoFragment(Activity activity, String fragmentName, Map para,boolean isshow) {
        FYLogUtils.d("" + para);
        parameter = para;
        Intent intent = new Intent(activity, FYUserPageActivity.class);
        intent.putExtra(TAG, fragmentName);
        activity.startActivity(intent);
    }

    /**
     * Unlike the other two forms, this one does not log the map, and it adds amount to the intent
     * under the paras key; the static amount field stays unchanged.
     */
    public void gotoFragment(final Activity activity, final String fragmentName, Map para, String amount) {
        parameter = para;
        Intent intent = new Intent(activity, FYNativePageActivity.class);
        intent.putExtra(TAG, fragmentName);
        intent.putExtra(paras, amount);
        activity.startActivity(intent);
    }

    /**
     * Every gotoFragment call writes this field, so it holds only the map from the latest call.
     */
    private static Map parameter = null;
    private static String amount;

    /**
     * Builds a new fragment on each call. FYObdaVexView, FYModifyPasswordView, FYSetPasswordView and
     * unknown names return null, so callers must handle null.
     */
    public static Fragment getFragment(Activity activity, String fragmentName) {
        // A null name fails every equals check on the constants and reaches the final branch, so
        // it returns null without throwing.
        if (FYObdaVexView.equals(fragmentName)) {
            return null;
        } else if (FYForgetView.equals(fragmentName)) {
            return new FYForgetView();
        } else if (FYLoginView.equals(fragmentName)) {
            // FYLoginView builds the phone login page, and it does so in both overloads.
            return  new FYPhoneLoginPage();
        } else if (FYModifyPasswordView.equals(fragmentName)) {
            return null;
        } else if (FYRegistView.equals(fragmentName)) {
            return new FYRegisterView();
        } else if (FYSetPasswordView.equals(fragmentName)) {
            return null;
        } else if (FYWelcomeView.equals(fragmentName)) {
            return new FYWelcomeView();
        } else if (FYUserThirdLogin.equals(fragmentName)) {
            return new FYUserBindThridLogin();
        }else if (FYFastLogin.equals(fragmentName)) {
            return new FastAutoLoginView();
        }else if (FYSwitchAccount.equals(fragmentName)) {
            return new FySwitchAccountView();
        }else if (FYRename.equals(fragmentName)) {
            return new FYRealNameView();
        }else if (FYAnnouceLoginPage.equals(fragmentName)) {
            return new FYAnnouceLoginPage();
        }
        else if (FYVistorUserCenter.equals(fragmentName)) {
            return new FYUsercentervistor();
        }
        else if (FYVistorBindUser.equals(fragmentName)) {
            return new FYUsercenterbindVistor();
        }
        else {
            return null;
        }
    }



    /**
     * This lookup also covers user-center, third-party binding and QQ login screens. account is
     * not read, and activity is passed only to the QQ and Weibo fragment constructors.
     * FYForgetView, FYRegistView and FYObdaVexView are not matched here and return null, while
     * FYUserCenterModiyPwd builds FYForgetView.
     */
    public static Fragment getFragment(Activity activity, String fragmentName,String account) {
        if (FYWelcomeView.equals(fragmentName)) {
            return new FYWelcomeView();
        } else if (FYLoginView.equals(fragmentName)) {
            return new FYPhoneLoginPage();
        } else if (FYUserCenterModiyNickName.equals(fragmentName)) {
            return new FYUserCenterNickName();
        } else if (FYUserCenterBindPhone.equals(fragmentName)) {
            return new FYUserBindPhone();
        } else if (FYUserCenterRealNmae.equals(fragmentName)) {
            return new FYUserRealName();
        }else if (FYUserCenterModiyPwd.equals(fragmentName)) {
            return new FYForgetView();
        }else if (FYUserThirdLogin.equals(fragmentName)) {
            return new FYUserBindThridLogin();
        }else if (FYUserCenter.equals(fragmentName)) {
            return new FYUserCenter();
        }else if (FYPQQBind.equals(fragmentName)){
            return new FYPBindQQ(activity);
        }else if(FYQQLogin.equals(fragmentName)){
            return new FYPQQLoginPage(activity);
        }else if (FYPWeiboBind.equals(fragmentName)){
            return new FYBindWeibo(activity);
        }else if (MFYWelcomeView.equals(fragmentName)){
            // MFYWelcomeView is a second name that builds the same welcome fragment as
            // FYWelcomeView.
            return new FYWelcomeView();
        }else if (FYFastLogin.equals(fragmentName)){
            return new FastAutoLoginView();
        }else if (FYSwitchAccount.equals(fragmentName)){
            return new FySwitchAccountView();
        }else if (FYRename.equals(fragmentName)){
            return new FYRealNameView();
        }else if (FYAnnouceLoginPage.equals(fragmentName)){
            return new FYAnnouceLoginPage();
        }
        else if (FYVistorUserCenter.equals(fragmentName)) {
            return new FYUsercentervistor();
        }
        else if (FYVistorBindUser.equals(fragmentName)) {
            return new FYUsercenterbindVistor();
        }

        else {
            return null;
        }
    }

    /**
     * This is the key for the screen name in every intent that gotoFragment builds.
     */
    public static final String TAG = "com.obdavex.platform.control.FYNativePageActivityManage.FragmentName";

    /**
     * These are the screen names passed to gotoFragment and matched by getFragment.
     * FYModifyPasswordView and FYSetPasswordView only ever yield null, and several names are
     * matched by just one overload.
     */
    public static final String FYObdaVexView = "FYObdaVexView";
    public static final String FYForgetView = "FYForgetView";
    public static final String FYLoginView = "FYLoginView";
    public static final String FYModifyPasswordView = "FYModifyPasswordView";
    public static final String FYRegistView = "FYRegistView";
    public static final String FYSetPasswordView = "FYSetPasswordView";
    public static final String FYWelcomeView = "FYWelcomeView";
    public static final String FYUserThirdLogin = "FYUserThirdLogin";
    public static final String FYUserCenterModiyNickName = "FYUserCenterModiyNickName";
    public static final String FYUserCenterBindPhone = "FYUserCenterBindPhone";
    public static final String FYUserCenterRealNmae = "FYUserCenterRealNmae";
    public static final String FYUserCenterModiyPwd = "FYUserCenterModiyPwd";
    public static final String FYUserCenter = "FYUserCenter";
    public static final String FYPQQBind = "FYPQQBind";
    public static final String FYQQLogin = "FYQQLogin";
    public static final String FYPWeiboBind = "FYPWeiboBind";
    public static final String FYFastLogin = "FYFastLogin";
    public static final String FYSwitchAccount = "FYSwitchAccount";
    public static final String FYRename = "FYRename";
    public static final String FYAnnouceLoginPage ="FYAnnouceLoginPage";
    public static final String FYVistorUserCenter ="FYVistorUserCenter";
    public static final String FYVistorBindUser ="FYVistorBindUser";

    public static final String MFYWelcomeView ="MFYWelcomeView";

    /**
     * The four-argument gotoFragment passes amount under this extra key.
     */
    public static final String paras = "paras";
}
