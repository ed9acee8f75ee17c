/*
 * Screen for the last step of registering a phone account: it shows the number passed in, reads a
 * password from one input and, on confirm, sends a `visitor/account/register` request. The request
 * carries that number, the password, and the verification code and token given to the constructor.
 * Request fields are built twice: a map used only to compute the signature with the app key, and
 * the query string actually sent. Back pops the fragment back stack, close finishes the host
 * activity, and a successful response is logged and handed to `loginSuceess`.
 */
package com.brivania.platform.page;

import android.app.Activity;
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
import com.brivania.platform.help.FYLogUtils;
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYReSourceUtil;
import com.brivania.platform.help.FyGetViewUtils;
import com.brivania.platform.view.widget.FYLoginLoadingDialog;
import com.brivania.platform.view.widget.FYToastUtil;

import java.util.HashMap;
import java.util.Map;

public class FYVistorBindNewPhone extends FYBaseView implements
		View.OnClickListener {
	private static String Operator = "register";
	private TextView accountphone;
	private View view;
	private String username, vercodetoken,text_vcode;
	private EditText verforgetPwd_num_input;
	private ImageView fyyzmPwdBack, starregisterPwdClose;
	private Button fyFPconfirmButton;
	private Boolean isShowpwd = false;
	private String getVerCodeStrings = "获取中...";
	private String countTimer, getVerCode, pwd, password, token;
	private FYToastUtil toastUtil;
	private CharSequence TITLES = "正在努力注册中..";
	private FYLoginLoadingDialog fyLoading;
	RegisterCountTimer registerCountTimer;

	/**
	 * The three values come from the earlier verification step; `username` is both shown on screen
	 * and sent as `account`, while `text_vcode` and `vercodetoken` are only sent.
	 */
	public FYVistorBindNewPhone(String username, String text_vcode, String vercodetoken)  {
		super();
		this.username = username;
		this.vercodetoken = vercodetoken;
		this.text_vcode = text_vcode;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Layout and view ids are looked up by name at runtime, so `initView` must run before
		// `initLister`, which attaches listeners to the views it found.
		view = inflater.inflate(
				FYReSourceUtil.getLayoutId(getActivity(),
						"starregistermodiypwd"), container, false);
		initView(view);
		initLister();
		initEdListener();
		toastUtil = new FYToastUtil(getActivity());
		// Alpha 240 of 255 leaves the background about 94% opaque.
		view.getBackground().setAlpha(240);
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void initView(View view) {
		accountphone = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "accountphone"));
		fyyzmPwdBack = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "fyyzmPwdBack"));
		starregisterPwdClose = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "starregisterPwdClose"));

		verforgetPwd_num_input = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "verforgetPwd_num_input"));

		fyFPconfirmButton = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "fyFPconfirmButton"));
		accountphone.setText(username);
	}

	private void initLister() {
		fyyzmPwdBack.setOnClickListener(this);
		starregisterPwdClose.setOnClickListener(this);
		fyFPconfirmButton.setOnClickListener(this);
	}

	public void initEdListener() {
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
		int id = v.getId();
		// Ids resolved by name are not compile-time constants, which is why this is an if-else
		// chain and not a switch.
		if (id == FYReSourceUtil.getId(getActivity(), "fyyzmPwdBack")) {
			getFragmentManager().popBackStack();
		} else if (id == FYReSourceUtil.getId(getActivity(), "starregisterPwdClose")) {
			getActivity().finish();
		} else if (id == FYReSourceUtil.getId(getActivity(), "fyFPconfirmButton")) {
				// Kept in a field because `getParameterStr` reads it later, when the request
				// builds its query string.
				password = verforgetPwd_num_input.getText().toString();
				// Only an empty string is rejected, so a password of spaces is still sent.
				if (password.equals("")) {
					toastUtil.showToast(getActivity(), "密码不能为空");
				} else {
					// A new request is created on each click, since an `AsyncTask` can run only
					// once; the token also goes to the base request constructor.
					RegisterUserReq registerUserReq = new RegisterUserReq(getActivity(),vercodetoken);
					registerUserReq.execute();
				}

			}
		}

	class RegisterUserReq extends FYBaseReq {
		@Override
		protected void onPostExecute(Map result) {
			super.onPostExecute(result);
		}

		@Override
		protected String getAction() {
			return "visitor/account/register";// 注册url
		}

		@Override
		protected String getParameterStr() {
			// This map only feeds `generateSign`; what is sent is the string built below, so a
			// field added here without also adding it there is signed but not sent.
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("text_vcode_type", "register_mobile");
			// Password and token are URL-encoded the same way here and in the sent string, so the
			// signed value matches the transmitted one; account and code are used raw in both.
			param.put("password", FYPlatformUtils.urlEncoding(password));
			param.put("account", username);
			param.put("app_id", FYConfig.getInstance(getActivity()).getAppId());
			param.put("channel_id", FYConfig.getInstance(getActivity())
					.getChannelId());
			param.put("sub_channel_id", FYConfig.getInstance(getActivity())
					.getSub_channel_id());
			param.put("device_id", FYConfig.getInstance(getActivity())
					.getDeviceId());
			param.put("text_vcode", text_vcode);
			param.put("verified_token_id",
					FYPlatformUtils.urlEncoding(vercodetoken));
			param.put("os", "android");
			param.put("platform", FYConfig.getInstance(getActivity())
					.getPlatform());
			param.put("from_channel", "1");
			String sign = FYPlatformUtils.generateSign(param,
					FYConfig.getInstance(getActivity()).getAppKey());
			// The base string is followed by this request's own fields, with the signature
			// appended last.
			String parameterStr = super.getParameterStr() + "&account="
					+ username + "&password=" + FYPlatformUtils.urlEncoding(password)
					+ "&text_vcode_type=register_mobile"
					+ "&verified_token_id="
					+ FYPlatformUtils.urlEncoding(vercodetoken)
					+ "&from_channel=1" + "&text_vcode="+text_vcode+"&sign=" + sign;

			return parameterStr;
		}

		@Override
		protected void success(Map result) {
			FYLogUtils.d(result.toString());
			// The base handling runs before the result is passed on as a completed login.
			super.success(result);
				loginSuceess(result);
		}

		@Override
		protected void failure(Map result) {
			super.failure(result);
				isAdded();
			}

		public RegisterUserReq(Context context,String vertoken) {
			super(context,vertoken);
		}
	}

}
