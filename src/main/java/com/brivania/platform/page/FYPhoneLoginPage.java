/*
 * Phone-number login screen: it keeps the login button enabled only while both the account and
 * password fields hold text, and a tap on that button checks the input, shows a loading dialog and
 * runs an FYLoginBase request. That inner request builds a signed query from the typed username
 * and password plus FYConfig values. Its success and failure callbacks close the dialog and
 * re-enable the button. Other taps pop the back stack, switch to FYForgetView or FYRegisterView,
 * or start an activity that is loaded by class name when the service switch shows that entry.
 */
package com.brivania.platform.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.brivania.platform.config.FYConfig;
import com.brivania.platform.control.FYBaseReq;
import com.brivania.platform.control.FYToolBarConfigHolder;
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYReSourceUtil;
import com.brivania.platform.help.FyGetViewUtils;
import com.brivania.platform.view.widget.FYLoginLoadingDialog;
import com.brivania.platform.view.widget.FYToast;
import com.brivania.platform.view.widget.FYToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户使用手机号码登录
 *
 */
public class FYPhoneLoginPage extends FYBaseView implements View.OnClickListener {
    private ImageView fyphoneBack,fyphone_pwd_lock;
    private EditText phoneaccount_num_input;
	private EditText phonepwd_num_input;
	private Button fyphoneLoginButton;
	private TextView fyphoneRegister,fyphoneMessageService;
	/**
	 * Copies of the typed account and password, taken on the login tap and read later by
	 * FYLoginBase.getParameterStr when the request builds its query.
	 */
	private String username;
	private String pwd;
    private View view,fyphoneViews;
	private FYToastUtil toastUtil;
	private FYLoginLoadingDialog fyLoginLoadingDialog;
    private RelativeLayout phoneaccount_title_layout;

