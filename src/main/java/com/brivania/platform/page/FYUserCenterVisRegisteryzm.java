/*
 * Runs the step that registers a visitor by phone number: it asks the server to text a code to the
 * number it was given, then checks the code the user types. Tapping the get-code button starts the
 * send request. On success, a 59-second countdown disables and relabels that button until it ends.
 * Typing enables the confirm button. Confirming copies the input into the vercode field, which the
 * check request reads when it builds its parameters. A passed check reads verified_token_id from
 * the response data and switches to the bind-phone view; a failed one shows the server message.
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
import android.widget.Toast;

import com.brivania.platform.config.FYConfig;
import com.brivania.platform.control.FYBaseReq;
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYReSourceUtil;
import com.brivania.platform.help.FyGetViewUtils;
import com.brivania.platform.model.FYUserData;
import com.brivania.platform.view.widget.FYToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FYUserCenterVisRegisteryzm extends FYBaseView implements View.OnClickListener {
	private Button getPwdverifycode;
	private EditText verforgetPwd_num_input;
	private ImageView fyyzmPwdBack;
	private ImageView fyyzmPwdClose;
	private Button fyFPconfirmButton;
	/**
	 * Created only after a code has been sent, so it stays null until then; onDestroyView checks
	 * for that before cancelling.
	 */
	private FYMessageTimer messageTimer;
	private Resources res;
	/**
	 * Filled from the input box when confirm is tapped; the check request reads this field, not
	 * the box, so it must be set before that request is built.
	 */
	private String vercode;
	private String token;
	private String mobile;

	/**
	 * The number given here is sent with both the send and the verify requests and is passed on to
	 * the bind view.
	 */
	public FYUserCenterVisRegisteryzm(String mobile) {
		this.mobile = mobile;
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
		// Stops the countdown together with the view, because its callbacks write to the get-code
		// button.
		if (messageTimer != null) {
			messageTimer.cancel();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "registeryzm"), container, false);
		// 240 of 255 leaves the layout background nearly opaque.
		view.getBackground().setAlpha(240);
		initView(view);
		iniEdLister();
		return view;
	}

	private void initView(View view) {
		fyyzmPwdBack = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyyzmPwdBack"));
		fyyzmPwdClose = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyyzmPwdClose"));
		verforgetPwd_num_input = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "verforgetPwd_num_input"));
		getPwdverifycode = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "getPwdverifycode"));
		fyFPconfirmButton = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyFPconfirmButton"));
		fyyzmPwdBack.setOnClickListener(this);
		fyyzmPwdClose.setOnClickListener(this);
		getPwdverifycode.setOnClickListener(this);
		fyFPconfirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Back pops only this fragment off the back stack, while close finishes the whole
		// activity.
		if (id == FYReSourceUtil.getId(getActivity(), "fyyzmPwdBack")) {
			getActivity().getFragmentManager().popBackStack();
		} else if (id == FYReSourceUtil.getId(getActivity(), "getPwdverifycode")) {
			MessageLoginVerReq messageLoginVerReq = new MessageLoginVerReq(getActivity());
			messageLoginVerReq.execute();
		} else if (id == FYReSourceUtil.getId(getActivity(), "fyyzmPwdClose")) {
			getActivity().finish();
		} else if (id == FYReSourceUtil.getId(getActivity(), "fyFPconfirmButton")) {
			vercode = verforgetPwd_num_input.getText().toString();
			// An empty code is stopped here with a toast, and no request is made.
			if (vercode.equals("")) {
				Toast.makeText(getActivity(), "验证码不可为空", Toast.LENGTH_LONG).show();
			} else {
				// Stays disabled until a result handler of the check request re-enables it, so a
				// second tap cannot start a parallel check.
				fyFPconfirmButton.setEnabled(false);
				MessageCheckCode messageCheckCode = new MessageCheckCode(getActivity());
				messageCheckCode.execute();
			}
		}
	}
	private void iniEdLister() {
		verforgetPwd_num_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				Resources res = getActivity().getResources();
				// The confirm button is enabled with the active background only while the box has
				// text; clearing it disables the button and greys it out again.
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

	/**
	 * Asks the server to text a code to the number, with type register_mobile_visitor tying the
	 * code to this registration flow.
	 */
	class MessageLoginVerReq extends FYBaseReq {

		public MessageLoginVerReq(Context context) {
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

		protected String getAction() {
			return "api/common/send_text_vcode";
		}

		protected String getParameterStr() {
			HashMap<String, String> param = new HashMap<>();
			param.put("type", "register_mobile_visitor");
			param.put("mobile", mobile);
			param.put("app_id", FYConfig.getInstance(getActivity()).getAppId());
			param.put("channel_id", FYConfig.getInstance(getActivity()).getChannelId());
			param.put("sub_channel_id", FYConfig.getInstance(getActivity()).getSub_channel_id());
			param.put("device_id", FYConfig.getInstance(getActivity()).getDeviceId());
			param.put("os", "android");
			param.put("platform", FYConfig.getInstance(getActivity()).getPlatform());
			// The sign covers every field in the map, keyed with the app key, but only mobile,
			// type and sign are added here to the base parameter string.
			String sign = FYPlatformUtils.generateSign(param, FYConfig.getInstance(getActivity()).getAppKey());
			String parameterstr = super.getParameterStr() + "&mobile=" + mobile + "&type=register_mobile_visitor" + "&sign=" + sign;
			return parameterstr;
		}

		@Override
		protected void success(Map result) {
			FYUserCenterVisRegisteryzm.this.getPwdverifycode.setEnabled(true);
			super.success(result);
			if (getActivity() != null) {
				// 59 × 1000 = 59000 ms in total, with a tick each 1000 ms; it starts only while
				// the fragment still has an activity.
				messageTimer = new FYMessageTimer(Integer.parseInt("59") * 1000, 1000);
				messageTimer.start();
			}
		}

		@Override
		protected void failure(Map result) {
			FYUserCenterVisRegisteryzm.this.getPwdverifycode.setEnabled(true);
			super.failure(result);
			// Resets the button to its first label and background so the user can ask again at
			// once.
			if (getActivity() != null) {
				Resources res = getActivity().getResources();
				getPwdverifycode.setTextColor(res.getColor(FYReSourceUtil.getColorId(getActivity(), "fyWhiteColor")));
				getPwdverifycode.setEnabled(true);
				getPwdverifycode.setText("获取验证码");
				getPwdverifycode.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyverbutton"));
			}
		}
	}

	class FYMessageTimer extends CountDownTimer {
		private Activity activity;
		public FYMessageTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			// Skips the update once the fragment is detached, since the button may no longer be on
			// screen.
			if (isAdded()) {
				Resources res = verforgetPwd_num_input.getContext().getResources();
				getPwdverifycode.setTextColor(res.getColor(FYReSourceUtil.getColorId(getPwdverifycode.getContext(), "fyRedColor")));
				getPwdverifycode.setEnabled(true);
				getPwdverifycode.setBackgroundResource(FYReSourceUtil.getDrawableId(getPwdverifycode.getContext(), "fyverbutton"));
				// At the end, the button gets red text and the get-code string resource, and it is
				// enabled again.
				getPwdverifycode.setText(FYReSourceUtil.getStringId(getPwdverifycode.getContext(), "account_testgetcode"));
			}
		}
		@Override
		public void onTick(long millisUntilFinished) {
			if (isAdded()) {
				Resources res = verforgetPwd_num_input.getContext().getResources();
				getPwdverifycode.setEnabled(false);
				getPwdverifycode.setTextColor(res.getColor(FYReSourceUtil.getColorId(getPwdverifycode.getContext(), "fyWhiteColor")));
				getPwdverifycode.setBackgroundResource(FYReSourceUtil.getDrawableId(getPwdverifycode.getContext(), "fy_graybutton_ver"));
				// With 58400 ms left, 58400 / 1000 = 58, so the label reads 重新发送(58).
				getPwdverifycode.setText("重新发送(" + millisUntilFinished / 1000 + ")");
			}
		}
	}

	/**
	 * Sends the typed code, with the current uid and the number, to the server to be verified.
	 */
	class MessageCheckCode extends FYBaseReq {
		public MessageCheckCode(Context context) {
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

		protected String getAction() {
			return "api/common/verify_text_vcode";
		}

		protected String getParameterStr() {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("type", "register_mobile_visitor");
			param.put("uid", FYUserData.getInstence().getUid());
			param.put("mobile", mobile);
			param.put("app_id", FYConfig.getInstance(getActivity()).getAppId());
			param.put("channel_id", FYConfig.getInstance(getActivity()).getChannelId());
			param.put("sub_channel_id", FYConfig.getInstance(getActivity()).getSub_channel_id());
			param.put("device_id", FYConfig.getInstance(getActivity()).getDeviceId());
			param.put("text_vcode", vercode);
			param.put("os", "android");
			param.put("platform", FYConfig.getInstance(getActivity()).getPlatform());
			// The signed map also holds uid and text_vcode, and both are appended to the query
			// string after the sign.
			String sign = FYPlatformUtils.generateSign(param, FYConfig.getInstance(getActivity()).getAppKey());
			String parameterstr = super.getParameterStr() + "&mobile=" + mobile
					+ "&type=register_mobile_visitor" + "&sign=" + sign +
					"&text_vcode=" + vercode + "&uid=" + FYUserData.getInstence().getUid();
			return parameterstr;
		}

		@Override
		protected void success(Map result) {
			super.success(result);
			// Re-enables confirm, so the button works again if the user comes back to this view.
			FYUserCenterVisRegisteryzm.this.fyFPconfirmButton.setEnabled(true);
			JSONObject jsondata =new JSONObject(result).optJSONObject("data");
			// The token the server returns for the verified code goes, with the number and the
			// code, to the bind-phone view.
			String token = jsondata.optString("verified_token_id");
			switchFragment(new FYUserVistorBindPhoneView(mobile, vercode, token));

		}

		@Override
		protected void failure(Map result) {
			super.failure(result);
			FYUserCenterVisRegisteryzm.this.fyFPconfirmButton.setEnabled(true);
			JSONObject data = new JSONObject(result);
			// Falls back to the default text when the response carries no message.
			FYToast.show(getActivity(), data.optString("message", "网络不给力"));
		}
	}

}
