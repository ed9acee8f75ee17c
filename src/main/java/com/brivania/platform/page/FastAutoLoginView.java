/*
 * Shows a spinning progress image while it logs the last user read from the auto-login store back
 * in with that user's saved token, and falls back to a welcome view when the login cannot start or
 * fails. onCreateView inflates the layout and calls initview. initview loads the stored users and
 * lets initAutoLogin pick one into the shared user field, then starts the FYUserTokenLogin
 * request. The request's success and failure hooks run on this fragment: they report through
 * loginSuceess or loginFailure and set backButtonEnableFlag again, which onCreateView cleared.
 * Pressing back at any point reports a login cancel to the registered listener.
 */
package com.brivania.platform.page;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivania.platform.config.FYConfig;
import com.brivania.platform.control.FYBaseReq;
import com.brivania.platform.control.FYListenerHolder;
import com.brivania.platform.help.FYJsonUtil;
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYReSourceUtil;
import com.brivania.platform.help.FYUserDataStorage;
import com.brivania.platform.help.FyGetViewUtils;
import com.brivania.platform.view.widget.RotateImageView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FastAutoLoginView extends FYBaseAutoLoginView {
	private View view;
	private RotateImageView progroass;
	private TextView autologinaccoutname;
	/**
	 * Set by initAutoLogin to the entry under the last key iterated; it stays null when the store
	 * yields no entries.
	 */
	private JSONObject user = null;
	/**
	 * Username of the chosen entry. getParameterStr reads this outer field, not the request's own
	 * username, when it appends the username.
	 */
	private String userName;
	private Long timeString = 1296000L;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "fyautologinview"), container, false);
		// An alpha of 240 out of 255 leaves the background about 94% opaque.
		view.getBackground().setAlpha(240);
		initview(view);
		// Cleared while the token login runs; both success and failure in FYUserTokenLogin set it
		// back to true.
		backButtonEnableFlag = false;
		
		// The view takes focus so that its key listener receives key events such as back.
		view.requestFocus();
		view.setFocusableInTouchMode(true);
		view.setFocusable(true);
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				// Only the key-down of back is consumed, so its key-up and every other key pass
				// through unhandled. Back reports a cancel even while backButtonEnableFlag is
				// false, and this handler does not stop the running request.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
					// With no listener registered, back is still consumed but nothing is reported.
					if(FYListenerHolder.getInstence().getListener()!=null){
						FYListenerHolder.getInstence().getListener().loginCancel();
					}
					handled = true;
				}
				return handled;
			}
		});

		return view;
	}
	private void initview(View view) {
		String userStr = FYUserDataStorage.loadAutoLoginUsers(getActivity());
		// Runs before the views are looked up, so user is already set when the null check below
		// runs.
		initAutoLogin(getActivity(), userStr);

		autologinaccoutname = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "autologinaccoutname"));
		progroass = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "progroass"));

		// Spins the progress image from 360 down to 0 degrees as a busy indicator while the
		// request runs.
		rotateImageViewByAnnimation(progroass, -360, 0);
		// A store that yields no user object falls back to the welcome view.
		if (user == null) {
			switchFragment(new FYWelcomeView());
			return;
		}
		try {
			// The value is discarded. getString throws when "time" is absent, so an entry without
			// it never starts the token login and falls back to the welcome view.
			user.getString("time");
			autologinaccoutname.setText(user.getString("username"));
			// getString throws for a missing token or username, which sends the flow to the catch
			// branch. userName is only reached after username has already passed getString.
			String token = user.getString("token");
			userName = user.optString("username");
			FYUserTokenLogin fyTokenLogin = new FYUserTokenLogin(getActivity(), token, userName);
			// execute starts the request asynchronously, so initview returns before the login
			// completes and the result comes back later through success or failure.
			fyTokenLogin.execute();
		} catch (JSONException e) {
			e.printStackTrace();
			switchFragment(new FYWelcomeView());
		}

	}
	/**
	 * Parses the stored JSON, whose keys are user ids and whose values are user objects, and keeps
	 * the object under the last key iterated, overwriting earlier ones. A null context leaves user
	 * unchanged. If a value is not a JSON object, the exception is logged and user keeps whatever
	 * an earlier iteration set.
	 */
	public void initAutoLogin(Context context, String userStr) {
		if(context!=null){
		JSONObject userJsonobject = FYJsonUtil.stringToJson(userStr);
		try {
			for (Iterator<String> iterator = userJsonobject.keys(); iterator.hasNext();) {
				String userId = iterator.next();
				user = userJsonobject.getJSONObject(userId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		}
	}
	@Override
	public void switchFragment(Fragment fragment) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.setCustomAnimations(FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_in"),
				FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_out"),
				FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_in"),
				FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_out")
		);
		// Puts the new fragment into the container with id starslayout. The four animations passed
		// above are, in order, enter, exit, pop-enter and pop-exit.
		ft.replace(FYReSourceUtil.getId(getActivity(), "starslayout"), fragment);
		// commitAllowingStateLoss lets the switch go through when it is called from a request
		// callback after the activity has saved its state, where commit would throw
		// IllegalStateException.
		ft.commitAllowingStateLoss();
	}
	/**
	 * Both angles are negated before use, so passing -360 and 0 rotates from 360 to 0 degrees
	 * about the view's centre.
	 */
	private void rotateImageViewByAnnimation(ImageView imageView, float currentAzimuth, float azimuth) {

		Log.i("FYSDK", "will set rotation from " + currentAzimuth + " to " + azimuth);

		// 前两个参数控制角度从多少到多少，后四个参数指定以自身中心为旋转中心
		RotateAnimation an = new RotateAnimation(-currentAzimuth, -azimuth, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		an.setDuration(1000);
		// Twenty-nine repeats plus the first run make 30 turns of 1000 ms each, so the spinner
		// stops after 30 seconds whether or not the request has finished.
		an.setRepeatCount(29);
		an.setFillAfter(true);// 设置为true，动画转化结束后被应用
		imageView.startAnimation(an);
	}

	/**
	 * Token login request for the chosen user. Its success and failure overrides are where the
	 * result comes back to this fragment.
	 */
	class FYUserTokenLogin extends FYBaseReq {
		private String token = "";
		private String username = "";
		private Context context;

		public FYUserTokenLogin(Context context, String token, String username) {
			super(context, token);
			this.context = context;
			this.token = token;
			this.username = username;
		}

		@Override
		protected Map doInBackground(Void... args) {
			return super.doInBackground(args);
		}

		@Override
		protected void onPostExecute(Map result) {
			super.onPostExecute(result);
		}

		@Override
		protected String getAction() {
			// Endpoint path for the fast token login.
			return "user/login/fast";
		}

		@Override
		protected String getParameterStr() {
			// This map is used only to compute the signature; the string that is sent is built
			// separately below.
			HashMap<String, String> param = new HashMap<String, String>();

			param.put("username", FYPlatformUtils.urlEncoding(username));
			param.put("app_id", FYConfig.getInstance(getActivity()).getAppId());
			param.put("channel_id", FYConfig.getInstance(getActivity()).getChannelId());
			param.put("sub_channel_id", FYConfig.getInstance(getActivity()).getSub_channel_id());
			param.put("device_id", FYConfig.getInstance(getActivity()).getDeviceId());
			param.put("os", "android");
			param.put("platform", FYConfig.getInstance(getActivity()).getPlatform());
			param.put("token", FYPlatformUtils.urlEncoding(this.token));
			param.put("from_channel", "1");

			// The signature covers every field in the map, including the app, channel and device
			// fields from FYConfig, and is keyed with the app key.
			String sign = FYPlatformUtils.generateSign(param, FYConfig.getInstance(getActivity()).getAppKey());
			// Only token, username, sign and from_channel are appended to the superclass
			// parameters; token and username are URL-encoded, while sign and the fixed
			// from_channel are not.
			String parameterStr = super.getParameterStr() + "&token=" + FYPlatformUtils.urlEncoding(this.token) + "&username=" + FYPlatformUtils.urlEncoding(userName) + "&sign=" + sign + "&from_channel="
					+ "1";

			return parameterStr;
		}

		@Override
		protected void success(Map result) {
			super.success(result);
			// isAdded skips the work when the fragment was detached while the request ran, since
			// getActivity and getFragmentManager are not usable then.
			if(isAdded()){
				loginSuceess(result);
				backButtonEnableFlag = true;
			}
				
		}

		@Override
		protected void failure(Map result) {
			super.failure(result);
			if(isAdded()){
				loginFailure(result);
				// Both branches fall back to the welcome view, whether or not any saved users
				// exist.
				String usersStr = FYUserDataStorage.loadAllUsers(getActivity());
				if (usersStr == null || usersStr.equals("")) {
					switchFragment(new FYWelcomeView());
				} else {
					switchFragment(new FYWelcomeView());
				}
				backButtonEnableFlag = true;
			}
		}

	}

}
