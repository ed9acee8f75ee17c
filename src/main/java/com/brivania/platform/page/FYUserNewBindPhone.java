/*
 * A fragment that reads a phone number, checks it against a mobile-number pattern and sends a
 * signed "user/mobile/confirm" request. On success it moves to a confirmation fragment that
 * carries the number. onCreateView inflates the layout and initview wires the listeners, so every
 * tap then goes through onClick. The inner request class reads the outer mobile field, which
 * onClick sets just before execute. The bind button is disabled while the request runs, and the
 * success and failure handlers turn it back on.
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

public class FYUserNewBindPhone extends FYUserBaseCenter implements View.OnClickListener {
    private FYLoginLoadingDialog fyLoginLoadingDialog;
    private View view;
    private String operator = "bind";
    private CharSequence TITLES = "正在努力加载中..";
    /**
     * Set from the input field on each bind tap, then read by the request's parameter builder and
     * by its success handler; empty until the first tap.
     */
    private String mobile = "";
    private Button fybindphoneButton,nicknameRightBtn;
    private LinearLayout usertitleLeftBtn_layout;
    private String username;
    private FYClearEditText bindphonevercode, bindphonetext, bindphonepwds, msgtextname;
    private Button bhRightBtn, account_bindphone, getPwdvercode;
    private String verify;
    private String token;
    private bindPhoneTimer bindphone;
    private String VerCodeString = "获取验证码";
    private String text_vcode;
    private String verified_token_id;

    public FYUserNewBindPhone() {
    }

    /**
     * Keeps the two values given for this instance; the no-arg constructor leaves both null.
     */
    public FYUserNewBindPhone(String text_vcode, String verified_token_id) {
        this.text_vcode = text_vcode;
        this.verified_token_id = verified_token_id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout is found by name at runtime through FYReSourceUtil, so a layout named
        // "starbindphone" must exist in the app's resources.
        view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(),
                "starbindphone"), container, false);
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
    public void onPause() {
        super.onPause();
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
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Ids are looked up by name, so renaming an id in the layout makes that lookup fail; the
     * listeners set here are the only way a tap reaches onClick.
     */
    public void initview(View view) {
        fybindphoneButton = FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "fybindphoneButton"));
        nicknameRightBtn = FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "nicknameRightBtn"));
        msgtextname = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "msgtextname"));
        usertitleLeftBtn_layout = FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(),"usertitleLeftBtn_layout"));

        fybindphoneButton.setOnClickListener(this);
        nicknameRightBtn.setOnClickListener(this);
        usertitleLeftBtn_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids are compared against name lookups on each tap because they are resolved at runtime,
        // not held as constants.
        int id = v.getId();
        if (id == FYReSourceUtil.getId(getActivity(), "nicknameRightBtn")|| id == FYReSourceUtil.getId(getActivity(), "usertitleLeftBtn_layout")) {
            // The close button and the back area both pop the back stack, which returns to the
            // previous fragment.
            getFragmentManager().popBackStack();
        }else if(id == FYReSourceUtil.getId(getActivity(), "fybindphoneButton")){
            mobile = msgtextname.getText().toString();
            // The empty check comes first, so empty input gets its own message before the pattern
            // test runs.
            if(mobile.equals("")){
                FYToast.show(getActivity(), "手机号码不能为空");
            }else if(!checkMobile(mobile)){
                FYToast.show(getActivity(), "请输入正确的手机号码");
            }else{
                // Blocks repeat taps while the request is in flight; success and failure each
                // enable the button again.
                fybindphoneButton.setEnabled(false);
                // The body carries two fixed fields; the phone number itself goes into the query
                // string built in getParameterStr.
                JSONObject daJsonObject = new JSONObject();
                // 对象形式上传参数
                try {
                    daJsonObject.put("text_vcode", "11");
                    daJsonObject.put("verified_token_id", "11");
                    fyubindphone fyub = new fyubindphone(getActivity(), daJsonObject);
                    fyub.execute();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Counts down on the getPwdvercode button: each tick shows the seconds left on a gray
     * background, and the finish restores the normal background and text and enables the button.
     */
    class bindPhoneTimer extends CountDownTimer {

        /**
         *
         * @param millisInFuture
         *            The number of millis in the future from the call to
         *            {@link #start()} until the countdown is done and
         *            {@link #onFinish()} is called.
         * @param countDownInterval
         *            The interval along the way to receive
         *            {@link #onTick(long)} callbacks.
         */
        public bindPhoneTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Callbacks can arrive after the fragment is detached; getActivity is then null, so
            // the button is left alone.
            if (getActivity() != null) {
                getPwdvercode.setTextColor(Color.WHITE);
                getPwdvercode.setEnabled(true);
                getPwdvercode.setBackgroundResource(FYReSourceUtil.getDrawableId(getPwdvercode.getContext(), "fyverbutton"));
                getPwdvercode.setText(FYReSourceUtil.getStringId(getPwdvercode.getContext(), "account_testgetcode"));
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (getActivity() != null) {
                getPwdvercode.setTextColor(Color.WHITE);
                getPwdvercode.setBackgroundResource(FYReSourceUtil.getDrawableId(getPwdvercode.getContext(),
                        "fy_graybutton_ver"));
                String resendPrefix = "重新发送(";
                String secondsEnd = ")";
                // Integer division drops the remainder; for example, 59500 ms left gives the label
                // "重新发送(59)".
                String showtesttime = resendPrefix + (millisUntilFinished / 1000)
                        + secondsEnd;
                getPwdvercode.setText(showtesttime);
            }
        }

    }

    /**
     * 本地切换fragment的方法.
     *
     */
    public void switchRealFragment(Fragment fragment) {
        // Replaces whatever is in the "starslayout" container, with custom enter, exit and pop
        // animations; the transaction is not added to the back stack.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.setCustomAnimations(
                FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_in"),
                FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_out"),
                FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_in"),
                FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_out"));
        ft.replace(FYReSourceUtil.getId(getActivity(), "starslayout"), fragment);
        // Commits even after state has been saved, which avoids an exception then, but the change
        // can be lost if state is restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * Pattern.matches needs the whole string to match: an optional "+" with digits, then 1, then
     * one of 3, 4, 5 or 8, then nine more digits. For example, "13812345678" and "+8613812345678"
     * pass, while "17012345678" fails on the 7.
     */
    public static boolean checkMobile(String mobile) {
        String regex = "(\\+\\d+)?1[3458]\\d{9}$";
        return Pattern.matches(regex, mobile);
    }

    // 绑定手机号码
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
        protected String getParameterStr() {
            // This map is used only to compute the signature, which covers mobile, app, channel,
            // sub-channel, device, os, platform and token.
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("mobile", FYPlatformUtils.urlEncoding(mobile));
            param.put("app_id", FYConfig.getInstance(getActivity()).getAppId());
            param.put("channel_id", FYConfig.getInstance(getActivity())
                    .getChannelId());
            param.put("sub_channel_id", FYConfig.getInstance(getActivity()).getSub_channel_id());
            param.put("device_id", FYConfig.getInstance(getActivity()).getDeviceId());
            param.put("os", "android");
            param.put("platform", FYConfig.getInstance(getActivity()).getPlatform());
            param.put("token", FYPlatformUtils.urlEncoding(FYUserData.getInstence().getToken()));
            // 调用生成签名方法
            String sign = FYPlatformUtils.generateSign(param, FYConfig
                    .getInstance(getActivity()).getAppKey());
            // Appended to the base parameter string from FYBaseReq. The token here passes through
            // urlEncoding twice, while the signed map holds it encoded once.
            String parameterStr = super.getParameterStr() +
                    "&mobile=" + FYPlatformUtils.urlEncoding(mobile) +
                    "&sign=" + sign +
                    "&token=" + FYPlatformUtils.urlEncoding(FYPlatformUtils.urlEncoding(FYUserData.getInstence().getToken()));

            return parameterStr;
        }

        /**
         * Turns the button back on first, runs the base handling, then opens the confirmation
         * fragment with the number that was sent.
         */
        protected void success(Map result) {
            fybindphoneButton.setEnabled(true);
            super.success(result);
            switchFragment(new FYUserSureNewBindPhoneView(mobile));
        }

        /**
         * Wraps the result map as JSON and shows its "message" value, or the fallback text when
         * that key is missing.
         */
        protected void failure(Map result) {
            super.failure(result);
            fybindphoneButton.setEnabled(true);
            JSONObject data = new JSONObject(result);
            FYToast.show(getActivity(),data.optString("message","网络不给力"));

        }

    }
}
