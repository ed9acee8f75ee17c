/*
 * Verifies the user's currently bound mobile number with a text code before they can bind a new
 * one. onCreateView builds the views and at once runs MessageLoginVerReq, which asks the server to
 * send an unbind_mobile code to the stored mobile. On success a 59-second FYMessageTimer disables
 * the resend button and counts down, and on failure the button is reset. When the user submits a
 * non-empty code, onClick stores it in vercode and runs MessageCheckCode, whose success reads
 * verified_token_id from the reply and switches to FYUserBindPhone with the code and token. The
 * vercode field is written by onClick and read by MessageCheckCode when it builds its parameters.
 */
package com.brivania.platform.page;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivania.platform.config.FYConfig;
import com.brivania.platform.control.FYBaseReq;
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYReSourceUtil;
import com.brivania.platform.help.FYUserCenterInfo;
import com.brivania.platform.help.FyGetViewUtils;
import com.brivania.platform.model.FYUserData;
import com.brivania.platform.view.widget.FYToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 该界面提供场景：用户已经绑定手机号，进行手机号修改 该界面：验证用户旧手机号
 */
public class FYUnbindPhone extends FYUserBaseCenter implements android.view.View.OnClickListener {// 绑定新手机号

	private View view;
	private EditText msgtextname;// 输入验证码
	private LinearLayout usertitleLeftBtn_layout;// 头部返回按钮

