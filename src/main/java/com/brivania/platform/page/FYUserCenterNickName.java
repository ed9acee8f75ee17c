/*
 * Lets the user edit a nickname and submits it to the "user/nickname/store" action through the
 * inner FYBaseReq subclass. initview prefills the edit field with the stored nickname and routes
 * three controls to onClick, where the update button sends a request only when the typed text
 * differs from the stored nickname. The typed text is kept in the nickname field, which
 * getParameterStr reads later, so it has to be set before execute is called. The update button
 * stays disabled while the request runs and is re-enabled in both success and failure; success
 * closes the page, failure shows the returned message.
 */
package com.brivania.platform.page;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brivania.platform.config.FYConfig;
import com.brivania.platform.control.FYBaseReq;
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYReSourceUtil;
import com.brivania.platform.help.FYUserCenterInfo;
import com.brivania.platform.help.FyGetViewUtils;
import com.brivania.platform.model.FYUserData;
import com.brivania.platform.view.widget.FYClearEditText;
import com.brivania.platform.view.widget.FYLoginLoadingDialog;
import com.brivania.platform.view.widget.FYToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FYUserCenterNickName extends FYUserBaseCenter implements View.OnClickListener{
	
	private View view;
	private LinearLayout usertitleLeftBtn_layout;
	private Button nicknameRightBtn;
	private FYClearEditText nicktextname;
	private Button fyupdateButton;
	private LinearLayout updatenicknametitleLeftBtn_layout;
	private String token;
	private FYLoginLoadingDialog fyLoadingDialog;
	private CharSequence TITLES = "正在努力加载中..";
	private String nickname;

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		view = inflater.inflate(
		        FYReSourceUtil.getLayoutId(getActivity(), "starupnickname"),
		        container, false);
		initview(view); 
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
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
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	public void initview(View view){
		 usertitleLeftBtn_layout = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "usertitleLeftBtn_layout"));
		 nicknameRightBtn=FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "nicknameRightBtn"));
		 nicktextname=FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "nicktextname"));
		 fyupdateButton=FyGetViewUtils.findViewId(view, 		        FYReSourceUtil.getId(getActivity(), "fyupdateButton"));
		 // Prefilling means an untouched submit is caught by the equality check in onClick instead
		 // of reaching the server.
		 nicktextname.setText(FYUserCenterInfo.getInstance().getNickname());
		 nicknameRightBtn.setOnClickListener(this);
		 fyupdateButton.setOnClickListener(this);
		 usertitleLeftBtn_layout.setOnClickListener(this);
		
	}
	public void onClick(View v) {
		 int id = v.getId();
		if (id==FYReSourceUtil.getId(getActivity(), "fyupdateButton")) {
			nickname = nicktextname.getText().toString();
			// The comparison is exact, so a trailing space counts as a change, and a null stored
			// nickname never equals the text, so the request is sent in that case.
			if (nickname.equals(FYUserCenterInfo.getInstance().getNickname())) {
				FYToast.show(getActivity(), "昵称和上次相同");
			}else {
				// Disabling blocks a second request while one is pending; success and failure
				// below both turn the button back on.
				fyupdateButton.setEnabled(false);
				usecenterReq  uReq = new usecenterReq(getActivity());
				uReq.execute();
			}
		}else if (id==FYReSourceUtil.getId(getActivity(), "nicknameRightBtn")||
				id==FYReSourceUtil.getId(getActivity(), "usertitleLeftBtn_layout")) {
			getFragmentManager().popBackStack();
		}
	}
	/**
	 * Reads the outer fragment's nickname field and update button, so each instance belongs to the
	 * fragment that created it and is executed once per submit.
	 */
	class usecenterReq extends FYBaseReq {

		public usecenterReq(Context context) {
			super(context);
		}

		@Override
		protected String getAction() {
			return "user/nickname/store";
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Map result) {
			super.onPostExecute(result);
		}

		/**
		 * The sign is computed over this map, in which nickname and token are already URL-encoded;
		 * only nickname, token and sign are appended to the base parameter string in this method,
		 * the other signed keys are not appended here.
		 */
		@Override
		protected String getParameterStr() {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("nickname", FYPlatformUtils.urlEncoding(nickname));
			param.put("app_id", FYConfig.getInstance(getActivity()).getAppId());
			param.put("channel_id", FYConfig.getInstance(getActivity()).getChannelId());
			param.put("sub_channel_id", FYConfig.getInstance(getActivity()).getSub_channel_id());
			param.put("device_id", FYConfig.getInstance(getActivity()).getDeviceId());
			param.put("os", "android");
			param.put("platform", FYConfig.getInstance(getActivity()).getPlatform());
			param.put("token",FYPlatformUtils.urlEncoding(FYUserData.getInstence().getToken()));
			String sign = FYPlatformUtils.generateSign(param,
					FYConfig.getInstance(getActivity()).getAppKey());

			return super.getParameterStr() + "&nickname=" + FYPlatformUtils.urlEncoding(nickname) + "&token="
					+ FYPlatformUtils.urlEncoding(FYPlatformUtils.urlEncoding(FYUserData.getInstence().getToken()))
					+ "&sign=" + sign;
		}

		@Override
		protected void success(Map result) {
			// Re-enabled before the added check so the button recovers even if the page was left
			// while the request ran.
			fyupdateButton.setEnabled(true);
			super.success(result);
			// getFragmentManager returns null once the fragment is detached, so the pop only
			// happens while it is still added.
			if (isAdded()) {
				getFragmentManager().popBackStack();
			}
		}

		@Override
		protected void failure(Map result) {
			super.failure(result);	
			fyupdateButton.setEnabled(true);
			// The result map is wrapped as JSON so optString can fall back to a default text when
			// the response carries no "message" entry.
			JSONObject data = new JSONObject(result);

			FYToast.show(getActivity(), data.optString("message", "网络不给力"));
		}

	}
}
