/*
 * Runs the last step of binding a new mobile number to the current user's account. It requests an
 * SMS code for the number given to the constructor, checks the code the user types, and then binds
 * the number. Opening the view sends the first code at once. MessageLoginVerReq starts
 * FYMessageTimer when it succeeds, MessageCheckCode turns the entered code into a
 * verified_token_id, and MessageCheckPhone sends both to the bind action. The number, the typed
 * code and the timer live in fields shared with the inner requests, so vercode must be read from
 * the input before MessageCheckCode builds its parameters.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class FYUserSureNewBindPhoneView extends FYUserBaseCenter implements
		View.OnClickListener {
	
	private Button getmodiyPwdverifycode;
	private String getVercode = "";
	private View view;
	/**
	 * Number being bound. It is shown in accountphone and sent as mobile in all three requests,
	 * and nothing changes it after construction.
	 */
	private String moblie;
	private TextView accountphone;
	private EditText msgtextname;
	private Button fyunbinddateButton;
	/**
	 * Code typed by the user. It is captured on the confirm click and read later by
	 * MessageCheckCode.getParameterStr, so it must be set before that request runs.
	 */
	private String vercode;
	private LinearLayout usertitleLeftBtn_layout;
	/**
	 * Countdown for the resend button. A new one is created on each successful send, and a failed
	 * send cancels it.
	 */
	private FYMessageTimer messageTimer;

	public FYUserSureNewBindPhoneView(String moblie) {
		this.moblie = moblie;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(
				FYReSourceUtil.getLayoutId(getActivity(), "starbindnewphone"),
				container, false);
		// Views are bound before the request runs, because the request's success and failure
		// callbacks touch getmodiyPwdverifycode.
		initView(view);
		// The first code is requested as soon as the view is created, with no tap needed.
		MessageLoginVerReq messageLoginVerReq=new MessageLoginVerReq(
				getActivity());
		messageLoginVerReq.execute();
		return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == FYReSourceUtil.getId(getActivity(), "nicknameRightBtn")
				|| id == FYReSourceUtil.getId(getActivity(), "usertitleLeftBtn_layout")) {
			// Both the close button and the title's back area simply leave this step.
			getFragmentManager().popBackStack();
		} else if (id == FYReSourceUtil.getId(getActivity(), "getmodiyPwdverifycode")) {
			MessageLoginVerReq messageLoginVerReq=new MessageLoginVerReq(
					getActivity());
			messageLoginVerReq.execute();
		} else if (id == FYReSourceUtil.getId(getActivity(), "fyunbinddateButton")) {
			vercode = msgtextname.getText().toString();
			if (vercode.equals("")) {
				FYToast.show(getActivity(), "验证码不能为空");
			} else {
				// The button is disabled so repeated taps cannot start parallel checks. The check
				// and bind callbacks each enable it again.
				fyunbinddateButton.setEnabled(false);
				MessageCheckCode mcheck=new MessageCheckCode(getActivity());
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
		usertitleLeftBtn_layout=FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "usertitleLeftBtn_layout"));
		// The number is shown exactly as passed in, without masking.
		accountphone.setText(moblie);
		FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "nicknameRightBtn")).setOnClickListener(this);

		getmodiyPwdverifycode.setOnClickListener(this);
		fyunbinddateButton.setOnClickListener(this);
		usertitleLeftBtn_layout.setOnClickListener(this);
	}

	// 跳转页面
	public void switchFragmentString(Fragment fragment) {
		// The earlier steps leave the back stack first, so Back does not bring one of them back.
		getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// The push and exit use the left-push animations, and a later pop uses the right-push
		// pair, so forward and back slide in opposite directions.
		ft.setCustomAnimations(FYReSourceUtil.getAnimId(getActivity(),"fy_push_left_in"), FYReSourceUtil.getAnimId(getActivity(),"fy_push_left_out"), 
				FYReSourceUtil.getAnimId(getActivity(),"fy_push_right_in"), FYReSourceUtil.getAnimId(getActivity(),"fy_push_right_out"));
		ft.replace(FYReSourceUtil.getId(getActivity(), "userfragmentlayout"), fragment);
		// This runs from a network callback that can arrive after the activity has saved its
		// state. Allowing state loss avoids the exception a plain commit would throw then, but the
		// transaction is lost if the activity is restored.
		ft.commitAllowingStateLoss();
	}
	
	// 定时变色
	class FYMessageTimer extends CountDownTimer {
		private Activity activity;

		public FYMessageTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Ticks keep arriving after the fragment is removed, so isAdded guards the view and
			// resource calls.
			if (FYUserSureNewBindPhoneView.this.isAdded()) {
				Resources res = msgtextname.getContext().getResources();
				getmodiyPwdverifycode.setTextColor(res
						.getColor(FYReSourceUtil.getColorId(getmodiyPwdverifycode.getContext(),
								"fyWhiteColor")));
				// On finish the normal background and label come back, and the button is enabled
				// for another send.
				getmodiyPwdverifycode.setEnabled(true);
				getmodiyPwdverifycode
				.setBackgroundResource(FYReSourceUtil.getDrawableId(getmodiyPwdverifycode.getContext(), "fyverbutton"));
				getmodiyPwdverifycode
						.setText(FYReSourceUtil.getStringId(
								getmodiyPwdverifycode.getContext(),
								"account_testgetcode"));

			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (FYUserSureNewBindPhoneView.this.isAdded()) {
				Resources res = msgtextname.getContext().getResources();
				// The button stays disabled for the whole countdown, so a new send is only
				// possible after onFinish or after a failed send.
				getmodiyPwdverifycode.setEnabled(false);
				getmodiyPwdverifycode.setTextColor(res
						.getColor(FYReSourceUtil.getColorId(getmodiyPwdverifycode.getContext(),
								"fyWhiteColor")));
				getmodiyPwdverifycode
				.setBackgroundResource(FYReSourceUtil.getDrawableId(getmodiyPwdverifycode.getContext(), "fy_graybutton_ver"));
				// Integer division floors the remaining time; for example, a tick at 58400 ms puts
				// 58 in the label.
				getmodiyPwdverifycode.setText("重新发送(" + millisUntilFinished
						/ 1000 + ")");

			}
		}

	}

	// 发送验证码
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
			// This map is used only to compute the sign: generateSign combines its entries with
			// the app key.
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("type", "bind_mobile");
			param.put("mobile", moblie);
			param.put("app_id", FYConfig.getInstance(getActivity()).getAppId());
			param.put("channel_id", FYConfig.getInstance(getActivity())
					.getChannelId());
			param.put("sub_channel_id", FYConfig.getInstance(getActivity())
					.getSub_channel_id());
			param.put("device_id",
					FYConfig.getInstance(getActivity()).getDeviceId());
			param.put("os", "android");
			param.put("platform",
					FYConfig.getInstance(getActivity()).getPlatform());

			String sign = FYPlatformUtils.generateSign(param, FYConfig
					.getInstance(getActivity()).getAppKey());

			// Only mobile, type and sign are appended here; the rest of the query comes from
			// FYBaseReq.getParameterStr.
			String parameterstr = super.getParameterStr() + "&mobile=" + moblie
					+ "&type=bind_mobile" + "&sign=" + sign;

			return parameterstr;
		}

		@Override
		protected void success(Map result) {
			super.success(result);
			if (getActivity() != null) {
					// 59 * 1000 gives a 59000 ms countdown with a tick every 1000 ms.
					messageTimer = new FYMessageTimer(Integer.parseInt("59") * 1000,
							1000);
					messageTimer.start();
	
			}
		}

		@Override
		protected void failure(Map result) {
			super.failure(result);
			// Wrapping the result map as JSON lets optString fall back to a default text when
			// there is no message entry.
			JSONObject data = new JSONObject(result);
			FYToast.show(getActivity(), data.optString("message","网络不给力"));
			if (getActivity() != null) {
				Resources res = getActivity().getResources();
				getmodiyPwdverifycode.setTextColor(res
						.getColor(FYReSourceUtil.getColorId(getActivity(),
								"fyWhiteColor")));
				getmodiyPwdverifycode.setEnabled(true);
				getmodiyPwdverifycode.setText("获取验证码");
				// Stops any countdown still running from an earlier send before the button is
				// reset.
				if (messageTimer != null) {
					messageTimer.cancel();
				}
				getmodiyPwdverifycode
				.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyverbutton"));
			}

		}
	}
	
	//验证码校验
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
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("type", "bind_mobile");
			param.put("mobile", moblie);
			// Unlike the send step, the check also carries the uid from the FYUserData singleton.
			param.put("uid", FYUserData.getInstence().getUid());
			param.put("app_id", FYConfig.getInstance(getActivity()).getAppId());
			param.put("channel_id", FYConfig.getInstance(getActivity())
					.getChannelId());
			param.put("sub_channel_id", FYConfig.getInstance(getActivity())
					.getSub_channel_id());
			param.put("device_id",
					FYConfig.getInstance(getActivity()).getDeviceId());
			param.put("text_vcode", vercode);
			param.put("os", "android");
			param.put("platform",
					FYConfig.getInstance(getActivity()).getPlatform());

			String sign = FYPlatformUtils.generateSign(param, FYConfig
					.getInstance(getActivity()).getAppKey());

			// The code and uid travel both in the signed map and in the query string.
			String parameterstr = super.getParameterStr() + "&mobile=" + moblie
					+ "&type=bind_mobile" + "&sign=" + sign+ "&text_vcode="
							+ vercode+ "&uid="
							+ FYUserData.getInstence().getUid();

			return parameterstr;
		}

		@Override
		protected void success(Map result) {
			super.success(result);
			// The button is enabled again here, before the bind request that follows finishes.
			fyunbinddateButton.setEnabled(true);
			JSONObject obj = new JSONObject(result);
			JSONObject data = obj.optJSONObject("data");
			// The verified_token_id inside the data object is what the bind step sends along with
			// the code to show this check passed.
			String token = data.optString("verified_token_id");// 返回的字符串
			JSONObject params = new JSONObject();
			try {
				params.put("text_vcode", vercode);
				params.put("verified_token_id", token);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Binding starts only from this success callback, so it always follows a passed check.
			MessageCheckPhone meckphone=new MessageCheckPhone(getActivity(),params);
			meckphone.execute();
		}

		@Override
		protected void failure(Map result) {
			super.failure(result);
			fyunbinddateButton.setEnabled(true);
			JSONObject data = new JSONObject(result);
				FYToast.show(getActivity(), data.optString("message","网络不给力"));
		
		}
	}

	class MessageCheckPhone extends FYBaseReq {
		/**
		 * Holds text_vcode and verified_token_id as built by MessageCheckCode.success.
		 */
		private JSONObject data;

		public MessageCheckPhone(Context context, JSONObject data) {
			super(context);
			this.data = data;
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

			return "user/mobile/bind";
		}

		@Override
		protected String getParameterStr() {

			String token = FYUserData.getInstence().getToken();
			// The token is URL-encoded before signing, so the sign covers the same encoded form
			// that is appended to the query.
			token = FYPlatformUtils.urlEncoding(token);

			HashMap<String, String> param = new HashMap<String, String>();
			param.put("mobile", moblie);
			param.put("text_vcode_type","bind_mobile");
			// optString yields an empty string if the key is absent.
			param.put("text_vcode", data.optString("text_vcode"));
			param.put("verified_token_id", data.optString("verified_token_id"));
			param.put("app_id", FYConfig.getInstance(getActivity()).getAppId());
			param.put("channel_id",
					FYConfig.getInstance(getActivity()).getChannelId());
			param.put("sub_channel_id",
					FYConfig.getInstance(getActivity()).getSub_channel_id());
			param.put("device_id",
					FYConfig.getInstance(getActivity()).getDeviceId());
			param.put("os", "android");
			param.put("platform",
					FYConfig.getInstance(getActivity()).getPlatform());
			param.put("token", token);

			String sign = FYPlatformUtils.generateSign(param, FYConfig
					.getInstance(getActivity()).getAppKey());
			
			String parameterstr = super.getParameterStr() + "&mobile=" + moblie
					+ "&text_vcode_type=" + "bind_mobile" + "&sign=" + sign
					+ "&text_vcode=" + data.optString("text_vcode")
					+ "&verified_token_id="
					+ data.optString("verified_token_id") + "&token=" + token;

			return parameterstr;

		}

		@Override
		protected void success(Map result) {
			super.success(result);
			fyunbinddateButton.setEnabled(true);
			// Skips navigation once the fragment is no longer attached to its activity.
			if (FYUserSureNewBindPhoneView.this.isAdded()) {
				// Clears the earlier steps and shows FYUserCenter in their place.
				switchFragmentString(new FYUserCenter());
			}
		}

		@Override
		protected void failure(Map result) {
			super.failure(result);
			// The raw result is logged before the message is shown.
			FYLogUtils.d(result.toString());
			fyunbinddateButton.setEnabled(true);
			JSONObject data = new JSONObject(result);
		
				FYToast.show(getActivity(), data.optString("message","网络不给力"));
	

		}

	}

}
