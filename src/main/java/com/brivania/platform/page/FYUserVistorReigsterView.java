/*
 * Runs the first step of registering a visitor with a phone number. It checks that the user has
 * agreed to the terms and that the number is non-empty and well formed, then sends it to the
 * "visitor/account/confirm" action. On success it moves to FYUserCenterVisRegisteryzm with the
 * same number. Agreement is not stored in a field: it is read from whether fyRebtnYes is visible,
 * and the agreement views flip that visibility. The phone field is filled on click and then read
 * by FYRegister when it builds its signed parameters.
 */
package com.brivania.platform.page;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivania.platform.config.FYConfig;
import com.brivania.platform.control.FYBaseReq;
import com.brivania.platform.control.FYWebPageActivityManage;
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYReSourceUtil;
import com.brivania.platform.help.FyGetViewUtils;
import com.brivania.platform.model.FYUserData;
import com.brivania.platform.view.widget.FYLoginLoadingDialog;
import com.brivania.platform.view.widget.FYToast;
import com.brivania.platform.view.widget.FYToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class FYUserVistorReigsterView extends FYBaseView implements View.OnClickListener {
    private EditText mphone_num_input;
    private ImageView fyRegisterBack;
    private ImageView fyRegisterClose;
    private Button fyRegisterButton;
    private RelativeLayout fyRebtnYesView;
    private TextView fyRebtnYes;
    private TextView fyRebtnNO;
    private TextView fyLabPrivacy;
    private TextView fySerivice;
    private TextView fyLabCheckAndAgree;
    private String Operator = "register";
    private FYLoginLoadingDialog fyLoginLoadingDialog;
    private CharSequence TITLES = "正在努力加载中..";
    private FYToastUtil toastUtil;
    private String phone;
    private String CountTime = "119";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "startvistorphonelogin"), container, false);
        // Alpha runs from 0 to 255, so 240 keeps the background about 94% opaque.
        view.getBackground().setAlpha(240);
        initView(view);
        initlister();
        initEditChangListner();
        toastUtil = new FYToastUtil(getActivity());
        return view;
    }

    private void initView(View view) {
        fyLabCheckAndAgree = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyLabCheckAndAgree"));
        fyRegisterClose = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyRegisterClose"));
        fyRegisterBack = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyRegisterBack"));
        mphone_num_input = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "mphone_num_input"));
        fyRegisterButton = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyRegisterButton"));
        fyLabPrivacy = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyLabPrivacy"));
        fySerivice = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fySerivice"));
        fyRebtnYesView = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyRebtnYesView"));
        fyRebtnYes = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyRebtnyes"));
        fyRebtnNO = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyRebtnNO"));
    }

    public void initEditChangListner() {
        mphone_num_input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                getActivity().getResources();
                // The register button is enabled with the normal drawable while any text is
                // present, and disabled with the gray one when the field becomes empty.
                if (s.toString().length() != 0) {
                    fyRegisterButton.setEnabled(true);
                    fyRegisterButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyloginbutton"));
                } else {
                    fyRegisterButton.setEnabled(false);
                    fyRegisterButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fy_gray_button"));
                }
            }
        });
    }


    public void initlister() {
        fyRegisterClose.setOnClickListener(this);
        fyRegisterBack.setOnClickListener(this);
        fyRegisterButton.setOnClickListener(this);
        fyLabPrivacy.setOnClickListener(this);
        fySerivice.setOnClickListener(this);
        fyRebtnYesView.setOnClickListener(this);
        fyRebtnYes.setOnClickListener(this);
        fyRebtnNO.setOnClickListener(this);
        fyLabCheckAndAgree.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == FYReSourceUtil.getId(getActivity(), "fyRegisterBack")) {
            // Back goes through the activity's fragment manager, and close finishes the activity.
            getActivity().getFragmentManager().popBackStack();
        } else if (id == FYReSourceUtil.getId(getActivity(), "fyRegisterButton")) {
            // A GONE fyRebtnYes means the terms are not accepted, so the request is blocked until
            // the user checks them.
            if (fyRebtnYes.getVisibility() == View.GONE) {
                // This handler is created on the thread running onClick, so each toast is posted
                // to run after the click handling returns, not shown inside it.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "未阅读同意用户协议", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                // The number is stored in the field because FYRegister reads it when building its
                // parameter string and passes it on to the next page.
                phone = mphone_num_input.getText().toString();
                if (phone.equals("")) {
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            toastUtil.showToast(getActivity(), "手机号不能为空");
                        }
                    });
                } else if (!checkMobile(phone)) {
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            toastUtil.showToast(getActivity(), "请输入正确的手机号");
                        }
                    });
                } else {
                    // The button stays disabled until the request's success or failure handler
                    // enables it, which blocks a repeated submit.
                    fyRegisterButton.setEnabled(false);
                    FYRegister fyRegister = new FYRegister(getActivity(), phone);
                    fyRegister.execute();
                }
            }
        } else if (id == FYReSourceUtil.getId(getActivity(), "fyLabPrivacy")) {
            // The privacy and service pages are opened by name through FYWebPageActivityManage.
            FYWebPageActivityManage.gotoFragment(getActivity(), "FYPricyPage");
        } else if (id == FYReSourceUtil.getId(getActivity(), "fySerivice")) {
            FYWebPageActivityManage.gotoFragment(getActivity(), "FYPSerivceProtol");
        } else if (id == FYReSourceUtil.getId(getActivity(), "fyRebtnyes") || id == FYReSourceUtil.getId(getActivity(), "fyRebtnYesView")
                || id == FYReSourceUtil.getId(getActivity(), "fyLabCheckAndAgree") || id == FYReSourceUtil.getId(getActivity(), "fyRebtnNO")) {
            // All four agreement views toggle the same state. From unchecked (yes GONE, no shown)
            // one tap shows yes and hides no, and a second tap reverses it. If fyRebtnYes is
            // INVISIBLE, neither branch runs and nothing changes.
            if (fyRebtnYes.getVisibility() == View.GONE) {
                fyRebtnYes.setVisibility(View.VISIBLE);
                fyRebtnNO.setVisibility(View.GONE);
            } else if (fyRebtnYes.getVisibility() == View.VISIBLE) {
                fyRebtnYes.setVisibility(View.GONE);
                fyRebtnNO.setVisibility(View.VISIBLE);
            }
        } else if (id == FYReSourceUtil.getId(getActivity(), "fyRegisterClose")) {
            getActivity().finish();
        }

    }

    @Override
    public void switchRealFragment(Fragment fragment) {
        // The four animation ids are given in the order enter, exit, pop enter and pop exit, so a
        // new page slides in from the left side set.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.setCustomAnimations(FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_in"),
                FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_out"), FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_in"),
                FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_out"));
        // The fragment replaces whatever is in the "starslayout" container, and this method does
        // not add it to the back stack.
        ft.replace(FYReSourceUtil.getId(getActivity(), "starslayout"), fragment);
        // commitAllowingStateLoss does not throw if the activity's state has already been saved,
        // but the change can then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * Pattern.matches needs the whole string to match: an optional "+" and digits, then 1, one of
     * 3, 4, 5 or 8, and nine more digits. For example, "13812345678" and "+8613812345678" pass.
     * "17812345678" fails on the 7, and "8613812345678" fails because without a "+" the number
     * must start with 1.
     */
    public static boolean checkMobile(String mobile) {
        String regex = "(\\+\\d+)?1[3458]\\d{9}$";
        return Pattern.matches(regex, mobile);
    }

    /**
     * The request's parameters come from the outer phone field, and its success and failure
     * handlers act on this page.
     */
    class FYRegister extends FYBaseReq {
        @Override
        protected Map doInBackground(Void... strings) {
            return super.doInBackground(strings);
        }

        @Override
        protected void onPostExecute(Map result) {
            super.onPostExecute(result);

        }

        public FYRegister(Context context, String phone) {
            // The phone number goes to the base constructor, while getParameterStr reads the outer
            // field instead.
            super(context, phone);
        }
        @Override
        protected String getAction() {
            return "visitor/account/confirm";
        }

        @Override
        protected String getParameterStr() {
            HashMap<String, String> param = new HashMap<String, String>();
            // The username is URL-encoded here and again when appended below, so the signed value
            // and the sent value stay the same.
            param.put("username", FYPlatformUtils.urlEncoding(phone));
            param.put("app_id", FYConfig.getInstance(getActivity()).getAppId());
            param.put("channel_id", FYConfig.getInstance(getActivity()).getChannelId());
            param.put("sub_channel_id", FYConfig.getInstance(getActivity()).getSub_channel_id());
            param.put("device_id", FYConfig.getInstance(getActivity()).getDeviceId());
            param.put("os", "android");
            param.put("platform", FYConfig.getInstance(getActivity()).getPlatform());
            param.put("token", FYPlatformUtils.urlEncoding(FYUserData.getInstence().getToken()));
            // The map, including app, channel, device, os and platform entries that this method
            // does not append, is signed with the app key.
            String sign = FYPlatformUtils.generateSign(param, FYConfig.getInstance(getActivity()).getAppKey());
            // String.valueOf makes a null base string into "null", and the fields below follow it,
            // each with a leading "&".
            StringBuilder sb = new StringBuilder(String.valueOf(super.getParameterStr()));
            sb.append("&username=").append(FYPlatformUtils.urlEncoding(phone));
            sb.append("&sign=").append(sign);
            sb.append("&token=").append(FYPlatformUtils.urlEncoding(FYUserData.getInstence().getToken()));
            return sb.toString();

        }

        @Override
        protected void success(Map result) {
            super.success(result);
            // The button is enabled again before switching, so it works if the user comes back to
            // this page.
            fyRegisterButton.setEnabled(true);
            // The same number is passed on to the next page, which handles the code step.
            switchFragment(new FYUserCenterVisRegisteryzm(phone));
        }

        @Override
        protected void failure(Map result) {
            super.failure(result);
            // The result map is wrapped as JSON so that a missing "message" falls back to the
            // default text.
            JSONObject data = new JSONObject(result);
            FYToast.show(getActivity(), data.optString("message", "网络不给力"));
            fyRegisterButton.setEnabled(true);
        }
    }


}
