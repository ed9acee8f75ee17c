/*
 * A phone-number registration screen, shown as a fragment. onCreateView inflates the layout, binds
 * every view by resource name and sends all clicks to onClick. The register button passes three
 * checks in order: the agreement toggle, an empty number, then checkMobile. It then shows a
 * loading dialog, disables itself and runs FYRegister against "user/account/confirm". On success
 * it moves to FYRegisterYZMView with the same phone number; on failure it shows the server's
 * message. initView must run before initlister and initEditChangListner, because both dereference
 * the fields it sets.
 */
package com.brivania.platform.page;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivania.platform.config.FYConfig;
import com.brivania.platform.control.FYBaseReq;
import com.brivania.platform.control.FYWebPageActivityManage;
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYReSourceUtil;
import com.brivania.platform.help.FyGetViewUtils;
import com.brivania.platform.view.widget.FYLoginLoadingDialog;
import com.brivania.platform.view.widget.FYToast;
import com.brivania.platform.view.widget.FYToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class FYRegisterView extends FYBaseView implements View.OnClickListener {
    private Button fyRegisterButton;
    private EditText mphone_num_input;
    private String Operator = "register";
    /**
     * Text shown inside the loading dialog, which initView builds once.
     */
    private CharSequence TITLES = "正在努力登录中..";
    private FYToastUtil toastUtil;
    private FYLoginLoadingDialog fyLoginLoadingDialog;
    /**
     * Captured when the number is submitted and read again by FYRegister. The request and the next
     * screen therefore use the same number even if the input is edited meanwhile.
     */
    private String phone;
    private TextView fySerivice;
    private TextView fyLabPrivacy;
    private ImageView fyRegisterClose;
    private RelativeLayout fyRebtnYesView;
    private TextView fyRebtnYes;
    private TextView fyRebtnNO;
    private View fyRegisterBackViews;

    private String CountTime = "119";
    private ImageView fyRegisterBack;
    private TextView fyLabCheckAndAgree;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "starregister"), container, false);
        // Assumes the root layout has a background drawable, since getBackground() would otherwise
        // return null here; 240 of 255 leaves it about 94% opaque.
        view.getBackground().setAlpha(240);
        initView(view);
        initlister();
        initEditChangListner();
        toastUtil = new FYToastUtil(getActivity());
        return view;
    }


    /**
     * Each view is looked up by its resource name, so these strings must match the layout ids
     * exactly, including case, as in "fyRebtnyes". onClick compares against the same strings.
     */
    private void initView(View view) {

        fyLoginLoadingDialog = new FYLoginLoadingDialog(getActivity(), TITLES);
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
         fyRegisterBackViews=FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyRegisterBackViews"));

    }

    /**
     * Routes all ten clickable views to the single onClick dispatcher below.
     */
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
        fyRegisterBackViews.setOnClickListener(this);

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
        // Cancels a dialog still showing when the view goes away, for example while a request is
        // in flight.
        if (fyLoginLoadingDialog != null && fyLoginLoadingDialog.isShowing()) {
            fyLoginLoadingDialog.cancel();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        // Ids are resolved by name on every click and tested in an if/else chain, so a view
        // matches only the first branch that names it.
        if (v.getId() == FYReSourceUtil.getId(getActivity(), "fyRegisterBack") || v.getId() == FYReSourceUtil.getId(getActivity(), "fyRegisterBackViews")) {
            // Pops one fragment off the back stack, whereas the close button at the end of onClick
            // finishes the whole activity.
            getActivity().getFragmentManager().popBackStack();

        } else if (v.getId() == FYReSourceUtil.getId(getActivity(),
                "fyRegisterButton")) {
            // Agreement is held only in the visibility of fyRebtnYes: GONE means the terms have
            // not been accepted.
            if (fyRebtnYes.getVisibility() == View.GONE) {
                Handler handler = new Handler();
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        toastUtil
                                .showToast(getActivity(), "未阅读同意用户协议");
                    }
                });
            }
            else if (mphone_num_input.getText().toString().equals("")) {
                Handler handler = new Handler();
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        toastUtil.showToast(getActivity(), "手机号不能为空");
                    }
                });
            } else if (!checkMobile(mphone_num_input.getText().toString())) {
                {
                    Handler handler = new Handler();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            toastUtil.showToast(getActivity(), "请输入正确的手机号");
                        }
                    });
                }
            }
            else {
                if (fyLoginLoadingDialog != null) {
                    fyLoginLoadingDialog.show();
                }
                // Stays disabled until success or failure re-enables it, which blocks duplicate
                // submissions while the request runs.
                fyRegisterButton.setEnabled(false);

                phone = mphone_num_input.getText().toString();

                FYRegister fyRegister = new FYRegister(getActivity(), phone);
                fyRegister.execute();

            }
        } else if (v.getId() == FYReSourceUtil.getId(getActivity(),
                "fyLabPrivacy")) {
            FYWebPageActivityManage.gotoFragment(getActivity(),
                    "FYPricyPage");

        } else if (v.getId() == FYReSourceUtil.getId(getActivity(), "fySerivice")) {
            FYWebPageActivityManage.gotoFragment(getActivity(), "FYPSerivceProtol");
        } else if (v.getId() == FYReSourceUtil.getId(getActivity(), "fyRebtnyes") || v.getId() == FYReSourceUtil.getId(getActivity(), "fyRebtnYesView") || v.getId() == FYReSourceUtil.getId(getActivity(), "fyLabCheckAndAgree") || v.getId() == FYReSourceUtil.getId(getActivity(), "fyRebtnNO")) {
            // Any of the four views flips the pair, so the yes mark and the no mark are never
            // visible together after a toggle. If fyRebtnYes is INVISIBLE, neither branch runs and
            // nothing changes.
            if (fyRebtnYes.getVisibility() == View.GONE) {
                fyRebtnYes.setVisibility(View.VISIBLE);
                fyRebtnNO.setVisibility(View.GONE);
            } else if (fyRebtnYes.getVisibility() == View.VISIBLE) {
                fyRebtnYes.setVisibility(View.GONE);
                fyRebtnNO.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == FYReSourceUtil.getId(getActivity(), "fyRegisterClose")) {
            getActivity().finish();
        }
    }

    public void initEditChangListner() {
        mphone_num_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                getActivity().getResources();

                // Any non-empty text enables the button and gives it the active drawable; the
                // number's format is checked only on click.
                if (s.toString().length() != 0) {
                    fyRegisterButton.setEnabled(true);
                    fyRegisterButton.setBackgroundResource(FYReSourceUtil
                            .getDrawableId(getActivity(),
                                    "fyloginbutton"));
                } else {
                    fyRegisterButton.setEnabled(false);
                    fyRegisterButton.setBackgroundResource(FYReSourceUtil
                            .getDrawableId(getActivity(),
                                    "fy_gray_button"));

                }
            }
        });
    }


    /**
     * Replaces the content of the "starslayout" container, using the four animations as enter,
     * exit, pop-enter and pop-exit. No addToBackStack call is made here. commitAllowingStateLoss
     * lets the commit go through after the activity's state is saved, at the cost of that change
     * possibly not being restored.
     */
    @Override
    public void switchRealFragment(Fragment fragment) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.setCustomAnimations(FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_in"),
                FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_out"),
                FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_in"),
                FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_out"));
        ft.replace(FYReSourceUtil.getId(getActivity(), "starslayout"), fragment);
        ft.commitAllowingStateLoss();
    }


    /**
     * Registration request built on FYBaseReq. Its inner methods read the outer fragment's phone,
     * dialog and button fields directly.
     */
    class FYRegister extends FYBaseReq {

        /**
         * Delegates unchanged to the base request, as onPostExecute does below.
         */
        protected Map doInBackground(Void... params) {
            return super.doInBackground(params);
        }

        public FYRegister(Context context, String phone) {
            super(context, phone);
        }

        protected void onPostExecute(Map result) {
            super.onPostExecute(result);
        }


        /**
         * Endpoint path handed to the base request.
         */
        protected String getAction() {
            return "user/account/confirm";
        }

        /**
         * Signs seven fields (username, app_id, channel_id, sub_channel_id, device_id, os,
         * platform) with the app key, then appends only username and sign after the base class's
         * parameter string. The username is URL-encoded before signing, so the signature covers
         * the encoded form.
         */
        protected String getParameterStr() {

            String username = FYPlatformUtils.urlEncoding(phone);
            String app_id = FYConfig.getInstance(getActivity()).getAppId();
            String channel_id = FYConfig.getInstance(getActivity()).getChannelId();
            String Sub_channel_id = FYConfig.getInstance(getActivity()).getSub_channel_id();
            String device_id = FYConfig.getInstance(getActivity()).getDeviceId();
            String OS = "android";

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("username", username);
            params.put("app_id", app_id);
            params.put("channel_id", channel_id);
            params.put("sub_channel_id", Sub_channel_id);
            params.put("device_id", device_id);
            params.put("os", OS);
            // The + "" makes a null platform log as the text "null" instead of failing.
            Log.e("FYSDK", FYConfig.getInstance(getActivity()).getPlatform() + "");
            params.put("platform", FYConfig.getInstance(getActivity()).getPlatform());

            String sign = FYPlatformUtils.generateSign(params,
                    FYConfig.getInstance(getActivity()).getAppKey());

            StringBuilder builder = new StringBuilder();
            builder.append("&username=").append(username).append("&sign=")
                    .append(sign);
            return super.getParameterStr() + builder.toString();
        }

        /**
         * Closes the dialog and re-enables the button before opening the verification-code screen
         * for the submitted number.
         */
        protected void success(Map result) {
            super.success(result);
            if (fyLoginLoadingDialog.isShowing()) {
                fyLoginLoadingDialog.cancel();
            }
            fyRegisterButton.setEnabled(true);

            switchFragment(new FYRegisterYZMView(phone));


        }

        protected void failure(Map result) {
            super.failure(result);
            if (fyLoginLoadingDialog.isShowing()) {
                fyLoginLoadingDialog.cancel();
            }
            // Wraps the result map so that optString can fall back to the default network message
            // when the response has no "message" key.
            JSONObject data = new JSONObject(result);
            FYToast.show(getActivity(), data.optString("message", "网络不给力"));
            fyRegisterButton.setEnabled(true);


        }
    }


    /*
     * 提取出来的手机号判断 目前可以验证手机号是否正确
     */
    public static boolean checkMobile(String mobile) {
        // Pattern.matches must match the whole string. It allows an optional + and digits, then 1,
        // then one of 3, 4, 5 or 8, then nine digits. For example, "13812345678" and
        // "+8613812345678" pass, but "17012345678" fails because 7 is not in [3458], and a
        // ten-digit number fails.
        String regex = "(\\+\\d+)?1[3458]\\d{9}$";
        return Pattern.matches(regex, mobile);
    }


}
