/*
 * Shows the phone number carried over from the code step, takes one typed value as the password
 * and sends it, with that number, the text code and the verified token id, to the
 * "visitor/account/register" action. The confirm button is enabled only while the input is
 * non-empty. A tap disables it and starts RegisterUserReq, which reads this fragment's fields to
 * build a signed parameter string. On success the visitor state is set to "onsuccess", stored
 * visitor users are removed and loginSuceess is handed the result. On failure the button comes
 * back and the server message is toasted.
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
import android.widget.TextView;
import android.widget.Toast;

import com.brivania.platform.config.FYConfig;
import com.brivania.platform.control.FYBaseReq;
import com.brivania.platform.control.FYUserVistorControl;
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYReSourceUtil;
import com.brivania.platform.help.FYUserDataStorage;
import com.brivania.platform.help.FyGetViewUtils;
import com.brivania.platform.model.FYUserData;
import com.brivania.platform.view.widget.FYLoginLoadingDialog;
import com.brivania.platform.view.widget.FYToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FYUserVistorBindPhoneView extends FYBaseView implements View.OnClickListener {
    private ImageView fyyzmPwdBack;
    private ImageView starregisterPwdClose;
    private Button fyFPconfirmButton;
    private Boolean isShowpwd = false;

    private String getVerCodeStrings = "获取中...";
    private static String Operator = "register";
    private View view;
    private CharSequence TITLES = "正在努力注册中..";

    private EditText verforgetPwd_num_input;
    private TextView accountphone;
    private FYLoginLoadingDialog fyLoading;
    private String username;
    private String pwd;
    private String text_vcode;
    private String vercodetoken;
    private String token;
    RegisterCountTimer registerCountTimer;
    private String countTimer;
    private String password;
    private String getVerCode;
    private FYToastUtil toastUtil;

    /**
     * The three values are kept for the life of the page: username is shown and sent, and
     * text_vcode and vercodetoken go into the request unchanged.
     */
    public FYUserVistorBindPhoneView(String username, String text_vcode, String vercodetoken) {
        this.username = username;
        this.vercodetoken = vercodetoken;
        this.text_vcode = text_vcode;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and view ids are looked up by resource name at runtime, so renaming any of these
        // resources breaks this page without a compile error.
        view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "starregistermodiypwd"), container, false);
        initView(view);
        initLister();
        initEdListener();
        toastUtil = new FYToastUtil(getActivity());
        // Alpha runs from 0 to 255, so 240 leaves the background about 94% opaque.
        view.getBackground().setAlpha(240);
        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView(View view) {
        accountphone = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "accountphone"));
        fyyzmPwdBack = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyyzmPwdBack"));
        starregisterPwdClose = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "starregisterPwdClose"));
        verforgetPwd_num_input = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "verforgetPwd_num_input"));
        fyFPconfirmButton = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyFPconfirmButton"));

        // The number is only displayed here; the request reads the username field, not this
        // TextView.
        accountphone.setText(username);

    }

    private void initLister() {
        fyyzmPwdBack.setOnClickListener(this);
        starregisterPwdClose.setOnClickListener(this);
        fyFPconfirmButton.setOnClickListener(this);
    }

    public void initEdListener() {
        verforgetPwd_num_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                getActivity().getResources();
                // One typed character enables the button with the normal drawable, and deleting
                // back to empty disables it again with the gray one, so the look always follows
                // the enabled state.
                if (s.toString().length() != 0) {
                    fyFPconfirmButton.setEnabled(true);
                    fyFPconfirmButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyloginbutton"));
                } else {
                    fyFPconfirmButton.setEnabled(false);
                    fyFPconfirmButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fy_gray_button"));
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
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
        // Ids are resolved by name on each click and compared in turn; a click on any other view
        // does nothing.
        int id = v.getId();
        if (id == FYReSourceUtil.getId(getActivity(), "fyyzmPwdBack")) {
            // Back returns to the previous page in this fragment manager, while close ends the
            // whole hosting activity.
            getFragmentManager().popBackStack();
        } else if (id == FYReSourceUtil.getId(getActivity(), "starregisterPwdClose")) {
            getActivity().finish();
        } else if (id == FYReSourceUtil.getId(getActivity(), "fyFPconfirmButton")) {
            // This value is held in a field because getParameterStr reads it when the request
            // builds its parameters.
            password = verforgetPwd_num_input.getText().toString();
            // An empty value is still checked here even though the watcher disables the button on
            // empty input.
            if (password.equals("")) {
                toastUtil.showToast(getActivity(), "密码不能为空");
            } else {
                // Disabling before execute stops a second tap from sending a second register
                // request; both success and failure enable the button again.
                fyFPconfirmButton.setEnabled(false);
                RegisterUserReq registerUserReq = new RegisterUserReq(getActivity(), vercodetoken);
                registerUserReq.execute();
            }
        }
    }

    /**
     * The request's action and parameters come from this fragment's fields, and its success and
     * failure handlers update this page.
     */
    class RegisterUserReq extends FYBaseReq {

        @Override
        protected void onPostExecute(Map result) {
            super.onPostExecute(result);
        }

        public RegisterUserReq(Context context, String vercodetoken) {
            super(context, vercodetoken);

        }

        @Override
        protected String getAction() {
            return "visitor/account/register";
        }

        @Override
        protected String getParameterStr() {
            // The token is URL-encoded once, and the same encoded string is both signed and
            // appended, so the signature covers exactly what is sent.
            String token = FYPlatformUtils.urlEncoding(FYUserData.getInstence().getToken());
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("text_vcode_type", "register_mobile_visitor");
            param.put("password", FYPlatformUtils.urlEncoding(password));
            param.put("username", username);
            param.put("app_id", FYConfig.getInstance(getActivity()).getAppId());
            param.put("channel_id", FYConfig.getInstance(getActivity()).getChannelId());
            param.put("sub_channel_id", FYConfig.getInstance(getActivity()).getSub_channel_id());
            param.put("device_id", FYConfig.getInstance(getActivity()).getDeviceId());
            param.put("text_vcode", text_vcode);
            param.put("verified_token_id", FYPlatformUtils.urlEncoding(vercodetoken));
            param.put("os", "android");
            param.put("platform", FYConfig.getInstance(getActivity()).getPlatform());
            param.put("from_channel", "1");
            param.put("token", token);
            // The map is signed with the app key, and the values it holds must match the ones
            // appended below. For example, password, verified_token_id and token are encoded in
            // both places, while username and text_vcode are raw in both. The app, channel,
            // device, os and platform entries are signed here but are not appended by this method.
            String sign = FYPlatformUtils.generateSign(param, FYConfig.getInstance(getActivity()).getAppKey());
            // String.valueOf turns a null base string into the text "null", and every field below
            // is added after it with a leading "&".
            StringBuilder sb = new StringBuilder(String.valueOf(super.getParameterStr()));
            sb.append("&username=").append(username);
            sb.append("&password=").append(FYPlatformUtils.urlEncoding(password));
            sb.append("&verified_token_id=").append(FYPlatformUtils.urlEncoding(vercodetoken));
            sb.append("&text_vcode_type=").append("register_mobile_visitor");
            sb.append("&from_channel=").append("1");
            sb.append("&text_vcode=").append(text_vcode);
            sb.append("&sign=").append(sign);
            sb.append("&token=").append(token);
            return sb.toString();
        }

        @Override
        protected void success(Map result) {
            // The visitor state is set and stored visitor users are removed before the base
            // success handling and loginSuceess run.
            FYUserVistorControl.getInstance().setUserVistor("onsuccess");
            FYUserDataStorage.removeVistorAllUsers(getActivity());//清除游客登录信息
            fyFPconfirmButton.setEnabled(true);
            super.success(result);
            loginSuceess(result);
        }

        @Override
        protected void failure(Map result) {
            fyFPconfirmButton.setEnabled(true);
            // The result map is wrapped as JSON so that a missing "message" falls back to the
            // default text.
            JSONObject data = new JSONObject(result);
            // The answer can come after the page has been closed; the toast needs its activity.
            if (isAdded()) {
                Toast.makeText(getActivity(), data.optString("message", "网络不给力"), Toast.LENGTH_LONG).show();
            }
            super.failure(result);
        }
    }


}