	private Button getmodiyPwdverifycode;// 获取验证码
	private Button fyunbinddateButton;// 修改账号按钮
	private TextView accountphone;// 账号手机号
	private FYMessageTimer messageTimer;// 短信倒计时
	private Button nicknameRightBtn;
	private String getVercode = "";
	private String vercode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "starbindnewphone"), container, false);
		initView(view);
		// The first code is requested as soon as the page opens, so the user need not tap the
		// resend button.
		MessageLoginVerReq messageLoginVerReq = new MessageLoginVerReq(getActivity());
		messageLoginVerReq.execute();
		return view;
	}

	/**
	 * 获取验证码 复用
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

		@Override
		protected String getAction() {

			return "api/common/send_text_vcode";
		}

		@Override
		protected String getParameterStr() {

			// generateSign covers every entry of param with the app key, but only mobile, type and
			// sign are appended to the base string from super.getParameterStr(); MessageCheckCode
			// sends the same type value for the check step.
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("type", "unbind_mobile");
			param.put("mobile", FYUserCenterInfo.getInstance().getMobile());
			param.put("app_id", FYConfig.getInstance(getActivity()).getAppId());
			param.put("channel_id", FYConfig.getInstance(getActivity()).getChannelId());
			param.put("sub_channel_id", FYConfig.getInstance(getActivity()).getSub_channel_id());
			param.put("device_id", FYConfig.getInstance(getActivity()).getDeviceId());
			param.put("os", "android");
			param.put("platform", FYConfig.getInstance(getActivity()).getPlatform());
			String sign = FYPlatformUtils.generateSign(param, FYConfig.getInstance(getActivity()).getAppKey());
			String parameterstr = super.getParameterStr() + "&mobile=" + FYUserCenterInfo.getInstance().getMobile()
					+ "&type=" + "unbind_mobile" +

					"&sign=" + sign;

			return parameterstr;
		}

		@Override
		protected void success(Map result) {
			super.success(result);
			// The reply can arrive after the fragment has left its activity, so the countdown
			// starts only while one is attached.
			if (getActivity() != null) {
				// 59 seconds in 1-second ticks; onTick shows millisUntilFinished / 1000, so 58400
				// ms left reads as 58.
				messageTimer = new FYMessageTimer(Integer.parseInt("59") * 1000, 1000);
				messageTimer.start();
			}
		}

		@Override
		protected void failure(Map result) {
			super.failure(result);
			if (getActivity() != null) {
				// A failed send puts the button back in its enabled red state with the default
				// label and stops any countdown, so a new code can be asked for at once;
				// messageTimer stays null until a send has succeeded.
				Resources res = getActivity().getResources();

				getmodiyPwdverifycode
						.setTextColor(res.getColor(FYReSourceUtil.getColorId(getActivity(), "fyRedColor")));
				getmodiyPwdverifycode.setEnabled(true);
				getmodiyPwdverifycode.setText("获取验证码");
				if (messageTimer != null)
					messageTimer.cancel();
				getmodiyPwdverifycode.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyverbutton"));
			}

		}

	}

	/**
	 * 初始化界面
	 * 
	 * @param fragmentView
	 */
	private void initView(View fragmentView) {
		usertitleLeftBtn_layout = FyGetViewUtils.findViewId(fragmentView,
				FYReSourceUtil.getId(getActivity(), "usertitleLeftBtn_layout"));// 头部返回按钮
		getmodiyPwdverifycode = FyGetViewUtils.findViewId(fragmentView,
				FYReSourceUtil.getId(getActivity(), "getmodiyPwdverifycode"));
		accountphone = FyGetViewUtils.findViewId(fragmentView,
				FYReSourceUtil.getId(getActivity(), "accountphone"));
		fyunbinddateButton = FyGetViewUtils.findViewId(fragmentView,
				FYReSourceUtil.getId(getActivity(), "fyunbinddateButton"));

		msgtextname = FyGetViewUtils.findViewId(fragmentView,
				FYReSourceUtil.getId(getActivity(), "msgtextname"));
		nicknameRightBtn = FyGetViewUtils.findViewId(fragmentView,
				FYReSourceUtil.getId(getActivity(), "nicknameRightBtn"));
		String mobileString;
		String moblenext = FYUserCenterInfo.getInstance().getMobile();
		// A non-empty mobile keeps its first three characters and everything from index 7, with
		// four asterisks between, so it needs at least 7 characters; an 11-digit number shows as 3
		// + 4 + 4.
		if (moblenext.length() != 0) {
			mobileString = moblenext.substring(0, 3) + "****" + moblenext.substring(7, moblenext.length());
		} else {
			mobileString = "";
		}
		accountphone.setText(mobileString);
		usertitleLeftBtn_layout.setOnClickListener(this);
		getmodiyPwdverifycode.setOnClickListener(this);
		fyunbinddateButton.setOnClickListener(this);
		nicknameRightBtn.setOnClickListener(this);

	}

	/**
	 * Counts down after a code is sent, keeping the resend button disabled and gray with the
	 * seconds left, then restores its red enabled look and resource label when time runs out.
	 */
	class FYMessageTimer extends CountDownTimer {
		private Activity activity;

		public FYMessageTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// The timer runs on its own, so isAdded keeps it from touching views after the
			// fragment is removed.
			if (isAdded()) {
				Resources res = msgtextname.getContext().getResources();

				getmodiyPwdverifycode.setEnabled(true);
				getmodiyPwdverifycode
						.setBackgroundResource(FYReSourceUtil.getDrawableId(getmodiyPwdverifycode.getContext(), "fyverbutton"));

				getmodiyPwdverifycode
						.setTextColor(res.getColor(FYReSourceUtil.getColorId(getmodiyPwdverifycode.getContext(), "fyRedColor")));

				getmodiyPwdverifycode
						.setText(FYReSourceUtil.getStringId(getmodiyPwdverifycode.getContext(), "account_testgetcode"));
			}

		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (isAdded()) {
				Resources res = msgtextname.getContext().getResources();

				// Disabled on every tick so no second send can start while the countdown runs.
				getmodiyPwdverifycode.setEnabled(false);
				getmodiyPwdverifycode
						.setTextColor(res.getColor(FYReSourceUtil.getColorId(getmodiyPwdverifycode.getContext(), "fyWhiteColor")));
				getmodiyPwdverifycode
						.setBackgroundResource(FYReSourceUtil.getDrawableId(getmodiyPwdverifycode.getContext(), "fy_graybutton_ver"));
				getmodiyPwdverifycode.setText("重新发送(" + millisUntilFinished / 1000 + ")");// 倒计时
			}

		}

	}

	/**
	 * 该请求：用户提供的短信验证码正确 返回新绑定需要的参数verified_token_id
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

		@Override
		protected String getAction() {
			return "api/common/verify_text_vcode";
		}

		@Override
		protected String getParameterStr() {
			// The typed code in vercode and the uid are both signed and appended, so onClick must
			// set vercode before this request runs.
			String platform = FYConfig.getInstance(getActivity()).getPlatform();
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("type", "unbind_mobile");
			param.put("mobile", FYUserCenterInfo.getInstance().getMobile());
			param.put("uid", FYUserData.getInstence().getUid());
			param.put("app_id", FYConfig.getInstance(getActivity()).getAppId());
			param.put("channel_id", FYConfig.getInstance(getActivity()).getChannelId());
			param.put("sub_channel_id", FYConfig.getInstance(getActivity()).getSub_channel_id());
			param.put("device_id", FYConfig.getInstance(getActivity()).getDeviceId());
			param.put("text_vcode", vercode);
			param.put("os", "android");

			param.put("platform", platform);
			String sign = FYPlatformUtils.generateSign(param, FYConfig.getInstance(getActivity()).getAppKey());
			String parameterstr = super.getParameterStr() + "&mobile=" + FYUserCenterInfo.getInstance().getMobile() +

					"&type=" + "unbind_mobile" +

					"&sign=" + sign +

					"&" + "text_vcode" +

					"=" + vercode +

					"&uid=" + FYUserData.getInstence().getUid();
			return parameterstr;
		}

		@Override
		protected void success(Map result) {
			super.success(result);
			// The data object of the reply carries verified_token_id, which FYUserBindPhone
			// receives along with the code.
			JSONObject userData = new JSONObject(result).optJSONObject("data");
			fyunbinddateButton.setEnabled(true);
			String token = userData.optString("verified_token_id");
			if (isAdded()) {
				fyunbinddateButton.setEnabled(true);
				switchFragment(new FYUserBindPhone(vercode, token));
			}
		}

		@Override
		protected void failure(Map result) {
			// Re-enables the submit button that onClick disabled, then shows the server's message,
			// or a fallback text when the reply has none.
			fyunbinddateButton.setEnabled(true);
			
			super.failure(result);
			JSONObject data = new JSONObject(result);
			FYToast.show(getActivity(), data.optString("message", "网络不给力"));
		}

	}

	@Override
	@SuppressWarnings("deprecation")
	public void onClick(View v) {
		int id = v.getId();
		// Both the header back layout and nicknameRightBtn leave the page by popping the back
		// stack.
		if (id == FYReSourceUtil.getId(getActivity(), "nicknameRightBtn")
				|| id == FYReSourceUtil.getId(getActivity(), "usertitleLeftBtn_layout")) {

			getFragmentManager().popBackStack();

		} else if (id == FYReSourceUtil.getId(getActivity(), "getmodiyPwdverifycode")) {
			MessageLoginVerReq messageLoginVerReq = new MessageLoginVerReq(getActivity());
			messageLoginVerReq.execute();

		} else if (id == FYReSourceUtil.getId(getActivity(), "fyunbinddateButton")) {
			// 修改账号
			vercode = msgtextname.getText().toString();
			// An empty code is refused locally with no request; otherwise the button stays
			// disabled until MessageCheckCode's success or failure enables it again.
			if (vercode.equals("")) {
				FYToast.show(getActivity(), "验证码不能为空");
				fyunbinddateButton.setEnabled(true);
			} else {
				fyunbinddateButton.setEnabled(false);
				MessageCheckCode mcheck = new MessageCheckCode(getActivity());
				mcheck.execute();
			}
		}

	}
}