	/**
	 * Set by the account field's watcher: true while that field holds text, false once it is
	 * emptied.
	 */
	private Boolean isClickOn = false;
	/**
	 * Text shown in the loading dialog created in onCreateView.
	 */
	private CharSequence TITLES = "正在努力登录中..";
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels a dialog that is still showing so it does not outlive the view;
		// fyLoginLoadingDialog is only set in onCreateView, so that must have run first.
		if (fyLoginLoadingDialog.isShowing()) {
			fyLoginLoadingDialog.cancel();
		}
	}	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout, like every view id and drawable on this page, is looked up by resource name
		// at run time through FYReSourceUtil.
		view = inflater.inflate(
                FYReSourceUtil.getLayoutId(getActivity(), "starphonelogin"),
				container, false);
		initView(view);
		// The dialog and toast helper are created before the listeners are attached, because
		// onClick and the request callbacks use them.
		fyLoginLoadingDialog = new FYLoginLoadingDialog(getActivity(), TITLES);
		toastUtil = new FYToastUtil(getActivity());
		// Listeners are attached after initView so every view field is already set.
		initListener();
         initEditLisner();
		return view;
	}

	private void initView(View view) {
        fyphoneViews = FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(),"fyphoneViews"));
        fyphoneMessageService = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyphoneMessageService"));
        fyphoneBack = FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "fyphoneBack"));
        phoneaccount_num_input = FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "phoneaccount_num_input"));
		phonepwd_num_input = FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "phonepwd_num_input"));
        fyphone_pwd_lock = FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "fyphone_pwd_lock"));
		fyphoneLoginButton = FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "fyphoneLoginButton"));
        fyphoneRegister = FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "fyphoneRegister"));
        phoneaccount_title_layout = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "phoneaccount_title_layout"));

        // The service entry follows the service switch: "0" hides it, "1" shows it, and any other
        // value leaves the visibility the layout gives it.
        if(FYToolBarConfigHolder.getInstance().getService_switch().equals("0")){
            fyphoneMessageService.setVisibility(View.GONE);
        }else if(FYToolBarConfigHolder.getInstance().getService_switch().equals("1")){
            fyphoneMessageService.setVisibility(View.VISIBLE);
        }
	}
	/**
	 * Two watchers keep the login button in step with the fields: it is enabled with the red
	 * background when both fields hold text, and disabled with the gray one otherwise.
	 */
	public void initEditLisner() {
		phonepwd_num_input.addTextChangedListener(new TextWatcher() {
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
				// Password watcher: it checks both fields, so typing a password while the account
				// already has text enables the button, and deleting either field to empty disables
				// it.
				if (s.toString().length() != 0
						&& phoneaccount_num_input.getText().length() != 0) {
					fyphoneLoginButton.setEnabled(true);
                    fyphoneLoginButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(),"fy_red_button"));
				} else {
					fyphoneLoginButton.setEnabled(false);
                    fyphoneLoginButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(),"fy_gray_button"));
				}
			}
		});
		phoneaccount_num_input.addTextChangedListener(new TextWatcher() {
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
				// Account watcher: with text present it enables the button only if the password
				// also has text, and it never disables here, so a button already disabled stays
				// disabled.
				if (s.toString().length() != 0) {
					if (phonepwd_num_input.getText().toString().length() != 0 ) {
						fyphoneLoginButton.setEnabled(true);
	                    fyphoneLoginButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(),"fy_red_button"));
					}
					setIsClickOn(true);
				} else {
					// When the account is emptied, the flag goes false and the button is disabled
					// and grayed, whatever the password holds.
					setIsClickOn(false);
					if (getIsClickOn() == false) {
						fyphoneLoginButton.setEnabled(false);
	                    fyphoneLoginButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(),"fy_gray_button"));
				}
			}
		}});
	}

	private void initListener() {
        // Navigation and login views share this fragment's onClick, which tells them apart by
        // resource id.
        phoneaccount_title_layout.setOnClickListener(this);
        fyphoneBack.setOnClickListener(this);
        fyphone_pwd_lock.setOnClickListener(this);
		fyphoneLoginButton.setOnClickListener(this);
        fyphoneRegister.setOnClickListener(this);
        fyphoneViews.setOnClickListener(this);
        // The service entry has its own listener, which loads the target activity by class name;
        // if that class is not present, the ClassNotFoundException is printed and nothing opens.
        fyphoneMessageService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    Class<?> serviceActivityClass = Class.forName("com.brivania.service.KeFuAdVanceActivity");
                    Intent intent = new Intent(getActivity(), serviceActivityClass);
                    // Every extra is an empty string except company_id, which is fixed at "1".
                    Bundle bundle=new Bundle();
                    bundle.putString("ts","");
                    bundle.putString("server_id","");
                    bundle.putString("player_id","");
                    bundle.putString("username","");
                    bundle.putString("nickname","");
                    bundle.putString("player_level","");
                    bundle.putString("player_vip_level","");
                    bundle.putString("gameversion","");
                    bundle.putString("company_id","1");
                    intent.putExtras(bundle);
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
	}
	@Override
	public void onClick(View v) {
		// Each id is compared with one resolved by name on this click, since these ids are not
		// compile-time constants here.
		int id = v.getId();
		if (id == FYReSourceUtil.getId(getActivity(), "phoneaccount_title_layout")
                ||id ==  FYReSourceUtil.getId(getActivity(), "fyphoneBack")
                ||id ==  FYReSourceUtil.getId(getActivity(), "fyphoneViews")) {
            // The title bar, the back icon and the outer view all close this page by popping the
            // fragment back stack.
            getFragmentManager().popBackStack();
        }
        else if (id == FYReSourceUtil.getId(getActivity(), "fyphone_pwd_lock")) {
			switchFragment(new FYForgetView());
		} else if (id == FYReSourceUtil.getId(getActivity(), "fyphoneLoginButton")) {
			pwd = phonepwd_num_input.getText().toString();
			username = phoneaccount_num_input.getText().toString();
			// The empty checks run in order, so an empty account is reported before the password
			// is looked at; input made only of spaces passes both checks.
			if (username.equals("")) {
				toastUtil.showToast(getActivity(), "账号不能为空");
			} else if (pwd.equals("")) {
				toastUtil.showToast(getActivity(), "密码不能为空");
			} else {
				// The button is disabled before the request starts so a second tap cannot start
				// another login while one runs; the request's success or failure callback turns it
				// back on.
				if (getActivity() != null) {
					if (!fyLoginLoadingDialog.isShowing()) {
						fyLoginLoadingDialog.show();
					}
					fyphoneLoginButton.setEnabled(false);
					FYLoginBase loginbase = new FYLoginBase(getActivity());
					loginbase.execute();
				}
			}

		}  
		else if (id == FYReSourceUtil.getId(getActivity(), "fyphoneRegister")) {
			switchFragment(new FYRegisterView());
		} 
	}
	/**
	 * 
	 * 登录接口请求
	 */
	class FYLoginBase extends FYBaseReq {
		protected Map doInBackground(Void... params) {
			return super.doInBackground(params);
		}

		protected void onPostExecute(Map result) {
			super.onPostExecute(result);
		}

		protected String getAction() {
			return "user/login";
		}

		protected String getParameterStr() {
			// The map serves only to compute the signature; the query sent is the base parameters
			// with username, password, sign and from_channel appended below.
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("username", FYPlatformUtils.urlEncoding(username));
			// The signature is computed over the URL-encoded username and password, the same form
			// that goes into the query.
			param.put("password", FYPlatformUtils.urlEncoding(pwd));
			param.put(
					"app_id",
					FYConfig.getInstance(getActivity())
							.getAppId());
			param.put(
					"channel_id",
					FYConfig.getInstance(getActivity())
							.getChannelId());
			param.put(
					"sub_channel_id",
					FYConfig.getInstance(getActivity())
							.getSub_channel_id());
			param.put("device_id",
					FYConfig.getInstance(getActivity())
							.getDeviceId());
			param.put("os", "android");
			param.put(
					"platform",
					FYConfig.getInstance(getActivity())
							.getPlatform());
			param.put("from_channel", "1");
			// generateSign works over the nine map entries and the app key from FYConfig, so
			// adding or changing an entry changes the signature.
			String sign = FYPlatformUtils.generateSign(param,
					FYConfig.getInstance(getActivity())
							.getAppKey());
			// Starts from the base class's parameter string and appends this call's fields;
			// from_channel is "1" both in the signed map and in the query.
			StringBuilder build = new StringBuilder(super.getParameterStr());
			build.append("&username=")
					.append(FYPlatformUtils.urlEncoding(username))
					.append("&password=")
					.append(FYPlatformUtils.urlEncoding(pwd))
					.append("&sign=")
					.append(sign)
					.append("&from_channel=")
					.append("1");
			return build.toString();
		}

		/**
		 * Closes the dialog and re-enables the button before passing the result to loginSuceess.
		 */
		protected void success(Map result) {
			super.success(result);
			if (fyLoginLoadingDialog.isShowing()) {
				fyLoginLoadingDialog.cancel();
			}
			fyphoneLoginButton.setEnabled(true);
			loginSuceess(result);
		}

		protected void failure(Map result) {
			super.failure(result);
			if (fyLoginLoadingDialog.isShowing()) {
				fyLoginLoadingDialog.cancel();
			}
			fyphoneLoginButton.setEnabled(true);
			// The failure map is turned into JSON only to read its message; if that key is
			// missing, a default text is shown instead.
			JSONObject data = new JSONObject(result);
			FYToast.show(getActivity(), data.optString(
					"message", "网络不给力"));
		}

		public FYLoginBase(Context context) {
			super(context);
		}
	}

	public Boolean getIsClickOn() {
		return isClickOn;
	}

	public void setIsClickOn(Boolean isClickOn) {
		this.isClickOn = isClickOn;
	}

}
