/*
 * Shows a screen where the current user enters a mobile number to bind, using a verification code
 * and token passed in through the constructor. onCreateView inflates the layout, and initview
 * connects the back controls and the submit button to onClick. onClick checks the number with
 * checkMobile, stores it in the shared mobile field and starts an fyubindphone request. That
 * request reads mobile and the two code values when it builds its signed query string. On success
 * it moves on to a confirmation fragment that carries the number; on failure it shows the server's
 * message. The submit button stays disabled while the request runs and is re-enabled by either
 * callback.
 */
package com.brivania.platform.page;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brivania.platform.config.FYConfig;
import com.brivania.platform.control.FYBaseReq;
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYReSourceUtil;
import com.brivania.platform.help.FyGetViewUtils;
import com.brivania.platform.model.FYUserData;
import com.brivania.platform.view.widget.FYClearEditText;
import com.brivania.platform.view.widget.FYLoginLoadingDialog;
import com.brivania.platform.view.widget.FYToast;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FYUserBindPhone extends FYUserBaseCenter implements View.OnClickListener {
    private Button fybindphoneButton, nicknameRightBtn, bhRightBtn;
    private String username, verify, token;
    private LinearLayout usertitleLeftBtn_layout, bhtitleLeftBtn_layout;
    private String text_vcode;
    private String verified_token_id;
    private View view;
    /**
     * Holds the phone-number input. onClick reads it only when the submit button is pressed.
     */
    private FYClearEditText msgtextname;

    public FYUserBindPhone() {

    }

    /**
     * The framework recreates fragments through the no-arg constructor, which leaves both fields
     * null. JSONObject.put with a null value drops the key, and the request then sends it empty.
     */
    public FYUserBindPhone(String text_vcode, String verified_token_id) {
        super();
        this.text_vcode = text_vcode;
        this.verified_token_id = verified_token_id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is looked up by resource name at runtime, so a layout named "starbindphone"
        // must exist in the host app's resources.
        view = inflater.inflate(
                FYReSourceUtil.getLayoutId(getActivity(), "starbindphone"),
                container, false);
        initview(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Each view is found through an id looked up by name. onClick repeats the same name lookups to
     * tell the clicks apart, so the names here and there must match the layout.
     */
    public void initview(View view) {
        fybindphoneButton = FyGetViewUtils.findViewId(view,
                FYReSourceUtil.getId(getActivity(), "fybindphoneButton"));
        nicknameRightBtn = FyGetViewUtils.findViewId(view,
                FYReSourceUtil.getId(getActivity(), "nicknameRightBtn"));
        msgtextname = FyGetViewUtils.findViewId(view,
                FYReSourceUtil.getId(getActivity(), "msgtextname"));
        usertitleLeftBtn_layout = FyGetViewUtils
                .findViewId(
                        view,
                        FYReSourceUtil.getId(getActivity(),
                                "usertitleLeftBtn_layout"));
        usertitleLeftBtn_layout.setOnClickListener(this);
        fybindphoneButton.setOnClickListener(this);
        nicknameRightBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The right button and the title's left area both just pop the back stack, which returns
        // to the previous screen without sending anything.
        if (id == FYReSourceUtil.getId(getActivity(), "nicknameRightBtn")
                || id == FYReSourceUtil.getId(getActivity(),
                "usertitleLeftBtn_layout")) {
            getFragmentManager().popBackStack();
        } else if (id == FYReSourceUtil.getId(getActivity(), "fybindphoneButton")) {
            // The entered number is stored in the field rather than sent in the JSON. The
            // request's getParameterStr and success read it from there later.
            mobile = msgtextname.getText().toString();
            // Empty input shows "phone number cannot be empty". A non-empty number that fails the
            // pattern shows "please enter a correct phone number".
            if (mobile.equals(""))
                FYToast.show(getActivity(), "手机号码不能为空");
            else if (!checkMobile(mobile)) {
                FYToast.show(getActivity(), "请输入正确手机号码");
            } else {
                // Disabling the button blocks repeat submissions while the request is in flight.
                // Only success and failure turn it back on.
                fybindphoneButton.setEnabled(false);
                try {
                    JSONObject daJsonObject = new JSONObject();
                    // Only the code and its token go into the request data. The number is appended
                    // separately when the query string is built.
                    daJsonObject.put("text_vcode", text_vcode);// 用户输入的验证码
                    daJsonObject.put("verified_token_id", verified_token_id);// 验证码token
                    fyubindphone fyub = new fyubindphone(getActivity(), daJsonObject);
                    fyub.execute();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Replaces whatever is in the "starslayout" container. The four animations are enter, exit,
     * pop-enter and pop-exit in that order. Nothing is added to the back stack here, so Back does
     * not return to this fragment through this transaction.
     */
    public void switchRealFragment(Fragment fragment) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.setCustomAnimations(
                FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_in"),
                FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_out"),
                FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_in"),
                FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_out"));
        ft.replace(
                FYReSourceUtil.getId(getActivity(), "starslayout"), fragment);
        // commitAllowingStateLoss lets the switch go through even after the activity has saved its
        // state, instead of throwing.
        ft.commitAllowingStateLoss();
    }

    /**
     * Pattern.matches must match the whole string: an optional "+" with digits, then 1, then one
     * of 3, 4, 5 or 8, then nine more digits. For example, "13812345678" and "+8613812345678"
     * pass, while "17012345678" fails on the 7 and a ten-digit number fails on length.
     */
    public static boolean checkMobile(String mobile) {

        String regex = "(\\+\\d+)?1[3458]\\d{9}$";
        return Pattern.matches(regex, mobile);
    }

    /**
     * This is an inner class so its callbacks can reach the fragment's button, the mobile field
     * and getActivity().
     */
    class fyubindphone extends FYBaseReq {
        private JSONObject data;

        public fyubindphone(Context context, JSONObject data) {
            super(context, data);
            this.data = data;
        }

        @Override
        protected String getAction() {
            return "user/mobile/confirm";
        }

        @Override
        protected void success(Map result) {
            // The button is re-enabled before the base handling runs. The confirmation screen then
            // gets the same number that was submitted.
            fybindphoneButton.setEnabled(true);
            super.success(result);
            switchFragment(new FYUserCenterSureBindPhone(mobile));
        }

        @Override
        protected void failure(Map result) {
            super.failure(result);
            fybindphoneButton.setEnabled(true);
            // The result map is wrapped as JSON only to read "message". If that key is missing,
            // the toast falls back to a "network is poor" text.
            JSONObject data = new JSONObject(result);
            FYToast.show(getActivity(), data.optString("message", "网络不给力"));
        }

        @Override
        protected String getParameterStr() {
            // This map is used only to compute the signature with the app key. It holds mobile and
            // token URL-encoded once, plus the app, channel, device and platform values from
            // FYConfig.
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("mobile", FYPlatformUtils.urlEncoding(mobile));
            param.put("text_vcode", data.optString("text_vcode"));
            param.put("verified_token_id", data.optString("verified_token_id"));
            param.put("app_id", FYConfig.getInstance(getActivity()).getAppId());
            param.put("channel_id", FYConfig.getInstance(getActivity()).getChannelId());
            param.put("sub_channel_id", FYConfig.getInstance(getActivity()).getSub_channel_id());
            param.put("device_id", FYConfig.getInstance(getActivity()).getDeviceId());
            param.put("os", "android");
            param.put("platform", FYConfig.getInstance(getActivity()).getPlatform());
            param.put("token", FYPlatformUtils.urlEncoding(FYUserData.getInstence().getToken()));
            String sign = FYPlatformUtils.generateSign(param, FYConfig.getInstance(getActivity()).getAppKey());
            // The returned string extends the base class's parameters with mobile, the code, the
            // code token, the signature and the token. The token here goes through urlEncoding
            // twice, while the signed map holds it encoded once.
            return super.getParameterStr() + "&mobile=" + FYPlatformUtils.urlEncoding(mobile) + "&text_vcode=" + data.optString("text_vcode")
                    + "&verified_token_id=" + data.optString("verified_token_id") + "&sign="
                    + sign + "&token="
                    + FYPlatformUtils.urlEncoding(FYPlatformUtils.urlEncoding(FYUserData.getInstence().getToken()));
        }
    }

    private bindPhoneTimer bindphone;
    private String operator = "bind";
    private Button getPwdvercode;
    private FYLoginLoadingDialog fyLoginLoadingDialog;
    private CharSequence TITLES = "正在努力加载中..";
    /**
     * Shared between onClick, which sets it, and fyubindphone, which reads it for the query string
     * and the confirmation screen. Its initial value is empty until the first submit.
     */
    private String mobile = "";
    private String VerCodeString = "获取验证码";
    private FYClearEditText bindphonetext, bindphonepwds, bindphonevercode;
    private Button account_bindphone;

    class bindPhoneTimer extends CountDownTimer {

        public bindPhoneTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (getActivity() != null) {
                getPwdvercode.setTextColor(Color.RED);
                getPwdvercode.setEnabled(true);
                getPwdvercode
                        .setBackgroundResource(FYReSourceUtil
                                .getDrawableId(
                                        getPwdvercode.getContext(),
                                        "fyverbutton"));
                getPwdvercode.setText(FYReSourceUtil.getStringId(getPwdvercode.getContext(), "account_testgetcode"));
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (getActivity() != null) {
                getPwdvercode.setTextColor(Color.WHITE);
                getPwdvercode
                        .setBackgroundResource(FYReSourceUtil
                                .getDrawableId(
                                        getPwdvercode.getContext(),
                                        "fy_graybutton_ver"));
                getPwdvercode.setText("重新发送(" + millisUntilFinished / 1000 + ")");
            }


        }

    }
}
