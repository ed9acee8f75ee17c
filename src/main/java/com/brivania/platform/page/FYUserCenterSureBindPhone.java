/*
 * Lets a signed-in user confirm rebinding a mobile number by SMS code, through three chained
 * requests. When the view is created, it masks and shows the number and asks the server at once to
 * text a code of type rebind_mobile. A 59-second countdown then locks the resend button.
 * Confirming first verifies the typed code, then passes that code and the verified_token_id from
 * the reply to the bind request; a successful bind clears the back stack and shows the user
 * center. The requests share the phone number, the typed code and the countdown timer through
 * fields of the enclosing fragment.
 */
package com.brivania.platform.page;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivania.platform.config.FYConfig;
import com.brivania.platform.control.FYBaseReq;
import com.brivania.platform.help.FYLogUtils;
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYReSourceUtil;
import com.brivania.platform.help.FyGetViewUtils;
import com.brivania.platform.model.FYUserData;
import com.brivania.platform.view.widget.FYToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment screen that is also the click handler for its back, resend and confirm buttons.
 */
public class FYUserCenterSureBindPhone extends FYUserBaseCenter implements
		View.OnClickListener {

	private String getVercode = "";

	private Button getmodiyPwdverifycode;
	private TextView accountphone;
	private Button fyunbinddateButton;// 确定绑定
	private Button nicknameRightBtn;
	private View view;
	private EditText msgtextname;

	/**
	 * Number to bind, fixed at construction. It is sent with all three requests and shown masked.
	 */
	private String moblie;
	/**
	 * Code typed by the user. onClick sets it before MessageCheckCode runs, and that request reads
	 * it in getParameterStr and success.
	 */
	private String vercode;
	/**
	 * Current countdown. A new one is created on each successful send, and it is cancelled when a
	 * send fails.
	 */
	private FYMessageTimer messageTimer;

	/**
	 * A non-empty number must have at least seven characters, because initView cuts it at index 7.
	 */
	public FYUserCenterSureBindPhone(String phonenumber) {
		this.moblie = phonenumber;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater
				.inflate(FYReSourceUtil.getLayoutId(getActivity(),
						"starbindnewphone"), container, false);

		initView(view);

		// The first code is requested as soon as the view exists, without a tap; the resend button
		// only repeats this request.
		MessageLoginVerReq messageLoginVerReq = new MessageLoginVerReq(
				getActivity());
		messageLoginVerReq.execute();
		return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Back can come from the title's right button or from the left title layout; both just pop
		// this screen.
		if (id == FYReSourceUtil.getId(getActivity(), "nicknameRightBtn")
				|| id == FYReSourceUtil.getId(getActivity(), "usertitleLeftBtn_layout")) {// 返回
			getFragmentManager().popBackStack();

		} else if (id == FYReSourceUtil.getId(getActivity(),
				"getmodiyPwdverifycode")) {// 重新发送验证码
			MessageLoginVerReq messageLoginVerReq = new MessageLoginVerReq(
					getActivity());
			messageLoginVerReq.execute();

		} else if (id == FYReSourceUtil.getId(getActivity(),
				"fyunbinddateButton")) {// 确定绑定

			// The confirm button is disabled before the code is read, so repeated taps do not
			// start parallel checks. The empty-code branch re-enables it at once, and
			// MessageCheckCode re-enables it in both success and failure.
			fyunbinddateButton.setEnabled(false);
			vercode = msgtextname.getText().toString();
			// Only an empty string is rejected here; spaces or a code of the wrong length still go
			// to the server.
			if (vercode.equals("")) {
				FYToast.show(getActivity(), "验证码不能为空");
				fyunbinddateButton.setEnabled(true);
			} else {
				MessageCheckCode mcheck = new MessageCheckCode(getActivity());
				mcheck.execute();
			}
		}
	}

	private void initView(View view) {
		getmodiyPwdverifycode = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "getmodiyPwdverifycode"));

		accountphone = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "accountphone"));

		fyunbinddateButton = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "fyunbinddateButton"));

		msgtextname = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "msgtextname"));

		String mobileString = "";
		String moblenext = moblie;
		// Masking keeps the first three characters and everything from index 7, so "13812345678"
		// becomes "138****5678". An empty number leaves the label empty, and a non-empty number
		// shorter than seven characters throws here.
		if (moblenext.length() != 0) {// 判断传过来的字符是否为空
			mobileString = moblenext.substring(0, 3) + "****"
					+ moblenext.substring(7, moblenext.length());
		}
		nicknameRightBtn = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "nicknameRightBtn"));

		nicknameRightBtn.setOnClickListener(this);
		// The left title layout has no field; it is looked up only to attach the back handler.
		FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "usertitleLeftBtn_layout")).setOnClickListener(this);
		accountphone.setText(mobileString);
		getmodiyPwdverifycode.setOnClickListener(this);
		fyunbinddateButton.setOnClickListener(this);

	}

	/**
	 * Replaces the content of userfragmentlayout with the given fragment, using slide-in and
	 * slide-out animations.
	 */
	public void switchFragmentString(Fragment fragment) {
		// The earlier steps leave the back stack first, so Back does not bring one of them back.
		getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.setCustomAnimations(
				FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_in"),
				FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_out"),
				FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_in"),
				FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_out"));
		ft.replace(FYReSourceUtil.getId(getActivity(), "userfragmentlayout"),
				fragment);
		// commitAllowingStateLoss lets the switch go through even if the reply arrives after the
		// activity saved its state; the change is then not part of that saved state.
		ft.commitAllowingStateLoss();
	}

	/**
	 * Requests the SMS code for the current number. Success starts the countdown, and failure
	 * restores the resend button.
	 */
	class MessageLoginVerReq extends FYBaseReq {

		public MessageLoginVerReq(Context mcontext) {
			super(mcontext);

		}

		@Override
		protected Map doInBackground(Void... params) {
			return super.doInBackground(params);
		}

		@Override
		protected String getAction() {
			return "api/common/send_text_vcode";
		}

		@Override
		protected String getParameterStr() {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("type", "rebind_mobile");
			param.put("mobile", moblie);
			param.put("app_id",
					FYConfig.getInstance(getActivity()).getAppId());
			param.put("channel_id",
					FYConfig.getInstance(getActivity()).getChannelId());
			param.put("sub_channel_id",
					FYConfig.getInstance(getActivity()).getSub_channel_id());
			param.put("device_id",
					FYConfig.getInstance(getActivity()).getDeviceId());
			param.put("os", "android");
			param.put("platform",
					FYConfig.getInstance(getActivity()).getPlatform());
			// The sign covers the whole param map together with the app key, so any new request
			// field must be put into param before generateSign runs.
			String sign = FYPlatformUtils.generateSign(param, FYConfig
					.getInstance(getActivity()).getAppKey());

			// Only mobile, type and sign are appended here; the other entries of param are not
			// added to the string in this method.
			String parameterstr = super.getParameterStr() + "&mobile="
					+ moblie + "&type=rebind_mobile" + "&sign=" + sign;
			return parameterstr;
		}

		@Override
		protected void success(Map result) {
			super.success(result);
			Log.e("FYSDK", result.toString());

			// The reply may arrive after the fragment has left its activity; in that case no
			// countdown is started.
			if (getActivity() != null) {

				// Gives 59000 ms in total with a tick every 1000 ms.
				messageTimer = new FYMessageTimer(
						Integer.parseInt("59") * 1000, 1000);
				messageTimer.start();
			}

		}

		@Override
		protected void failure(Map result) {
			super.failure(result);
			JSONObject data = new JSONObject(result);
			FYToast.show(getActivity(),
					data.optString("message", "网络不给力"));
			if (getActivity() != null) {

				Resources res = getActivity().getResources();
				getmodiyPwdverifycode.setTextColor(res.getColor(FYReSourceUtil
						.getColorId(getActivity(), "fyWhiteColor")));
				getmodiyPwdverifycode.setEnabled(true);
				getmodiyPwdverifycode.setText("获取验证码");
				// A failed send stops any countdown still running from an earlier send, so the old
				// timer's ticks do not lock the button again.
				if (messageTimer != null) {
					messageTimer.cancel();
				}

				getmodiyPwdverifycode.setBackgroundResource(FYReSourceUtil
						.getDrawableId(getActivity(), "fyverbutton"));

			}

		}
	}

	/**
	 * Checks the typed code with the server for this number and user. On success it hands the code
	 * and a token to MessageCheckPhone.
	 */
	class MessageCheckCode extends FYBaseReq {

		public MessageCheckCode(Context mcontext) {
			super(mcontext);

		}

		@Override
		protected Map doInBackground(Void... params) {
			return super.doInBackground(params);
		}

		@Override
		protected String getAction() {
			return "api/common/verify_text_vcode";
		}

		@Override
		protected String getParameterStr() {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("type", "rebind_mobile");
			param.put("mobile", moblie);
			param.put("uid", FYUserData.getInstence().getUid());
			param.put("app_id",
					FYConfig.getInstance(getActivity()).getAppId());
			param.put("channel_id",
					FYConfig.getInstance(getActivity()).getChannelId());
			param.put("sub_channel_id",
					FYConfig.getInstance(getActivity()).getSub_channel_id());
			param.put("device_id",
					FYConfig.getInstance(getActivity()).getDeviceId());
			// Sends the vercode value that onClick read from the input just before execute.
			param.put("text_vcode", vercode);
			param.put("os", "android");
			param.put("platform",
					FYConfig.getInstance(getActivity()).getPlatform());
			String sign = FYPlatformUtils.generateSign(param, FYConfig
					.getInstance(getActivity()).getAppKey());

			String parameterstr = super.getParameterStr()
					+ "&mobile="
					+ moblie
					+ "&type=rebind_mobile"
					+ "&sign="
					+ sign
					+ "&text_vcode="
					+ vercode
					+ "&uid="
					+ FYUserData.getInstence().getUid();

			return parameterstr;
		}

		@Override
		protected void success(Map result) {
			super.success(result);
			// The confirm button is re-enabled here, while the bind request started below is still
			// running.
			fyunbinddateButton.setEnabled(true);
			// The token from data.verified_token_id shows that the code passed. The token and the
			// code travel to the bind request in a small JSONObject.
			String token = new JSONObject(result).optJSONObject("data")
					.optString("verified_token_id");
			JSONObject data = new JSONObject();
			try {
				data.put("text_vcode", vercode);
				data.put("verified_token_id", token);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			MessageCheckPhone meckphone = new MessageCheckPhone(getActivity(),
					data);
			meckphone.execute();

		}

		@Override
		protected void failure(Map result) {
			super.failure(result);
			fyunbinddateButton.setEnabled(true);
			JSONObject data = new JSONObject(result);
			FYToast.show(getActivity(),
					data.optString("message", "网络不给力"));
		}
	}

	/**
	 * 确认绑定
	 */
	class MessageCheckPhone extends FYBaseReq {
		/**
		 * Code and verified token taken from the reply to MessageCheckCode.
		 */
		private JSONObject data;

		public MessageCheckPhone(Context mcontext, JSONObject data) {
			super(mcontext);
			this.data = data;
		}

		@Override
		protected Map doInBackground(Void... params) {
			return super.doInBackground(params);
		}

		@Override
		protected String getAction() {
			return "user/mobile/bind";
		}

		@Override
		protected String getParameterStr() {
			// The session token is URL-encoded once, and that same encoded value is both signed
			// and appended.
			String token = FYPlatformUtils.urlEncoding(FYUserData
					.getInstence().getToken());
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("mobile", moblie);
			param.put("text_vcode_type", "rebind_mobile");
			param.put("text_vcode", data.optString("text_vcode"));
			param.put("verified_token_id",
					data.optString("verified_token_id"));
			param.put("app_id",
					FYConfig.getInstance(getActivity()).getAppId());
			param.put("channel_id",
					FYConfig.getInstance(getActivity()).getChannelId());
			param.put("sub_channel_id",
					FYConfig.getInstance(getActivity()).getSub_channel_id());
			param.put("device_id",
					FYConfig.getInstance(getActivity()).getDeviceId());
			param.put("platform",
					FYConfig.getInstance(getActivity()).getPlatform());
			param.put("os", "android");
			param.put("token", token);
			String sign = FYPlatformUtils.generateSign(param, FYConfig
					.getInstance(getActivity()).getAppKey());
			String parameterstr = super.getParameterStr()
					+ "&mobile="
					+ moblie
					+ "&text_vcode_type=rebind_mobile"
					+ "&sign="
					+ sign
					+ "&text_vcode="
					+ data.optString("text_vcode")
					+ "&verified_token_id="
					+ data.optString("verified_token_id")
					+ "&token="
					+ token;
			return parameterstr;
		}

		@Override
		protected void success(Map result) {
			super.success(result);
			fyunbinddateButton.setEnabled(true);
			// isAdded guards the switch, because switchFragmentString needs the fragment manager
			// and activity, and the fragment may already be detached when the reply arrives.
			if (isAdded()) {
				switchFragmentString(new FYUserCenter());
			}
		}

		@Override
		protected void failure(Map result) {
			super.failure(result);

			FYLogUtils.d(result.toString());
			fyunbinddateButton.setEnabled(true);
			JSONObject data = new JSONObject(result);
			FYToast.show(getActivity(),
					data.optString("message", "网络不给力"));
		}
	}

	/**
	 * 倒数计时
	 */
	class FYMessageTimer extends CountDownTimer {

		private Activity activity;

		public FYMessageTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Ends the lock by setting red text, the normal background and the enabled state. The
		 * label comes from the account_testgetcode string resource.
		 */
		@Override
		public void onFinish() {
			if (isAdded()) {
				Resources res = msgtextname.getContext().getResources();
				getmodiyPwdverifycode.setTextColor(res
						.getColor(FYReSourceUtil.getColorId(
								getmodiyPwdverifycode.getContext(),
								"fyRedColor")));
				getmodiyPwdverifycode.setEnabled(true);
				getmodiyPwdverifycode.setBackgroundResource(FYReSourceUtil
						.getDrawableId(getmodiyPwdverifycode.getContext(),
								"fyverbutton"));
				getmodiyPwdverifycode.setText(FYReSourceUtil.getStringId(
						getmodiyPwdverifycode.getContext(),
						"account_testgetcode"));

			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick applies the disabled state and gray style again, so the button stays
			// locked for the whole countdown even if something else enabled it.
			if (isAdded()) {
				Resources res = msgtextname.getContext().getResources();
				getmodiyPwdverifycode.setEnabled(false);
				getmodiyPwdverifycode.setTextColor(res
						.getColor(FYReSourceUtil.getColorId(
								getmodiyPwdverifycode.getContext(),
								"fyWhiteColor")));

				getmodiyPwdverifycode.setBackgroundResource(FYReSourceUtil
						.getDrawableId(getmodiyPwdverifycode.getContext(),
								"fy_graybutton_ver"));
				// Integer division shows whole seconds, so 58400 ms left displays 重新发送(58).
				getmodiyPwdverifycode.setText("重新发送("
						+ millisUntilFinished / 1000 + ")");
			}
		}

	}
}
