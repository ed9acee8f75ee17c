/*
 * Shows the user's current mobile number in masked form and leads into changing it. The update
 * button opens FYUnbindPhone through switchFragment, while the close button or the title's back
 * area pops this screen. The class also defines a countdown timer and a request for
 * user/send_verify. On success that request starts a 119-second countdown. On failure it either
 * restarts the countdown from a number of seconds the server sends, or shows the server's
 * description.
 */
package com.brivania.platform.page;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivania.platform.control.FYBaseReq;
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYReSourceUtil;
import com.brivania.platform.help.FYUserCenterInfo;
import com.brivania.platform.help.FyGetViewUtils;
import com.brivania.platform.model.FYUserData;
import com.brivania.platform.view.widget.FYClearEditText;
import com.brivania.platform.view.widget.FYToast;

import java.util.Map;

public class FYUserUpdatePhone extends FYUserBaseCenter implements View.OnClickListener {
	private View view;
	private String vercode="111";
	private TextView phonetextname;
	private Button getupPwdvercode;
	private Button account_yzphone, nicknameRightBtn, fyupdateButton;
	private FYClearEditText upphonevercode;
	private String moble;
	private ModifyPhone modify;
	private CharSequence TITLES="正在努力加载中..";
	/**
	 * Because this is static, every instance sends the same operator value.
	 */
	private static String Operator="confirm";
	private LinearLayout usertitleLeftBtn_layout;
	private Button uhRightBtn;
	private LinearLayout uhtitleLeftBtn_layout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "starupdatephone"), container, false);
		initview(view);
		return view;
	}

	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id==FYReSourceUtil.getId(getActivity(), "nicknameRightBtn")||id==FYReSourceUtil.getId(getActivity(), "usertitleLeftBtn_layout")){
			getFragmentManager().popBackStack();
		}else if(id == FYReSourceUtil.getId(getActivity(), "fyupdateButton")) {
			// Moves on to FYUnbindPhone, the next screen in changing the number.
			switchFragment(new FYUnbindPhone());
		}
		
	}

	// 初始化
	public void initview(View view) {
		phonetextname = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "phonetextname"));
		nicknameRightBtn = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "nicknameRightBtn"));
		fyupdateButton = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "fyupdateButton"));
		usertitleLeftBtn_layout = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "usertitleLeftBtn_layout"));
		
		nicknameRightBtn.setOnClickListener(this);
		fyupdateButton.setOnClickListener(this);
		usertitleLeftBtn_layout.setOnClickListener(this);
		
		String mobleString = "";
		String moblenext = FYUserCenterInfo.getInstance().getMobile();
		// Masking keeps the first three characters and everything from the eighth on, so
		// 12345678901 becomes 123****8901. It needs at least seven characters, and an empty number
		// shows an empty label.
		if (moblenext.length() != 0) {
			mobleString = moblenext.substring(0, 3)
					+ "****"
					+ moblenext.substring(7, moblenext.length());
		}
		phonetextname.setText(mobleString);
	}

	// 验倒计时
	class ModifyPhone extends CountDownTimer {
		public ModifyPhone(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getActivity();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getActivity();
		}
	}
	
	class modifyPhoneWithResponse extends FYBaseReq {
		private String code;
		
		public modifyPhoneWithResponse(Context context, String code) {
			// The code is passed to FYBaseReq and also kept in the field that is sent as username.
			super(context, code);
			this.code = code;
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
			return "user/send_verify";
		}

		@Override
		protected String getParameterStr() {
			// Operator and username are appended to the base query together with the URL-encoded
			// session token.
			String urlParam = super.getParameterStr() + "&operator="
					+ Operator+ "&username=" + code + "&token=" + FYPlatformUtils.urlEncoding(FYUserData.getInstence().getToken());
			return urlParam;
		}

		@Override
		protected void success(Map result) {
			super.success(result);
			// 119000 ms counts down just under two minutes with one-second ticks.
			modify = new ModifyPhone(119000L, 1000);
			modify.start();
		}

		@Override
		protected void failure(Map result) {
			super.failure(result);
			if (FYUserUpdatePhone.this.isAdded()) {
				upphonevercode.setEnabled(true);
				// The code is parsed from its string form, so any value whose toString is a whole
				// number works here.
				Integer code = Integer.valueOf(result.get("code").toString());
				Log.d("FYPlatform", "---code----"+code+"----");
				// Code 2 means desc holds the remaining wait in seconds; for example, 30 gives a
				// 30000 ms countdown. The cast requires desc to be an Integer.
				if (code == 2) {
					Integer time = (Integer) result.get("desc");
					modify = new ModifyPhone(time.intValue() * 1000, 1000);
					modify.start();
				} 
				else {
					FYToast.show(getActivity(), (String) result.get("desc")+"");
				}
			}
		}
	}
}
