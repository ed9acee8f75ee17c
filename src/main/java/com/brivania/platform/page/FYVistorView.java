/*
 * Guest-login entry screen: the back key reports a cancelled login, the register button switches
 * to `FYRegisterView`, and the guest row opens a confirmation dialog. Confirming loads the saved
 * guest accounts; with none it asks the server for a new guest account (`visitor/play`). Otherwise
 * `initAutoLogin` stores the last saved account in the shared `user` field, and the dialog signs
 * in with its token (`user/login/fast`), or falls back to a new guest account when there is no
 * token. Successful requests go to `loginSuceess`, while a failed token login reports the failure
 * and switches to `FYWelcomeView`.
 */
package com.brivania.platform.page;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brivania.platform.config.FYConfig;
import com.brivania.platform.control.FYBaseReq;
import com.brivania.platform.control.FYListenerHolder;
import com.brivania.platform.help.FYJsonUtil;
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYReSourceUtil;
import com.brivania.platform.help.FYStringPicture;
import com.brivania.platform.help.FYUserDataStorage;
import com.brivania.platform.help.FyGetViewUtils;
import com.brivania.platform.view.widget.FYLoginLoadingDialog;
import com.brivania.platform.view.widget.FYToast;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FYVistorView extends FYBaseView implements View.OnClickListener {
	private ImageView fyYKBack;
	private Button fyAccountRegisterButton;
	private String userString = "";
	/**
	 * Written by `initAutoLogin` and read by the dialog's confirm handler; it keeps its old value
	 * when the stored string has no keys.
	 */
	private JSONObject user = null;
	private HashMap<String, String> result;
	private HashMap<String, String> data;
	private FYAlterDialog alterDialog;
	private RelativeLayout jixuyouke;
	private CharSequence TITLES = "正在努力加载中..";
	private FYLoginLoadingDialog fyLoadingDialog;
	private LinearLayout fyvistorregister;
	private View fyYKBackViews;

	public FYVistorView(String userString) {
		this.userString = userString;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				FYReSourceUtil.getLayoutId(getActivity(), "fyvistor"),// 加载Layout的xml布局
				container, false);
		view.getBackground().setAlpha(240);
		initview(view);
		// The view must hold focus in touch mode for the key listener below to receive the back
		// key.
		view.requestFocus();
		view.setFocusableInTouchMode(true);
		view.setFocusable(true);
		view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down event is handled, so one press calls `loginCancel` once;
                // returning true consumes it so the host does not also act on back.
                if (event.getAction() == KeyEvent.ACTION_DOWN&& keyCode == KeyEvent.KEYCODE_BACK) {
                	//监听返回按钮，取消登录
                	FYListenerHolder.getInstence().getListener().loginCancel();
                	return true;
                }
                return false;
            }
		});
		return view;
	}

	/*
	 * 解析本地保存的游客账号，取最后一个账号
	 */
	public void initAutoLogin(Context context, String userStr) {
		if (context != null) {
			JSONObject userjsonobject = FYJsonUtil.stringToJson(userStr);
			try {
				Iterator<String> it_userId = userjsonobject.keys();
				while (it_userId.hasNext()) {
					String userId = it_userId.next();
					user = userjsonobject.getJSONObject(userId);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void initview(View view) {
		fyLoadingDialog = new FYLoginLoadingDialog(getActivity(), TITLES);
		fyYKBack = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "fyYKBack"));
		fyAccountRegisterButton = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "fyAccountRegisterButton"));
		fyvistorregister = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "fyvistorregister"));
		fyYKBackViews = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "fyYKBackViews"));
		fyYKBack.setOnClickListener(this);
		fyYKBackViews.setOnClickListener(this);
		fyAccountRegisterButton.setOnClickListener(this);
		fyvistorregister.setOnClickListener(this);
		new FYFastReq(getActivity());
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
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == FYReSourceUtil.getId(getActivity(), "fyYKBack")|| id == FYReSourceUtil.getId(getActivity(), "fyYKBackViews")) {
			getActivity().getFragmentManager().popBackStack();
		} else if (id == FYReSourceUtil.getId(getActivity(), "fyAccountRegisterButton")) {
			switchFragment(new FYRegisterView());
		} else if(id==FYReSourceUtil.getId(getActivity(), "fyvistorregister")){
			alterDialog = new FYAlterDialog();
			// The tag "qq" names the dialog in the fragment manager.
			if(getActivity()!=null && !alterDialog.isAdded()){
				alterDialog.show(getFragmentManager(),"qq");
			}
		}
	}

	class FYFastReq extends FYBaseReq {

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
			return "visitor/play";// 游客url
		}

		@Override
		protected String getParameterStr() {
			// As in the other requests, this map only feeds the signature, and the sent string
			// adds just `from_channel` and `sign` to the base parameters.
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("app_id", FYConfig.getInstance(getActivity()).getAppId());
			param.put("channel_id", FYConfig.getInstance(getActivity())
					.getChannelId());
			param.put("sub_channel_id", FYConfig.getInstance(getActivity())
					.getSub_channel_id());
			param.put("device_id", FYConfig.getInstance(getActivity())
					.getDeviceId());
			param.put("os", "android");
			param.put("platform", FYConfig.getInstance(getActivity())
					.getPlatform());
			param.put("from_channel", "1");
			String sign = FYPlatformUtils.generateSign(param,
					FYConfig.getInstance(getActivity()).getAppKey());
			String parameterStr = super.getParameterStr() + "&from_channel=1"
					+ "&sign=" + sign;
			return parameterStr;
		}

		@Override
		protected void success(Map results) {
			super.success(results);
			// Re-enables the guest row on both outcomes, so it can be tapped again.
			fyvistorregister.setEnabled(true);
			if (getActivity() != null) {
				loginSuceess(results);
			}
		}

		@Override
		protected void failure(Map result) {
			super.failure(result);
			if (getActivity() != null) {
				// Wrapping the result map lets `optString` fall back to "网络不给力" when the server
				// gave no `message`.
				JSONObject data = new JSONObject(result);
				FYToast.show(
						getActivity(),
						data.optString("message", "网络不给力"));
				// 恢复注册按钮
				fyvistorregister.setEnabled(true);
				loginFailure(result);
			}
		}

		public FYFastReq(Context context) {
			super(context);
		}
	}

	class FYAlterDialog extends DialogFragment implements View.OnClickListener {
		private View view;
		private Button deleteok, cancelok;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			view = inflater
					.inflate(
							FYReSourceUtil.getLayoutId(getActivity(),
									"alterdilog"), container, false);
			deleteok = FyGetViewUtils.findViewId(view,
					FYReSourceUtil.getId(getActivity(), "deleteok"));
			cancelok = FyGetViewUtils.findViewId(view,
					FYReSourceUtil.getId(getActivity(), "cancelok"));

			deleteok.setOnClickListener(this);
			cancelok.setOnClickListener(this);
			getDialog().setCanceledOnTouchOutside(false);
			getDialog().getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));

			return view;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == FYReSourceUtil.getId(getActivity(), "deleteok")) {
				String usersStr = FYUserDataStorage
						.loadvistorLoginUsers(getActivity());
				// Null or empty means no guest account was saved on this device, so a new one is
				// requested.
				if (usersStr == null || usersStr.equals("")) {
					FYFastReq fastReq = new FYFastReq(getActivity());
					fastReq.execute();
				} else {
					initAutoLogin(getActivity(), usersStr);
					try {
						// getString throws if token is missing, and user may still be null. Either
						// case requests a new visitor account instead, and the dialog is still
						// dismissed below.
						String token = user.getString("token");
						String username = user.optString("username");
						FYUserTokenLogin fyTokenLogin = new FYUserTokenLogin(
								getActivity(), token, username);
						fyTokenLogin.execute();
					} catch (Exception e) {
						new FYFastReq(getActivity()).execute();
					}
				}
				// Both requests run asynchronously, so the dialog closes at once on every confirm
				// path.
				dismiss();
			} else if (id == FYReSourceUtil.getId(getActivity(), "cancelok")) {
				dismiss();
			}
		}
	}

	/*
	 * token自动登录
	 */
	class FYUserTokenLogin extends FYBaseReq {
		private String token;
		private String username;
		private Context context;

		@Override
		protected Map doInBackground(Void... params) {
			return super.doInBackground(params);
		}

		public FYUserTokenLogin(Context context, String token, String username) {
			// The token goes both to the base request and to this object's field, where
			// `getParameterStr` reads it.
			super(context, token);
			this.context = context;
			this.token = token;
			this.username = username;
		}

		@Override
		protected void onPostExecute(Map result) {
			super.onPostExecute(result);
		}

		@Override
		protected String getAction() {
			return "user/login/fast";// fastlogin登录
		}

		@Override
		protected String getParameterStr() {
			HashMap<String, String> param = new HashMap<String, String>();
			// Username and token are URL-encoded identically in the signed map and the sent string
			// so the two agree.
			param.put("username", FYPlatformUtils.urlEncoding(username));
			param.put("app_id", FYConfig.getInstance(getActivity()).getAppId());
			param.put("channel_id", FYConfig.getInstance(getActivity())
					.getChannelId());
			param.put("sub_channel_id", FYConfig.getInstance(getActivity())
					.getSub_channel_id());
			param.put("device_id", FYConfig.getInstance(getActivity())
					.getDeviceId());
			param.put("os", "android");
			param.put("platform", FYConfig.getInstance(getActivity())
					.getPlatform());
			param.put("from_channel", "1");
			param.put("token", FYPlatformUtils.urlEncoding(token));
			String sign = FYPlatformUtils.generateSign(param,
					FYConfig.getInstance(getActivity()).getAppKey());
			String parameterStr = super.getParameterStr() + "&token="
					+ FYPlatformUtils.urlEncoding(token) + "&username="
					+ FYPlatformUtils.urlEncoding(username) + "&sign=" + sign + "&from_channel=1";
			return parameterStr;
		}

		@Override
		protected void success(Map result) {
			super.success(result);
			// `isAdded` skips the UI work when the fragment was detached while the request ran.
			if (isAdded()) {
				loginSuceess(result);
				// The back-button flag is set only after the result has been handled.
				backButtonEnableFlag = true;
			}
		}

		@Override
		protected void failure(Map result) {
			super.failure(result);
			if (isAdded()) {
				loginFailure(result);
				String usersStr = FYUserDataStorage
						.loadAllUsers(getActivity());
				// Both branches lead to the welcome screen, whether or not any account is stored.
				if (usersStr == null || usersStr.equals("")) {
					switchFragment(new FYWelcomeView());
				} else {
					switchFragment(new FYWelcomeView());
				}
				backButtonEnableFlag = true;
			}
		}
	}

	/**
	 * Saves an image for two strings off the main thread; `execute` needs at least two arguments,
	 * or `params[1]` throws, and the result is false when the fragment has no activity.
	 */
	class FYStringPictureTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			if (getActivity() != null) {
				flag = FYStringPicture.getInstance().saveScan(getActivity(),
						params[0], params[1]);
			}
			return flag;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the main thread after the save, re-enabling the guest row and toasting
			// whether the recovery code was saved.
			fyvistorregister.setEnabled(true);
			if (result) {
				FYToast.show(getActivity(), "恢复码保存成功");
			} else {
				FYToast.show(getActivity(), "恢复码保存失败");
			}
		}
	}
}
