/*
 * Shows the SDK's login screen. It offers account-and-password login plus entry points for
 * registration, password recovery, visitor, QQ, Weibo and WeChat login, and a customer-service
 * screen. onCreateView inflates the layout, binds views in initView, attaches text watchers that
 * enable the login button when both fields hold text, and registers click listeners. That order
 * matters because the watchers and listeners dereference fields assigned in initView. A login
 * click copies the two fields into username and pwd, which the inner FYLoginBase request reads
 * when it builds its signed parameters. Its success or failure callback then closes the loading
 * dialog and re-enables the button.
 */
package com.brivania.platform.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivania.platform.activity.FYQQEntryActivity;
import com.brivania.platform.activity.FYWeiboEntryActivity;
import com.brivania.platform.config.FYConfig;
import com.brivania.platform.control.FYBaseReq;
import com.brivania.platform.control.FYListenerHolder;
import com.brivania.platform.control.FYToolBarConfigHolder;
import com.brivania.platform.control.FYweixinControl;
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYReSourceUtil;
import com.brivania.platform.help.FYUserDataStorage;
import com.brivania.platform.help.FyGetViewUtils;
import com.brivania.platform.help.KeyboardWatcher;
import com.brivania.platform.view.widget.FYLoginLoadingDialog;
import com.brivania.platform.view.widget.FYToast;
import com.brivania.platform.view.widget.FYToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FYWelcomeView extends FYBaseView implements View.OnClickListener, KeyboardWatcher.SoftKeyboardStateListener {
    /**
     * Created in initView, shown just before a login request is started, and cancelled by the
     * request callbacks or by onDestroyView.
     */
    private FYLoginLoadingDialog fyLoginLoadingDialog;
    private TextView fyWelComeRegister;// 快速注册
    private TextView fyMessageService;// 消息
    private EditText pwd_num_input;// 密码框
    private EditText account_num_input;// 账号框
    private ImageView fywel_pwd_lock;// 设置锁
    private Button fywelLoginButton;// 登录键
    private ImageButton fyvistorbutton;
    private ImageButton fyqqbutton;
    private ImageButton fyweibobutton;
    private ImageButton fyweixinbutton;
    private LinearLayout fywelweixinlayout;
    private LinearLayout fywelvistorlayout;
    private TextView weixinlogintypeString;
    private TextView qqloingtypeString;
    private TextView vistorbuttontypeString;
    private LinearLayout qqlinearlayout;
    private FYToastUtil toastUtil;
    private KeyboardWatcher keyboardWatcher;
    private RelativeLayout fywelcomeregisterlayout;
    /**
     * Snapshots of the input fields, taken on each login-button click and read later by
     * FYLoginBase when it builds the request string.
     */
    private String username;
    private String pwd;
    private String accountName = "";
    /**
     * Set by the account-field watcher: true while the account field holds text, false when it is
     * emptied.
     */
    private Boolean isClickOn = false;
    private CharSequence TITLES = "正在努力登录中..";

    public FYWelcomeView() {
        super();

    }

    /**
     * Stores the given name in accountName; the no-argument constructor leaves it as the empty
     * string.
     */
    public FYWelcomeView(String accountName) {
        super();
        this.accountName = accountName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout and every view id here are looked up by resource name through FYReSourceUtil,
        // so these names must match the resource files exactly.
        View view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(),
                "startlogin"), container, false);
        // An alpha of 245 out of 255 leaves the background very slightly translucent.
        view.getBackground().setAlpha(245);
        toastUtil = new FYToastUtil(getActivity());
        initView(view);
        initEdListener();
        // The watcher observes the activity's content root, and this fragment registers as its
        // listener, but both keyboard callbacks below are empty.
        keyboardWatcher = new KeyboardWatcher(getActivity().findViewById(
                android.R.id.content));

        keyboardWatcher.addSoftKeyboardStateListener(this);

        // Must run after initView, since every call inside it dereferences a view field that
        // initView assigns.
        initlistener();

        return view;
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
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog exists once onCreateView has run; cancelling here keeps a pending login's
        // dialog from staying on screen after the view is torn down.
        if (fyLoginLoadingDialog.isShowing()) {
            fyLoginLoadingDialog.cancel();
        }
    }

    private void initView(View view) {
        fyLoginLoadingDialog = new FYLoginLoadingDialog(getActivity(), TITLES);
        qqlinearlayout = FyGetViewUtils.findViewId(view,
                FYReSourceUtil.getId(getActivity(), "qqlinearlayout"));
        fywelvistorlayout = FyGetViewUtils.findViewId(view,
                FYReSourceUtil.getId(getActivity(), "fywelvistorlayout"));
        fywelweixinlayout = FyGetViewUtils.findViewId(view,
                FYReSourceUtil.getId(getActivity(), "fywelweixinlayout"));
        fyWelComeRegister = FyGetViewUtils.findViewId(view,
                FYReSourceUtil.getId(getActivity(), "fyWelComeRegister"));
        fyMessageService = FyGetViewUtils.findViewId(view,
                FYReSourceUtil.getId(getActivity(), "fyMessageService"));
        pwd_num_input = FyGetViewUtils.findViewId(view,
                FYReSourceUtil.getId(getActivity(), "pwd_num_input"));
        account_num_input = FyGetViewUtils.findViewId(view,
                FYReSourceUtil.getId(getActivity(), "account_num_input"));
        fywel_pwd_lock = FyGetViewUtils.findViewId(view,
                FYReSourceUtil.getId(getActivity(), "fywel_pwd_lock"));
        fywelLoginButton = FyGetViewUtils.findViewId(view,
                FYReSourceUtil.getId(getActivity(), "fywelLoginButton"));
        fyvistorbutton = FyGetViewUtils.findViewId(view,
                FYReSourceUtil.getId(getActivity(), "fyvistorbutton"));
        fyqqbutton = FyGetViewUtils.findViewId(view,
                FYReSourceUtil.getId(getActivity(), "fyqqbutton"));
        fyweibobutton = FyGetViewUtils.findViewId(view,
                FYReSourceUtil.getId(getActivity(), "fyweibobutton"));
        fyweixinbutton = FyGetViewUtils.findViewId(view,
                FYReSourceUtil.getId(getActivity(), "fyweixinbutton"));
        weixinlogintypeString = FyGetViewUtils.findViewId(view,
                FYReSourceUtil.getId(getActivity(), "weixinlogintypeString"));
        qqloingtypeString = FyGetViewUtils.findViewId(view,
                FYReSourceUtil.getId(getActivity(), "qqloingtypeString"));
        vistorbuttontypeString = FyGetViewUtils.findViewId(view,
                FYReSourceUtil
                        .getId(getActivity(), "vistorbuttontypeString"));
        fywelcomeregisterlayout = FyGetViewUtils.findViewId(
                view, FYReSourceUtil.getId(getActivity(),
                        "fywelcomeregisterlayout"));

        // Each switch from FYToolBarConfigHolder is compared as a string: "0" hides the section
        // and "1" shows it, while any other value leaves the visibility set in the layout.
        if (FYToolBarConfigHolder.getInstance().getQq_login()
                .equals("0")) {
            qqlinearlayout.setVisibility(View.GONE);
        } else if (FYToolBarConfigHolder.getInstance().getQq_login()
                .equals("1")) {
            qqlinearlayout.setVisibility(View.VISIBLE);
        }
        // The WeChat switch drives fywelvistorlayout and also needs WeChat installed; for example,
        // "1" on a device without WeChat still gives GONE.
        if (FYToolBarConfigHolder.getInstance().getWechat_login()
                .equals("0")) {
            fywelvistorlayout.setVisibility(View.GONE);
        } else if (FYToolBarConfigHolder.getInstance().getWechat_login()
                .equals("1")) {
            if (!FYweixinControl.getInstance()
                    .IsWXIntalled(getActivity())) {
                fywelvistorlayout.setVisibility(View.GONE);
            } else {
                fywelvistorlayout.setVisibility(View.VISIBLE);

            }

        }
        // The visitor switch drives fywelweixinlayout and shows it on "1" with no install check.
        if (FYToolBarConfigHolder.getInstance().getVisitor_login()
                .equals("0")) {
            fywelweixinlayout.setVisibility(View.GONE);
        } else if (FYToolBarConfigHolder.getInstance().getVisitor_login()
                .equals("1")) {
            fywelweixinlayout.setVisibility(View.VISIBLE);
        }
        if (FYToolBarConfigHolder.getInstance().getService_switch()
                .equals("0")) {
            fyMessageService.setVisibility(View.GONE);
        } else if (FYToolBarConfigHolder.getInstance().getService_switch()
                .equals("1")) {
            fyMessageService.setVisibility(View.VISIBLE);
        }

        view.requestFocus();
        view.setFocusableInTouchMode(true);
        view.setFocusable(true);

        Log.e("FYSDK", "oncalce1");
        // The listener sits only on the account field, so it fires only while that field has
        // focus. On a back-key press it notifies the registered listener of cancellation, and
        // returning false lets the back event continue to normal handling.
        account_num_input.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    Log.e("FYSDK", "oncalce");
                    FYListenerHolder
                            .getInstence()
                            .getListener()
                            .loginCancel();

                }
                return false;
            }
        });
    }

    private void initlistener() {
        fywelLoginButton.setOnClickListener(this);
        // The customer-service view gets its own listener, which is why the matching branch in
        // onClick is empty.
        fyMessageService.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // 得到KeFuAdVanceActivity的Class对象
                    Class<?> mKeFuAdVanceActivity = Class
                            .forName("com.brivania.service.KeFuAdVanceActivity");
                    Intent mIntent = new Intent(getActivity(),
                            mKeFuAdVanceActivity);
                    // Intent的意图用于传参
                    Bundle mBundle = new Bundle();
                    // Every player-related extra is sent empty, and company_id is fixed at "1".
                    mBundle.putString("ts", "");
                    mBundle.putString("server_id", "");
                    mBundle.putString("player_id", "");
                    mBundle.putString("username", "");
                    mBundle.putString("nickname", "");
                    mBundle.putString("player_level", "");
                    mBundle.putString("player_vip_level", "");
                    mBundle.putString("gameversion", "");
                    mBundle.putString("company_id", "1");

                    mIntent.putExtras(mBundle);
                    startActivity(mIntent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        fyvistorbutton.setOnClickListener(this);
        fyqqbutton.setOnClickListener(this);
        fyWelComeRegister.setOnClickListener(this);
        fyweixinbutton.setOnClickListener(this);
        fyweibobutton.setOnClickListener(this);
        fywel_pwd_lock.setOnClickListener(this);
        fywelweixinlayout.setOnClickListener(this);
        fywelvistorlayout.setOnClickListener(this);
        weixinlogintypeString.setOnClickListener(this);
        vistorbuttontypeString.setOnClickListener(this);
        qqloingtypeString.setOnClickListener(this);
        fywelcomeregisterlayout.setOnClickListener(this);
    }

    public void initEdListener() {

        pwd_num_input.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            // Red and enabled when both fields are non-empty, otherwise gray and disabled,
            // re-evaluated after every edit of the password.
            public void afterTextChanged(Editable s) {

                if (s.toString().length() != 0
                        && account_num_input.getText().length() != 0) {
                    fywelLoginButton.setEnabled(true);
                    fywelLoginButton
                            .setBackgroundResource(FYReSourceUtil
                                    .getDrawableId(getActivity(),
                                            "fy_red_button"));
                } else {
                    fywelLoginButton.setEnabled(false);
                    fywelLoginButton
                            .setBackgroundResource(FYReSourceUtil
                                    .getDrawableId(getActivity(),
                                            "fy_gray_button"));
                }

            }
        });

        account_num_input.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            // With a non-empty account, the button is enabled only if the password is also
            // non-empty and is never disabled in this branch. For example, account "a" with an
            // empty password leaves whatever state the password watcher set last.
            public void afterTextChanged(Editable s) {
                if (s.toString().length() != 0) {
                    if (pwd_num_input.getText().toString().length() != 0) {
                        fywelLoginButton.setEnabled(true);
                        fywelLoginButton
                                .setBackgroundResource(FYReSourceUtil
                                        .getDrawableId(getActivity(),
                                                "fy_red_button"));
                    }
                    setIsClickOn(true);
                } else {
                    // isClickOn was just set to false, so the check below always passes and an
                    // empty account always disables the button and turns it gray.
                    setIsClickOn(false);
                    if (getIsClickOn() == false) {
                        fywelLoginButton.setEnabled(false);
                        fywelLoginButton
                                .setBackgroundResource(FYReSourceUtil
                                        .getDrawableId(getActivity(),
                                                "fy_gray_button"));
                    }

                }
            }
        });
    }

    /**
     * Request to the "user/login" action. The background and post-execute overrides only delegate
     * to FYBaseReq; the subclass supplies the action, the parameters and the outcome handling.
     */
    class FYLoginBase extends FYBaseReq {
        public FYLoginBase(Context context) {
            super(context);

        }

        @Override
        protected Map doInBackground(Void... params) {

            return super.doInBackground(params);
        }

        @Override
        protected void onPostExecute(Map result) {

            super.onPostExecute(result);
        }

        @Override
        protected String getAction() {
            return "user/login";
        }

        @Override
        protected String getParameterStr() {
            // The signed map holds username, password, app_id, channel_id, sub_channel_id,
            // device_id, os and platform, and the sign is generated from it with the app key.
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("username", FYPlatformUtils.urlEncoding(username));
            // The username and password are URL-encoded the same way in the signed map and in the
            // sent string, so the signed value matches the sent value.
            paramsMap.put("password", FYPlatformUtils.urlEncoding(pwd));
            paramsMap.put("app_id", FYConfig.getInstance(getActivity())
                    .getAppId());
            paramsMap.put("channel_id", FYConfig.getInstance(getActivity())
                    .getChannelId());
            paramsMap.put("sub_channel_id",
                    FYConfig.getInstance(getActivity()).getSub_channel_id());
            paramsMap.put("device_id", FYConfig.getInstance(getActivity())
                    .getDeviceId());
            paramsMap.put("os", "android");
            paramsMap.put("platform", FYConfig.getInstance(getActivity())
                    .getPlatform());

            String sign = FYPlatformUtils.generateSign(paramsMap,
                    FYConfig.getInstance(getActivity()).getAppKey());

            // The sent string is the base request's string followed by username, password and the
            // computed sign.
            String paramsString = super.getParameterStr() + "&username="
                    + FYPlatformUtils.urlEncoding(username) + "&password="
                    + FYPlatformUtils.urlEncoding(pwd) + "&sign=" + sign;

            return paramsString;
        }

        @Override
        protected void success(Map result) {
            // Re-enables the button and closes the dialog before passing the result to
            // FYBaseReq.success and then to loginSuceess.
            fywelLoginButton.setEnabled(true);
            if (fyLoginLoadingDialog.isShowing()) {
                fyLoginLoadingDialog.cancel();
            }
            super.success(result);
            loginSuceess(result);
        }

        @Override
        protected void failure(Map result) {
            super.failure(result);
            if (fyLoginLoadingDialog.isShowing()) {
                fyLoginLoadingDialog.cancel();
            }
            fywelLoginButton.setEnabled(true);
            // The failure map is wrapped as JSON, and its "message" entry is toasted; when that
            // key is missing, the fixed network fallback text is shown instead.
            JSONObject dataJSONObject = new JSONObject(result);
            FYToast.show(getActivity(),
                    dataJSONObject.optString("message", "网络不给力"));
        }

    }

    @Override
    public void onClick(View v) {
        // Resource ids are resolved by name on every click and compared in turn, so a clicked view
        // matches the first branch whose name resolves to its id.
        int id = v.getId();

        if (id == FYReSourceUtil.getId(getActivity(), "fyWelComeRegister")
                || id == FYReSourceUtil.getId(getActivity(),
                "fywelcomeregisterlayout")) {

            // Both the register text and its enclosing layout lead to the registration fragment.
            switchFragment(new FYRegisterView());

        } else if (id == FYReSourceUtil
                .getId(getActivity(), "fyMessageService")) {
            // 由单独的监听处理
        } else if (id == FYReSourceUtil.getId(getActivity(), "fywel_pwd_lock")) {// 忘记密码

            // The lock icon opens the password-recovery fragment.
            switchFragment(new FYForgetView());
        } else if (id == FYReSourceUtil.getId(getActivity(), "fywelLoginButton")) {
            // The account is checked before the password, so when both are empty only the
            // account-empty toast appears and no request is sent.
            pwd = pwd_num_input.getText().toString();
            username = account_num_input.getText().toString();
            if (username.equals("")) {
                toastUtil.showToast(getActivity(), "账号不能为空");
            } else if (pwd.equals("")) {
                toastUtil.showToast(getActivity(), "密码不能为空");
            } else {
                // Checking isShowing avoids showing the dialog twice. Disabling the button until a
                // callback re-enables it prevents a second request while one is in flight.
                if (!fyLoginLoadingDialog.isShowing()) {
                    fyLoginLoadingDialog.show();
                }
                if (getActivity() != null) {
                    fywelLoginButton.setEnabled(false);
                    FYLoginBase fyLoginBase = new FYLoginBase(getActivity());
                    fyLoginBase.execute();
                }
            }
        } else if (id == FYReSourceUtil.getId(getActivity(), "fyvistorbutton")
                || id == FYReSourceUtil.getId(getActivity(),
                "vistorbuttontypeString")) {
            // Saved visitor data decides what the visitor fragment gets: a null or empty value is
            // replaced by the marker "novistor", otherwise the stored string is passed as is.
            String vistorstring = FYUserDataStorage
                    .loadvistorLoginUsers(getActivity());
            if (vistorstring == null || vistorstring.equals("")) {

                switchFragment(new FYVistorView("novistor"));
            } else {

                switchFragment(new FYVistorView(vistorstring));
            }
        } else if (id == FYReSourceUtil.getId(getActivity(), "fyqqbutton")
                || id == FYReSourceUtil.getId(getActivity(),
                "qqloingtypeString")) {

            Intent qqintent = new Intent(getActivity(),
                    FYQQEntryActivity.class);
            getActivity().startActivity(qqintent);
            // The Handler created here uses the main thread's looper, so finish is queued and runs
            // only after this click handler returns and the QQ activity has been requested.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    getActivity().finish();
                }
            });

        } else if (id == FYReSourceUtil.getId(getActivity(), "fyweibobutton")) {
            // Unlike the QQ branch, Weibo finishes the host activity immediately after starting
            // its entry activity.
            getActivity().startActivity(new Intent(getActivity(), FYWeiboEntryActivity.class));
            getActivity().finish();
        } else if (id == FYReSourceUtil.getId(getActivity(), "fyweixinbutton")
                || id == FYReSourceUtil.getId(getActivity(),
                "weixinlogintypeString")) {
            // WeChat login starts only when WeChat is installed; otherwise the click does nothing.
            if (FYweixinControl.getInstance().IsWXIntalled(getActivity())) {
                FYweixinControl.getInstance().WXLogin(getActivity(), "login");
            }

        }
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {

    }

    @Override
    public void onSoftKeyboardClosed() {

    }

    /**
     * Read by the account watcher right after it sets the flag; nothing else in this class reads
     * it.
     */
    public Boolean getIsClickOn() {
        return isClickOn;
    }

    public void setIsClickOn(Boolean isClickOn) {
        this.isClickOn = isClickOn;
    }

}
