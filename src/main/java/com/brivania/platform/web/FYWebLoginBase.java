/*
 * Base for the third-party login pages. When the bridge delivers loginSuccess, it copies the
 * returned account fields into the shared FYUserData instance and persists it through
 * FYUserDataStorage. Subclasses call super.loadMethod first, so the user is stored before their
 * own steps run. switchFragment pushes another page into the fyUserWeb container.
 */
package com.brivania.platform.web;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;

import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYReSourceUtil;
import com.brivania.platform.help.FYUserDataStorage;
import com.brivania.platform.model.FYUserData;
import com.brivania.platform.model.FYUserInfo;

import java.util.Map;

public class FYWebLoginBase extends FYWebBasePage {

    public FYWebLoginBase(Context context) {
        super(context);

    }

    @Override
    public void loadMethod(String method, Map parameter) {
        super.loadMethod(method, parameter);
        if ("loginSuccess".equals(method)) {
            loginSuccess(parameter);
        }

    }

    private void loginSuccess(Map<String, String> parameter) {
        FYUserData user = FYUserData.getInstence();
        user.setUuid(parameter.get("userId"));
        user.setUsername(parameter.get("username"));
        user.setNickname(parameter.get("nickname"));
        user.setTime(FYPlatformUtils.getSystemTime());
        user.setToken(parameter.get("token"));
        user.setSessionid(parameter.get("session_id"));
        String userStr = parameter.get("username");
        // String.valueOf keeps these values from being null: an absent is_visitor is stored as the
        // four-letter text null.
        user.setIsvisitor(String.valueOf(parameter.get("is_visitor")));
        user.setIsRealName(String.valueOf(parameter.get("is_identity_authed")));
        user.setLogincount(String.valueOf(parameter.get("app_login_times")));
        // third-party accounts show the nickname unless the username is purely numeric
        if (userStr.substring(0, 2).equals("qq") || userStr.substring(0, 2).equals("wb") ||
                userStr.substring(0, 2).equals("dw")) {
            boolean isnumer = isNumeric(userStr);
            if (isnumer) {
                user.setAccount(parameter.get("username"));
            } else {
                user.setAccount(parameter.get("nickname"));
            }


        } else {
            user.setAccount(parameter.get("username"));
        }
        // The same user object is written by both storage calls.
        FYUserDataStorage.saveUser(getActivity(), user);
        FYUserDataStorage.saveFastLoginUser(getActivity(), user);
        FYUserInfo info = new FYUserInfo();
        info.setUuid(user.getUuid());
        info.setUsername(user.getUsername());
        info.setSessionid(user.getSessionid());
        info.setNickname(user.getNickname());
        info.setIsvistor(user.getIsvisitor());
        info.setRealname(user.getIsRealName());
    }

    /**
     * Null or blank input gives false; otherwise the whole string must be digits, so 12345 is true
     * while 12a and " 12" are false.
     */
    private static final boolean isNumeric(String str){
        if (str == null || "".equals(str.trim())) {
            return false;
        }
        return str.matches("^[0-9]*$");
    }

    public void switchFragment(Fragment fragment) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.setCustomAnimations(
                FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_in"),
                FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_out"),
                FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_in"),
                FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_out")
        );
        ft.replace(FYReSourceUtil.getId(getActivity(), "fyUserWeb"), fragment);
        ft.addToBackStack(null);
        // Unlike switchWebFragment, this commit is allowed after the activity state is saved,
        // though the change can be lost if that state is later restored.
        ft.commitAllowingStateLoss();
    }
}
