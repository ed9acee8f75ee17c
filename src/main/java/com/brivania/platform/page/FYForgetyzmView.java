/*
 * Runs one step of a password-recovery flow by SMS code. On creation it shows the phone number,
 * asks the server to text a code, and keeps the resend button locked while a countdown runs. When
 * the user submits the code, MessageCheckCode checks it with the server and, on success, hands the
 * code and the returned token to FYModiyPwd. The vercode field is shared: it is set in onClick and
 * then read by the request's parameters. The messageTimer field is replaced on each successful
 * send and cancelled on failure and when the view is destroyed.
 */
package com.brivania.platform.page;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.brivania.platform.view.widget.FYLoginLoadingDialog;
import com.brivania.platform.view.widget.FYToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FYForgetyzmView extends FYBaseView implements View.OnClickListener {
	/**
	 * Title text for the loading dialog. It is passed to FYLoginLoadingDialog once, in
	 * onCreateView.
	 */
	private CharSequence TITLES = "正在努力登录中..";
	private Button fymodiyconfirmButton;
	private FYLoginLoadingDialog fyLoading;
	private FYMessageTimer messageTimer;
	private TextView accountphone;
	private EditText vermodiyPwd_num_input;
	private Button getmodiyPwdverifycode;
	private String username;
	/**
	 * Holds the code typed by the user. It is captured on each confirm tap, so MessageCheckCode
	 * and FYModiyPwd always see the value from the latest tap.
	 */
	private String vercode;
	private String moblieusername = "";
	private ImageView fymodiyPwdClose, fymodiyPwdBack;
	private View view;

	/**
	 * username is the number shown on screen and sent as "mobile" in both requests; moblieusername
	 * is only passed on unchanged to FYModiyPwd.
	 */
	public FYForgetyzmView(String username, String moblieusername) {
		this.username = username;
		this.moblieusername = moblieusername;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is looked up by its resource name at runtime, so renaming the layout file
		// breaks this lookup without any compile error.
		view = inflater.inflate(
				FYReSourceUtil.getLayoutId(getActivity(),
						"starmodiyforgetpwd"), container, false);
		fyLoading = new FYLoginLoadingDialog(getActivity(), TITLES);
		// initView must run first, because iniEdLister, the requests and initlisnter all use the
		// views it assigns. The first code request is sent automatically, with no user tap.
		initView(view);
		iniEdLister();
		MessageLoginVerReq messageLoginVerReq = new MessageLoginVerReq(
				getActivity());
		messageLoginVerReq.execute();
		initlisnter();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling here stops onTick from updating the button after the view is gone.
		if (messageTimer != null) {
			messageTimer.cancel();
		}
		if (fyLoading != null && fyLoading.isShowing()) {
			fyLoading.cancel();
		}
	}

	private void initView(View view) {
		accountphone = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "accountphone"));
		fymodiyPwdClose = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "fymodiyPwdClose"));
		fymodiyPwdBack = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "fymodiyPwdBack"));
		vermodiyPwd_num_input = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "vermodiyPwd_num_input"));
		getmodiyPwdverifycode = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "getmodiyPwdverifycode"));
		fymodiyconfirmButton = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "fymodiyconfirmButton"));
		accountphone.setText(username);
		// The button starts disabled because a send is already in flight from onCreateView. Only
		// the failure callback or the timer's onFinish enables it again.
		getmodiyPwdverifycode.setEnabled(false);

	}

	public void initlisnter() {
		fymodiyPwdClose.setOnClickListener(this);
		fymodiyPwdBack.setOnClickListener(this);
		getmodiyPwdverifycode.setOnClickListener(this);
		fymodiyconfirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each branch resolves its id by name on every click. Close finishes the whole activity,
		// while back pops only this fragment.
		int id = v.getId();
		if (id == FYReSourceUtil.getId(getActivity(), "fymodiyPwdBack")) {
			this.getFragmentManager().popBackStack();

		} else if (id == FYReSourceUtil.getId(getActivity(),
				"fymodiyconfirmButton")) {

			// The code is read before the request is built, because getParameterStr reads vercode
			// when the request runs.
			vercode = vermodiyPwd_num_input.getText().toString();
			if (fyLoading != null && !fyLoading.isShowing()) {
				fyLoading.show();
			}
			// Disabling the button blocks repeat submits until success or failure enables it
			// again.
			fymodiyconfirmButton.setEnabled(false);
			MessageCheckCode mcheck = new MessageCheckCode(getActivity());
			mcheck.execute();

		} else if (id == FYReSourceUtil.getId(getActivity(),
				"getmodiyPwdverifycode")) {
			// Disabling before sending stops fast repeat taps from sending more than one SMS
			// request.
			getmodiyPwdverifycode.setEnabled(false);
			MessageLoginVerReq messageLoginVerReq = new MessageLoginVerReq(
					getActivity());
			messageLoginVerReq.execute();

		} else if (id == FYReSourceUtil.getId(getActivity(), "fymodiyPwdClose")) {
			getActivity().finish();
		}

	}

	private void iniEdLister() {
		vermodiyPwd_num_input.addTextChangedListener(new TextWatcher() {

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
				Resources res = getActivity().getResources();
				// The confirm button tracks whether the field is empty. For example, deleting the
				// last digit disables it and switches it to the gray background.
				if (s.toString().length() != 0) {
					fymodiyconfirmButton.setEnabled(true);
					fymodiyconfirmButton.setBackgroundResource(FYReSourceUtil
							.getDrawableId(getActivity(), "fyloginbutton"));
				} else {
					fymodiyconfirmButton.setEnabled(false);
					fymodiyconfirmButton.setBackgroundResource(FYReSourceUtil
							.getDrawableId(getActivity(), "fy_gray_button"));
				}
			}
		});
	}

	/**
	 * Asks the server to text a code to username. Success starts the resend countdown, and failure
	 * puts the button back into its tappable state.
	 */
	class MessageLoginVerReq extends FYBaseReq {

		public MessageLoginVerReq(Context context) {
			super(context);
		}

		protected Map doInBackground(Void... params) {
			return super.doInBackground(params);
		}

		protected void onPostExecute(Map result) {
			super.onPostExecute(result);
		}

		@Override
		protected String getAction() {
			return "api/common/send_text_vcode";
		}

		@Override
		protected String getParameterStr() {

			// The map's values are used only to compute the signature. The query string appends
			// just mobile, type and sign after the base string from super.getParameterStr().
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("type", "forgot_password");
			param.put("mobile", username);
			param.put("app_id",
					FYConfig.getInstance(getActivity()).getAppId());
			param.put("channel_id", FYConfig.getInstance(getActivity())
					.getChannelId());
			param.put("sub_channel_id", FYConfig.getInstance(getActivity())
					.getSub_channel_id());
			param.put("device_id",
					FYConfig.getInstance(getActivity()).getDeviceId());
			param.put("os", "android");
			param.put("platform", FYConfig.getInstance(getActivity())
					.getPlatform());
			String sign = FYPlatformUtils.generateSign(param,
					FYConfig.getInstance(getActivity()).getAppKey());
			String parameterstr = super.getParameterStr() + "&mobile="
					+ username + "&type=forgot_password" + "&sign=" + sign;
			return parameterstr;
		}

		@Override
		protected void success(Map result) {
			super.success(result);
			// The response can arrive after the fragment has detached, and then getActivity() is
			// null; in that case no timer is started.
			if (getActivity() != null) {
				// This gives a 59000 ms countdown ticking every 1000 ms, so the label counts down
				// through the seconds until onFinish fires.
				messageTimer = new FYMessageTimer(
						Integer.parseInt("59") * 1000, 1000);
				messageTimer.start();

			}
		}

		@Override
		protected void failure(Map result) {
			super.failure(result);
			if (getActivity() != null) {
				Resources res = getActivity().getResources();
				getmodiyPwdverifycode.setEnabled(true);
				getmodiyPwdverifycode.setText("获取验证码");
				getmodiyPwdverifycode.setTextColor(res.getColor(FYReSourceUtil
						.getColorId(getActivity(), "fyRedColor")));
				// Stops any countdown still running from an earlier successful send, so it cannot
				// later overwrite the restored label.
				if (messageTimer != null) {
					messageTimer.cancel();
				}
				getmodiyPwdverifycode.setBackgroundResource(FYReSourceUtil
						.getDrawableId(getActivity(), "fyverbutton"));
			}
		}
	}

	/**
	 * Counts down the resend button's lockout, updating its label each tick and restoring it at
	 * the end.
	 */
	class FYMessageTimer extends CountDownTimer {
		private Activity activity;

		public FYMessageTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			// The timer keeps running on its own schedule, so both callbacks return early once the
			// fragment is no longer added rather than touching its views.
			if (!isAdded()) {
				return;
			}
			Resources res = vermodiyPwd_num_input.getContext().getResources();
			getmodiyPwdverifycode.setEnabled(true);
			getmodiyPwdverifycode.setBackgroundResource(FYReSourceUtil
					.getDrawableId(getmodiyPwdverifycode.getContext(),
							"fyverbutton"));
			getmodiyPwdverifycode.setTextColor(res.getColor(FYReSourceUtil
					.getColorId(getmodiyPwdverifycode.getContext(),
							"fyRedColor")));
			getmodiyPwdverifycode.setText(FYReSourceUtil.getStringId(
					getmodiyPwdverifycode.getContext(), "account_testgetcode"));
		}

		public void onTick(long millisUntilFinished) {
			if (!isAdded()) {
				return;
			}
			Resources res = vermodiyPwd_num_input.getContext().getResources();
			getmodiyPwdverifycode.setEnabled(false);
			getmodiyPwdverifycode.setTextColor(res.getColor(FYReSourceUtil
					.getColorId(getmodiyPwdverifycode.getContext(),
							"fyWhiteColor")));
			getmodiyPwdverifycode.setBackgroundResource(FYReSourceUtil
					.getDrawableId(getmodiyPwdverifycode.getContext(),
							"fy_graybutton_ver"));
			// Integer division truncates the seconds. For example, 45500 ms remaining shows as 45.
			getmodiyPwdverifycode.setText(("重新发送(" + millisUntilFinished / 1000)
					+ ")");
		}
	}

	// 验证验证码是否有效
	class MessageCheckCode extends FYBaseReq {

		public MessageCheckCode(Context context) {
			super(context);
		}

		protected Map doInBackground(Void... params) {
			return super.doInBackground(params);
		}

		protected void onPostExecute(Map result) {
			super.onPostExecute(result);
		}

		@Override
		protected String getAction() {
			return "api/common/verify_text_vcode";
		}

		@Override
		protected String getParameterStr() {

			// The map includes text_vcode and an empty uid for signing, and the query string
			// appends the same text_vcode and empty uid after the sign.
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("type", "forgot_password");
			param.put("uid", "");
			param.put("mobile", username);
			param.put("app_id",
					FYConfig.getInstance(getActivity()).getAppId());
			param.put("channel_id", FYConfig.getInstance(getActivity())
					.getChannelId());
			param.put("sub_channel_id", FYConfig.getInstance(getActivity())
					.getSub_channel_id());
			param.put("device_id",
					FYConfig.getInstance(getActivity()).getDeviceId());
			param.put("text_vcode", vercode);
			param.put("platform", FYConfig.getInstance(getActivity())
					.getPlatform());
			param.put("os", "android");

			String sign = FYPlatformUtils.generateSign(param,
					FYConfig.getInstance(getActivity()).getAppKey());
			String parameterstr = super.getParameterStr() + "&mobile="
					+ username + "&type=forgot_password" + "&sign=" + sign
					+ "&text_vcode=" + vercode + "&uid=";

			return parameterstr;
		}

		@Override
		protected void success(Map result) {
			super.success(result);
			// Both success and failure close the dialog and enable the confirm button again,
			// undoing what the click handler did.
			if (fyLoading != null && fyLoading.isShowing()) {
				fyLoading.cancel();
			}
			fymodiyconfirmButton.setEnabled(true);
			// The result map is wrapped as JSON, and verified_token_id is read from its "data"
			// object. The token, the typed code and both user names then go to FYModiyPwd, which
			// replaces this screen through switchFragment.
			JSONObject data = new JSONObject(result);
			JSONObject tokenData = data.optJSONObject("data");
			String token = tokenData.optString("verified_token_id");
			FYModiyPwd modiyPwd = new FYModiyPwd(vercode, token, username,
					moblieusername);
			switchFragment(modiyPwd);

		}

		@Override
		protected void failure(Map result) {
			super.failure(result);
			if (fyLoading != null && fyLoading.isShowing()) {
				fyLoading.cancel();
			}
			fymodiyconfirmButton.setEnabled(true);
			// The toast is shown only while attached. It uses the server's "message" value, or the
			// built-in default text when that key is absent.
			if (getActivity() != null) {
				JSONObject data = new JSONObject(result);
				FYToast.show(
						getActivity(),
						data.optString("message", "网络不给力"));
			}
		}
	}

}
