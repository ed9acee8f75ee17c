/*
 * Login page for an existing account by username and password, with links to password recovery,
 * registration and a customer-service screen. onCreateView inflates the layout, finds the widgets,
 * creates the toast helper and attaches listeners, and onClick routes taps on the other four
 * controls by resolved id. A login tap reads both fields into username and pwd, rejects either
 * when empty, disables the login button and runs FYLoginBase. FYLoginBase reads those fields to
 * build a signed user/login request, re-enables the button on both success and failure, and on
 * success hands the result to loginSuceess.
 */
package com.brivania.platform.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivania.platform.config.FYConfig;
import com.brivania.platform.control.FYBaseReq;
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYReSourceUtil;
import com.brivania.platform.help.FyGetViewUtils;
import com.brivania.platform.view.widget.FYToast;
import com.brivania.platform.view.widget.FYToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户绑定登录界面
 */
public class FYUserBindLoginView extends FYBaseView implements android.view.View.OnClickListener {

	private View view;

	private TextView fyphoneMessageService;// 客服
	private ImageView fyphoneBack;// 手机注册头部返回按钮
	private ImageView fyphone_pwd_lock;// 忘记密码按钮
	private EditText phoneaccount_num_input;// 账号
	private EditText phonepwd_num_input;// 密码输入
	private Button fyphoneLoginButton;// 登录按钮
	private TextView fyphoneRegister;// 快速注册按钮

	private String username;
	private String pwd;
	private FYToastUtil toastUtil;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views must be found before initListener attaches listeners to them, and toastUtil is
		// ready before any click can use it.
		view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "starphonelogin"), container, false);
		initView(view);
		toastUtil = new FYToastUtil(getActivity());

		initListener();
		return view;
	}

	private void initView(View view) {
		fyphoneMessageService = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "fyphoneMessageService"));// 客服
		fyphoneBack = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "fyphoneBack"));// 手机注册头部返回按钮
		phoneaccount_num_input = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "phoneaccount_num_input"));// 账号输入
		phonepwd_num_input = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "phonepwd_num_input"));// 密码输入

		fyphone_pwd_lock = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "fyphone_pwd_lock"));// 忘记密码按钮
		fyphoneLoginButton = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "fyphoneLoginButton"));// 登录按钮
		fyphoneRegister = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "fyphoneRegister"));// 快速注册
	}

	private void initListener() {
		fyphoneBack.setOnClickListener(this);
		fyphone_pwd_lock.setOnClickListener(this);
		fyphoneLoginButton.setOnClickListener(this);
		fyphoneRegister.setOnClickListener(this);
		// The service screen is loaded by class name at run time and opened with empty player
		// details; if the class is absent the exception is printed and nothing opens.
		fyphoneMessageService.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Class<?> serviceActivityClass = Class.forName("com.obdavex.youli.service.KeFuAdVanceActivity");
					Intent intent = new Intent(getActivity(), serviceActivityClass);
					Bundle bundle = new Bundle();
					bundle.putString("ts", "");
					bundle.putString("server_id", "");
					bundle.putString("player_id", "");
					bundle.putString("username", "");
					bundle.putString("nickname", "");
					bundle.putString("player_level", "");
					bundle.putString("player_vip_level", "");
					bundle.putString("gameversion", "");
					bundle.putString("company_id", "1");
					intent.putExtras(bundle);
					startActivity(intent);
				} catch (ClassNotFoundException e) {

					e.printStackTrace();
				}

			}
		});
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onClick(View v) {
		int id = v.getId();
		if (id == FYReSourceUtil.getId(getActivity(), "fyphoneBack")) {
			getFragmentManager().popBackStack();

		} else if (id == FYReSourceUtil.getId(getActivity(), "fyphone_pwd_lock")) {

			// Password recovery and registration open as new fragments through switchFragment.
			switchFragment(new FYForgetView());

		} else if (id == FYReSourceUtil.getId(getActivity(), "fyphoneLoginButton")) {
			// Both fields are read first and the username is checked before the password, so an
			// empty username is reported even when both are empty.
			pwd = phonepwd_num_input.getText().toString();
			username = phoneaccount_num_input.getText().toString();
			if (username.equals("")) {

				toastUtil.showToast(getActivity(), "账号不能为空");
				return;
			} else if (pwd.equals("")) {
				toastUtil.showToast(getActivity(), "密码不能为空");
				return;
			} else {
				// The login button stays disabled until FYLoginBase re-enables it on success or
				// failure, so repeated taps start no second request.
				if (getActivity() != null) {
					fyphoneLoginButton.setEnabled(false);
					FYLoginBase loginbase = new FYLoginBase(getActivity());
					loginbase.execute();
				}

			}

		} else if (id == FYReSourceUtil.getId(getActivity(), "fyphoneRegister")) {

			switchFragment(new FYRegisterView());

		}

	}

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

			// Only username, password, sign and from_channel are appended to the base string from
			// super.getParameterStr(); the rest of param is used here only in computing the sign.
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("username", FYPlatformUtils.urlEncoding(username));
			// The username and password are URL-encoded in the signed map and in the query string
			// alike, so the sign covers the same encoded text that is sent.
			param.put("password", FYPlatformUtils.urlEncoding(pwd));
			param.put("app_id", FYConfig.getInstance(getActivity()).getAppId());
			param.put("channel_id", FYConfig.getInstance(getActivity()).getChannelId());
			param.put("sub_channel_id", FYConfig.getInstance(getActivity()).getSub_channel_id());
			param.put("device_id", FYConfig.getInstance(getActivity()).getDeviceId());
			param.put("os", "android");
			param.put("platform", FYConfig.getInstance(getActivity()).getPlatform());
			// from_channel appears both in the signed map and, as the literal "1", in the query
			// string.
			param.put("from_channel", "1");
			String sign = FYPlatformUtils.generateSign(param, FYConfig.getInstance(getActivity()).getAppKey());

			String parameterstr = super.getParameterStr() + "&username=" + FYPlatformUtils.urlEncoding(username) + "&password="
					+ FYPlatformUtils.urlEncoding(pwd)

					+ "&sign=" + sign +
					"&from_channel=1";
			return parameterstr;
		}

		@Override
		protected void success(Map result) {
			super.success(result);
			// Enabled again before loginSuceess handles the result.
			fyphoneLoginButton.setEnabled(true);
			loginSuceess(result);

		}

		@Override
		protected void failure(Map result) {
			super.failure(result);
			fyphoneLoginButton.setEnabled(true);
			// The reply map is read as JSON to show its message, falling back to a fixed text when
			// none is given.
			JSONObject data = new JSONObject(result);
			FYToast.show(getActivity(), data.optString("message", "网络不给力"));
		}

	}

}
