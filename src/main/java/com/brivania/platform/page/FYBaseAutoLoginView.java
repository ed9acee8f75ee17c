/*
 * Base fragment for the login screens: it turns a successful login response into stored user data
 * and decides what happens next. loginSuccess fills the FYUserData singleton, saves it through
 * FYUserDataStorage, and builds an FYUserInfo for the host listener. It then compares the login
 * count against the toolbar config thresholds to choose between finishing with success and
 * switching to the real-name screen. loginFailure and the fragment switch helpers are shared by
 * subclasses. The static backButtonEnableFlag is set once either outcome has been handled.
 */
package com.brivania.platform.page;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.brivania.platform.application.FYAppliction;
import com.brivania.platform.config.FYConfig;
import com.brivania.platform.control.FYListenerHolder;
import com.brivania.platform.control.FYToolBarConfigHolder;
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYReSourceUtil;
import com.brivania.platform.help.FYUserDataStorage;
import com.brivania.platform.model.FYUserData;
import com.brivania.platform.model.FYUserInfo;
import com.brivania.platform.view.widget.FYHelloBar;
import com.brivania.platform.view.widget.FYToast;

import java.util.Map;

import org.json.JSONObject;

public class FYBaseAutoLoginView extends Fragment {
    private FYAnnouceDialog fyAnnouceDialog;
    private Context context;
    private Activity activity;
    /**
     * Static, so the value is shared by every instance and survives screen changes; both login
     * outcomes set it to true at their end.
     */
    public static  boolean backButtonEnableFlag=false;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("FYSDK", "-->onActivityResult1 " + requestCode+" resultCode"+"="+resultCode);
    }


    /**
     * Falls back to the application instance whenever the activity field is null; otherwise it
     * returns the context field.
     */
    public Context getContexts() {
        return null == activity ? FYAppliction.getInstance() :context;
    }


    public void onAttach(Activity activity) {
        super.onAttach(activity);
        getActivity();
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fyAnnouceDialog = new FYAnnouceDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    public void onDestroyView() {
        super.onDestroyView();
    }


    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Wraps the response map in a JSONObject and reads its nested "data" object and that object's
     * "extra" object. is_identity_authed and app_login_times default to "1" when absent. The
     * announcement flag is reset to "1" on every login.
     */
    public void loginSuceess(Map<String, String> result) {

        JSONObject resdataJson = new JSONObject(result);
        JSONObject dataJson = resdataJson.optJSONObject("data");
        JSONObject extra=dataJson.optJSONObject("extra");

        FYUserData userData = FYUserData.getInstence();
        userData.setUid(dataJson.optString("uid"));
        userData.setUuid(dataJson.optString("uuid"));
        userData.setAccount(dataJson.optString("username"));
        userData.setUsername(dataJson.optString("username"));
        userData.setNickname(dataJson.optString("username"));
        userData.setTime(FYPlatformUtils.getSystemTime());
        userData.setToken(dataJson.optString("token"));
        userData.setSessionid(dataJson.optString("session_id"));
        userData.setIsvisitor(dataJson.optString("is_visitor"));
        userData.setIsRealName(dataJson.optString("is_identity_authed","1"));
        userData.setLogincount(extra.optString("app_login_times","1"));
        userData.setAnnouncement("1");
        FYUserDataStorage.saveUser(getActivity(), userData);
        FYUserDataStorage.saveFastLoginUser(getActivity(), userData);

        // Visitor accounts are also saved to a separate visitor store, in addition to the normal
        // and fast-login stores.
        if (userData.getIsvisitor().equals("1")){
            FYUserDataStorage.saveVistorLoginUser(getActivity(), userData);
        }

        FYUserInfo userInfo = new FYUserInfo();
        userInfo.setUuid(userData.getUuid());
        userInfo.setAccount(userData.getAccount());
        userInfo.setUsername(userData.getUsername());
        userInfo.setSessionid(userData.getSessionid());
        userInfo.setNickname(userData.getNickname());
        userInfo.setIsvistor(userData.getIsvisitor());
        userInfo.setRealname(userData.getIsRealName());
        userInfo.setUid(userData.getUid());

        Log.e("FYSDK",userData.getLogincount());

        // T is the identity-auth times setting and N is this app's login count, both parsed with
        // Integer.valueOf, which throws on non-numeric text. While T >= N, for example T=3 and
        // N=2, the login succeeds with no real-name check. Once N exceeds T, for example N=4, the
        // visitor and real-name rules below apply.
        if (Integer.valueOf(FYToolBarConfigHolder.getInstance().getIdentityauth_times())>=Integer.valueOf(userData.getLogincount())){
            if (this.getActivity()!=null){
                FYHelloBar.show(this.getActivity(), this.getActivity().getBaseContext(), userData.getNickname());
            }
            FYListenerHolder.getInstence().getListener().loginSuccess(userInfo);
            if (getActivity() != null) {
                getActivity().finish();
            }
        }else if (Integer.valueOf(FYToolBarConfigHolder.getInstance().getIdentityauth_times())< Integer.parseInt(userData.getLogincount())){
            // Only "1" and "0" are handled for the visitor flag and the real-name flag, and only 0
            // and 1 for the config switches. Any other value reaches no listener call and leaves
            // the activity open.
            if (userInfo.getIsvistor().equals("1")) {
                if (Integer.valueOf(FYToolBarConfigHolder.getInstance().getVisitor_identityauth())==0) {
                    if (this.getActivity()!=null){
                        FYHelloBar.show(this.getActivity(), this.getActivity().getBaseContext(), userData.getNickname());
                    }
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    FYListenerHolder.getInstence().getListener().loginSuccess(userInfo);
                }else if (Integer.valueOf(FYToolBarConfigHolder.getInstance().getVisitor_identityauth())==1) {
                    if (userInfo.getRealname().equals("1")) {
                        if (this.getActivity()!=null){
                            FYHelloBar.show(this.getActivity(), this.getActivity().getBaseContext(), userData.getNickname());
                        }
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                        FYListenerHolder.getInstence().getListener().loginSuccess(userInfo);
                    } else if (userInfo.getRealname().equals("0")) {
                        // When real-name verification is forced, the config is marked as not
                        // verified and the host gets loginCancel instead of loginSuccess before
                        // the real-name screen is shown.
                        if (Integer.valueOf(FYToolBarConfigHolder.getInstance().getForce_identityauth())==1){
                            FYConfig.getInstance(activity).setIsRealName(false);
                            if (this.getActivity()!=null){
                                FYHelloBar.show(this.getActivity(), this.getActivity().getBaseContext(), userData.getNickname());
                            }
                            FYListenerHolder.getInstence().getListener().loginCancel();
                            // Visitors reach the real-name screen through switchFragment, which
                            // adds it to the back stack, while the non-visitor branch below uses
                            // switchRealFragment, which does not.
                            switchFragment(new FYRealNameView());
                        }else if (Integer.valueOf(FYToolBarConfigHolder.getInstance().getForce_identityauth())==0){
                            if (this.getActivity()!=null){
                                FYHelloBar.show(this.getActivity(), this.getActivity().getBaseContext(), userData.getNickname());
                            }
                            switchFragment(new FYRealNameView());
                            FYListenerHolder.getInstence().getListener().loginSuccess(userInfo);
                        }
                    }
                }
            }else if (userInfo.getIsvistor().equals("0")) {
                if (userInfo.getRealname().equals("1")) {
                    if (this.getActivity()!=null){
                        FYHelloBar.show(this.getActivity(), this.getActivity().getBaseContext(), userData.getNickname());
                    }
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    FYListenerHolder.getInstence().getListener().loginSuccess(userInfo);
                } else if (userInfo.getRealname().equals("0")) {
                    if (Integer.valueOf(FYToolBarConfigHolder.getInstance().getForce_identityauth())==1){
                        FYConfig.getInstance(activity).setIsRealName(false);
                        if (this.getActivity()!=null){
                            FYHelloBar.show(this.getActivity(), this.getActivity().getBaseContext(), userData.getNickname());
                        }
                        FYListenerHolder.getInstence().getListener().loginCancel();
                        switchRealFragment(new FYRealNameView());
                    }else if (Integer.valueOf(FYToolBarConfigHolder.getInstance().getForce_identityauth())==0){
                        if (this.getActivity()!=null){
                            FYHelloBar.show(this.getActivity(), this.getActivity().getBaseContext(), userData.getNickname());
                        }
                        switchRealFragment(new FYRealNameView());
                        FYListenerHolder.getInstence().getListener().loginSuccess(userInfo);
                    }
                }
            }
        }
        // Reached only if no parse or lookup above threw, since there is no exception handling in
        // this method.
        backButtonEnableFlag=true;
    }

    /**
     * Shows the response's desc text as a toast and notifies the host listener only if one is
     * registered.
     */
    public void loginFailure(Map<String, String> res) {
        String error = res.get("desc");
        FYToast.show(getActivity(), error);
        if (FYListenerHolder.getInstence().getListener() != null) {
            FYListenerHolder.getInstence().getListener().loginFailure();
        }
        backButtonEnableFlag=true;
    }

    /**
     * Replaces the content of the starslayout container with push animations and adds the change
     * to the back stack, so back returns to the current screen. commitAllowingStateLoss lets this
     * run after the activity has saved its state, at the cost of the change possibly being lost on
     * restore.
     */
    public void switchFragment(Fragment fragment) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.setCustomAnimations(FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_in"), FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_out"),
                FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_in"),FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_out"));
        ft.replace(FYReSourceUtil.getId(getActivity(), "starslayout"), fragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }
    /**
     * Same replacement as switchFragment but without a back stack entry, so back cannot return to
     * the screen being replaced.
     */
    public void switchRealFragment(Fragment fragment) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.setCustomAnimations(FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_in"), FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_out"),
                FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_in"),FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_out"));
        ft.replace(FYReSourceUtil.getId(getActivity(), "starslayout"), fragment);
        ft.commitAllowingStateLoss();
    }

    public void setViewAlpha(View fyparentLayout) {
        Drawable d = fyparentLayout.getBackground();
        // Sets the background to 250 of 255, nearly opaque; a view with no background makes
        // getBackground return null here.
        d.setAlpha(250);//0 - 255
    }

    /**
     * Pops the most recent back stack entry, which undoes the last switchFragment.
     */
    class fybackListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            getActivity().getFragmentManager().popBackStack();
        }

    }

}
