/*
 * Forgot-password page: the user enters a phone number, and an inner request class sends it to the
 * user/forgetpwd/confirm action. The submit button is enabled only while the input holds text.
 * While a request runs, the button is disabled and a loading dialog is shown. On success, the
 * returned mobile and the typed phone go to the verification-code page through switchFragment. On
 * failure, the server message, or a default, is shown as a toast. The back controls pop the back
 * stack and the close control finishes the host activity.
 */
package com.brivania.platform.page;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.brivania.platform.config.FYConfig;
import com.brivania.platform.control.FYBaseReq;
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYReSourceUtil;
import com.brivania.platform.help.FyGetViewUtils;
import com.brivania.platform.view.widget.FYLoginLoadingDialog;
import com.brivania.platform.view.widget.FYToast;
import com.brivania.platform.view.widget.FYToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FYForgetView extends FYBaseView implements View.OnClickListener{

    private ImageView fyForgetClose,fyForgetPwdBack;
    private View fyForgetPwdBackViews;
    private EditText fyforgetpwd_num_input;
    private Button fyforgetpwdButton;
    /**
     * Title text passed to the loading dialog.
     */
    private CharSequence TITLES = "正在努力登录中..";
    private FYLoginLoadingDialog fyLoading;
    private FYToastUtil toastUtil;
    /**
     * Phone number read from the input on submit; the success callback also passes it on to the
     * next page.
     */
    private String phone;
    @Override
    public void onPause() {
        super.onPause();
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
        // Cancels a loading dialog that is still showing when the view is destroyed, so the dialog
        // does not outlive the page.
        if (fyLoading  != null && fyLoading.isShowing()) {
            fyLoading.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "starforgetpwd"), container, false);
        // An alpha of 240 out of 255 leaves the root background slightly translucent.
        view.getBackground().setAlpha(240);
        fyLoading = new FYLoginLoadingDialog(getActivity(), TITLES);
        toastUtil = new FYToastUtil(getActivity());

        initview(view);
        iniEdLister();
        // 获取焦点
        view.requestFocus();
        view.setFocusableInTouchMode(true);
        view.setFocusable(true);

        return view;
    }

    private void initview(View view) {
        // Views are found by resource name through FYReSourceUtil, and all four clickable views
        // share this fragment's onClick.
        fyForgetPwdBack = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyForgetPwdBack"));
        fyForgetClose = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyForgetClose"));
        fyforgetpwd_num_input = FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "fyforgetpwd_num_input"));
        fyForgetPwdBackViews=FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyForgetPwdBackViews"));
        fyforgetpwdButton=FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyforgetpwdButton"));
        fyforgetpwdButton.setOnClickListener(this);
        fyForgetPwdBackViews.setOnClickListener(this);
        fyForgetClose.setOnClickListener(this);
        fyForgetPwdBack.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {

        // Each id is compared with an id resolved by name at click time, so one handler covers
        // both back controls, close and submit.
        int id = view.getId();
        if (id== FYReSourceUtil.getId(getActivity(), "fyForgetPwdBack")  || id == FYReSourceUtil.getId(getActivity(), "fyForgetPwdBackViews") ) {
            getActivity().getFragmentManager().popBackStack();
        }else if (id == FYReSourceUtil.getId(getActivity(), "fyForgetClose")) {
            getActivity().finish();
        }else if (id == FYReSourceUtil.getId(getActivity(), "fyforgetpwdButton")) {
            phone=fyforgetpwd_num_input.getText().toString();
            // Only empty input is rejected; no format check runs before the request is sent.
            if (phone.equals("")) {
                toastUtil.showToast(getActivity(),"手机号码不能为空");
            }else{
                if (fyLoading!=null && !fyLoading.isShowing()) {
                    fyLoading.show();
                }
                // The button stays disabled until success or failure turns it back on, so a second
                // tap cannot start another request while one is pending.
                fyforgetpwdButton.setEnabled(false);
                FYSendVerifyReq fyreq=new FYSendVerifyReq(getActivity(), phone, getActivity());
                fyreq.execute();

            }
        }
    }

    private void  iniEdLister(){
        fyforgetpwd_num_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                getActivity().getResources();
                // The button's enabled state and background follow whether the input has any text:
                // non-empty input uses the login-button drawable, empty input the gray one.
                if (s.toString().length() != 0) {
                    fyforgetpwdButton.setEnabled(true);
                    fyforgetpwdButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyloginbutton"));
                } else {
                    fyforgetpwdButton.setEnabled(false);
                    fyforgetpwdButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fy_gray_button"));
                }

            }
        });
    }


    /**
     * Request for the forgot-password confirm step; it adds only the action, the parameters and
     * the result handling on top of FYBaseReq.
     */
    class FYSendVerifyReq extends FYBaseReq{

        private String phone;
        private Activity activity;


        public FYSendVerifyReq(Context context,String phone,Activity activity) {
            super(context);
            this.phone=phone;
            this.activity=activity;
        }

        @Override
        protected Map doInBackground(Void... voids) {
            return super.doInBackground(voids);
        }

        @Override
        protected void onPostExecute(Map map) {
            super.onPostExecute(map);
        }


        @Override
        protected String getAction() {
            return "user/forgetpwd/confirm";
        }

        @Override
        protected String getParameterStr() {

            // This map is used only to compute the signature with the app key; the string actually
            // returned adds just username and sign to the base parameters.
            Map<String, String> param = new HashMap<String, String>();
            param.put("username", FYPlatformUtils.urlEncoding(phone));// 手机号码
            param.put("app_id", FYConfig.getInstance(activity).getAppId());
            param.put("channel_id", FYConfig.getInstance(activity).getChannelId());
            param.put("sub_channel_id", FYConfig.getInstance(activity).getSub_channel_id());
            param.put("device_id", FYConfig.getInstance(activity).getDeviceId());
            param.put("os", "android");// 系统
            param.put("platform",FYConfig.getInstance(FYForgetView.this.getActivity()).getPlatform());// 设备

            // 生成签名
            String sign = FYPlatformUtils.generateSign(param, FYConfig.getInstance(activity).getAppKey());

            // The base string from FYBaseReq is followed by &username= with the URL-encoded phone,
            // then by &sign= with the computed signature.
            String parameterStr = super.getParameterStr() + "&username=" + FYPlatformUtils.urlEncoding(phone)
                    + "&sign=" + sign;

            return parameterStr;
        }


        @Override
        protected void success(Map map) {
            super.success(map);
            // The dialog and button are reset before moving on, so they are not left in the busy
            // state when this page is replaced.
            if (fyLoading!=null && fyLoading.isShowing()) {
                fyLoading.cancel();
            }
            fyforgetpwdButton.setEnabled(true);

            // The mobile value from the response's data object is passed along with the typed
            // phone to FYForgetyzmView, which is opened on the back stack so back returns here.
            JSONObject userData=new JSONObject(map).optJSONObject("data");
            String mobile=userData.optString("mobile");
            FYForgetView.this.switchFragment(new FYForgetyzmView(mobile,phone));

        }

        @Override
        protected void failure(Map map) {
            super.failure(map);

            fyforgetpwdButton.setEnabled(true);
            if (fyLoading!=null && fyLoading.isShowing()) {
                fyLoading.cancel();
            }
            // The toast is shown only while the fragment is still attached. When the map has no
            // message key, a fixed network-error text is shown instead.
            if (FYForgetView.this.getActivity()!=null) {
                JSONObject jsonDatas=new JSONObject(map);
                String message = jsonDatas.optString("message","网络不给力");
                FYToast.show(FYForgetView.this.getActivity(), message);
            }
        }
    }

}
