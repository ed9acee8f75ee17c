/*
 * Shows a username-and-password screen that binds the current visitor account to those
 * credentials. initView looks up the views, and initListener routes them all to one click handler.
 * onClick sends each view either to navigation or to the bind request. The bind request reads the
 * username and pwd fields captured at click time, plus the stored user token, and signs them with
 * the app key. On success it marks the visitor control, clears the stored visitor users and passes
 * the result to loginSuceess.
 */
package com.brivania.platform.page;

import android.content.Context;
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
import com.brivania.platform.control.FYUserVistorControl;
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYReSourceUtil;
import com.brivania.platform.help.FYUserDataStorage;
import com.brivania.platform.help.FyGetViewUtils;
import com.brivania.platform.model.FYUserData;
import com.brivania.platform.view.widget.FYToast;
import com.brivania.platform.view.widget.FYToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FYUserLoginPage extends FYBaseView implements View.OnClickListener {
	private ImageView fyphoneBack;
	private ImageView fyphone_pwd_lock;
	private Button fyphoneLoginButton;
	private EditText phoneaccount_num_input;
	private EditText phonepwd_num_input;
	private TextView fyphoneRegister;
	private TextView fyphoneMessageService;
	private ImageView fyphoneClose;
	private FYToastUtil toastUtil;
	/**
	 * The inflated root, kept after onCreateView returns.
	 */
	private View view;

	/**
	 * 账号
	 */
	private String username;
	/**
	 * 密码
	 */
	private String pwd;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "fyuserlogin"), container, false);
		initView(view);
		// Built before the listeners are set, because the empty-field checks in onClick show their
		// messages through it.
		toastUtil = new FYToastUtil(getActivity());
		initListener();
		return view;
	}
	private void initView(View view) {
		fyphoneClose = FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "fyphoneClose"));
		fyphoneMessageService = FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "fyphoneMessageService"));
		fyphoneBack = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyphoneBack"));
		phoneaccount_num_input = FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "phoneaccount_num_input"));
		phonepwd_num_input = FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "phonepwd_num_input"));
		fyphone_pwd_lock = FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "fyphone_pwd_lock"));
		fyphoneLoginButton = FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "fyphoneLoginButton"));
		fyphoneRegister = FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "fyphoneRegister"));
	}

	private void initListener() {
		fyphoneBack.setOnClickListener(this);
		fyphone_pwd_lock.setOnClickListener(this);
		fyphoneLoginButton.setOnClickListener(this);
		fyphoneRegister.setOnClickListener(this);
		fyphoneMessageService.setOnClickListener(this);
		fyphoneClose.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Ids are looked up by name on each click and compared in turn, so at most one branch
		// runs.
		if (id == FYReSourceUtil.getId(getActivity(), "fyphoneBack")) {
			getFragmentManager().popBackStack();
		} else if (id == FYReSourceUtil.getId(getActivity(), "fyphone_pwd_lock")) {
			// The lock icon and the register link both open FYForgetView.
			switchFragment(new FYForgetView());
		} else if (id == FYReSourceUtil.getId(getActivity(), "fyphoneLoginButton")) {
			pwd = phonepwd_num_input.getText().toString();
			username = phoneaccount_num_input.getText().toString();
			// The username is checked first, so when both fields are empty only its message is
			// shown.
			if (username.equals("")) {
				toastUtil.showToast(getActivity(), "账号不能为空");
			} else if(pwd.equals("")) {
				toastUtil.showToast(getActivity(), "密码不能为空");
			} else if(getActivity()!=null){
				fyphoneLoginButton.setEnabled(false);
				FYLoginBase loginbase = new FYLoginBase(getActivity());
				loginbase.execute();
			}
		} else if (id == FYReSourceUtil.getId(getActivity(), "fyphoneRegister")) {
			switchFragment(new FYForgetView());
		} else if (id == FYReSourceUtil.getId(getActivity(), "fyphoneMessageService")) {
			switchFragment(new FYUserVistorReigsterView());
		} else if (id == FYReSourceUtil.getId(getActivity(), "fyphoneClose")) {
			getActivity().finish();
		}
	}
	/**
	 * Binds the visitor account through visitor/account/bind, with from_channel set to 1.
	 */
	class FYLoginBase extends FYBaseReq {
			@Override
			protected Map doInBackground(Void... params) {
				return super.doInBackground(params);
			}
			@Override
			protected void onPostExecute(Map result) {
				super.onPostExecute(result);
			}
			protected String getAction() {
				return "visitor/account/bind";
			}
			protected String getParameterStr() {
				// The token is URL-encoded once, and this same encoded value goes into the signed
				// map and the query string.
				String token = FYPlatformUtils.urlEncoding(FYUserData.getInstence().getToken());
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("username", FYPlatformUtils.urlEncoding(username));
				param.put("password", FYPlatformUtils.urlEncoding(pwd));
				param.put("app_id", FYConfig.getInstance(getActivity()).getAppId());
				param.put("channel_id", FYConfig.getInstance(getActivity()).getChannelId());
				param.put("sub_channel_id", FYConfig.getInstance(getActivity()).getSub_channel_id());
				param.put("device_id", FYConfig.getInstance(getActivity()).getDeviceId());
				param.put("os", "android");
				param.put("platform", FYConfig.getInstance(getActivity()).getPlatform());
				param.put("from_channel", "1");
				param.put("token", token);
				// The sign covers the URL-encoded username and password, the same encoded forms
				// that are appended to the query string below.
				String sign = FYPlatformUtils.generateSign(param, FYConfig.getInstance(getActivity()).getAppKey());
				return super.getParameterStr() + "&username=" + FYPlatformUtils.urlEncoding(username) + "&password=" + FYPlatformUtils.urlEncoding(pwd) + "&sign=" + sign + "&from_channel=1" + "&token=" +token;
			}
			@Override
			protected void success(Map result) {
				super.success(result);	
				fyphoneLoginButton.setEnabled(true);
				// Order on success: mark the visitor state, remove the stored visitor users, then
				// hand the result to loginSuceess.
				FYUserVistorControl.getInstance().setUserVistor("onsuccess");
				FYUserDataStorage.removeVistorAllUsers(getActivity());
				loginSuceess(result);
			}
			@Override
			protected void failure(Map result) {
				super.failure(result);
				fyphoneLoginButton.setEnabled(true);
				JSONObject data = new JSONObject(result);
				// Uses the server message if one is present, otherwise the default text.
				FYToast.show(getActivity(), data.optString("message", "网络不给力"));
			}		
			public FYLoginBase(Context context) {
				super(context);
			}

		}
}
