/*
 * Fragment for rebinding a phone number to the account identified by the token passed to its
 * constructor. It defines two requests, and both send the token URL-encoded. The first, to
 * user/send_verify, starts a 119-second countdown on success. The second, to user/modify_mobile,
 * stores the returned user data and moves to FYUserCenter. The title's left and right buttons pop
 * the back stack, and switchFragment swaps the userfragmentlayout container with slide animations.
 */
package com.brivania.platform.page;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brivania.platform.control.FYBaseReq;
import com.brivania.platform.help.FYLogUtils;
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYReSourceUtil;
import com.brivania.platform.help.FYUserDataStorage;
import com.brivania.platform.view.widget.FYClearEditText;
import com.brivania.platform.view.widget.FYToast;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请先绑定手机号
 *
 */
public class FYReBindPage extends FYUserBaseCenter implements  View.OnClickListener {
	private Button rbRightBtn;
	private LinearLayout rbtitleLeftBtn_layout;
	private FYClearEditText rbphonetext, rbphonevercode;
	private Button account_rbphone;
    private Button rbPwdvercode;
	private View view;
	private ModifyPhone modifyPhone;
	/**
	 * operator is sent as the send_verify operator value, while userphone and verify fill the
	 * query of both requests.
	 */
	private String operator = "rebind", vercode = "";
	private String VerCodeString = "获取验证码";
	private String userphone, verify;
	private CharSequence TITLES = "正在努力加载中..";
	private String token;

	/**
	 * The token is kept for both requests, which append it URL-encoded.
	 */
	public FYReBindPage(String token) {
		this.token = token;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(
				FYReSourceUtil.getLayoutId(getActivity(), "fyrebindphone"),
				container, false);
		initView(view);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Both title buttons close the page by popping the back stack.
		if (id == FYReSourceUtil.getId(getActivity(), "rbtitleLeftBtn_layout")
                || id ==  FYReSourceUtil.getId(getActivity(), "rbRightBtn")) {
            getFragmentManager().popBackStack();
        }
		else if (id == FYReSourceUtil.getId(getActivity(),
				"rbPwdvercode")) {
			} 
		
		else if (id == FYReSourceUtil.getId(getActivity(),
				"account_rbphone")) {
		}
	}

	/**
	 * 修改手机号
	 *
	 */
	class ModiyPhoneReponse extends FYBaseReq{

		protected Map doInBackground(Void... params) {
			return super.doInBackground(params);
		}

		protected void onPostExecute(Map result) {
			super.onPostExecute(result);
		}

		protected String getAction() {
			return "user/modify_mobile";
		}

		protected String getParameterStr() {
			StringBuilder build = new StringBuilder(super.getParameterStr());
			// Unlike the token, mobile and verify are appended exactly as they are, without URL
			// encoding.
			build.append("&mobile=").append(userphone).append("&verify=")
					.append(verify).append("&token=")
					.append(FYPlatformUtils.urlEncoding(token));
			return build.toString();
		}

		protected void success(Map result) {
			super.success(result);
			// The response's data entry is turned into JSON and stored under its uuid; a missing
			// uuid throws JSONException, which is only printed, and the success toast still shows.
			Map map = (Map) result.get("data");
			JSONObject jsonObject = new JSONObject(map);
			try {
				FYUserDataStorage.updateUsers(getActivity(), jsonObject,
						jsonObject.getString("uuid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			FYToast.show(getActivity(), "修改成功");
			// isAdded guards the switch because the callback can arrive after the fragment has
			// left its activity.
			if (isAdded()) {
				switchFragment(new FYUserCenter());
			}
		}

		protected void failure(Map result) {
			super.failure(result);
			// Only while attached: shows the server's desc text, then restores the confirm button
			// to enabled with white text and the fyloginbutton background.
			if (isAdded()) {
				String desc = (String) result.get("desc");
				FYToast.show(getActivity(), desc);
				Resources res = getActivity().getResources();
                account_rbphone.setEnabled(true);
                account_rbphone.setTextColor(res.getColor(FYReSourceUtil.getColorId(
                        getActivity(), "fyWhiteColor")));
                account_rbphone.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(),"fyloginbutton"));
			}
		}

		public ModiyPhoneReponse(Context context, String code) {
			super(context, code);
		}
		
	}

	/**
	 * 用户发送验证码接口
	 * 
	 * 
	 */
	class RebindVerCode extends FYBaseReq {

		protected Map doInBackground(Void... params) {
			return super.doInBackground(params);
		}

		protected void onPostExecute(Map result) {
			super.onPostExecute(result);
		}

		protected String getAction() {
			return "user/send_verify";
		}

		protected String getParameterStr() {
			StringBuilder build = new StringBuilder(super.getParameterStr());
			build.append("&operator=").append(operator).append("&username=")
					.append(userphone).append("&token=")
					.append(FYPlatformUtils.urlEncoding(token));
			return build.toString();
		}

		protected void success(Map result) {
			super.success(result);
			FYLogUtils.d("suceess");
            // Counts down 119000 ms in 1000 ms steps, so onTick fires about once a second for just
            // under two minutes.
            modifyPhone = new ModifyPhone(119000, 1000);
			modifyPhone.start();
		}

		protected void failure(Map result) {
			super.failure(result);
		}

		public RebindVerCode(Context context, String code) {
			super(context, code);
		}
	}

	/**
	 * 验证码倒计时
	 *
	 * 
	 */
	class ModifyPhone extends CountDownTimer {
		public ModifyPhone(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
		}
	}

	public void initView(View view) {
	}
	
	

	@Override
	public void switchFragment(Fragment fragment) {
		// The four animations are the enter and exit for the forward move and then the two used on
		// pop. The transaction is not added to the back stack, so Back does not return to this
		// page. commit runs the transaction asynchronously.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.setCustomAnimations(FYReSourceUtil.getAnimId(getActivity(),
                "fy_push_left_in"), FYReSourceUtil.getAnimId(getActivity(),
                "fy_push_left_out"), FYReSourceUtil.getAnimId(getActivity(),
                "fy_push_right_in"), FYReSourceUtil.getAnimId(getActivity(),
                "fy_push_right_out"));
		ft.replace(FYReSourceUtil.getId(getActivity(), "userfragmentlayout"),
				fragment);
		ft.commit();
	}

}
