/*
 * Collects a name and an ID number, sends them to the user/identity/auth endpoint through the
 * inner realnameReq, and closes the host activity once verification succeeds. onCreateView
 * inflates the layout, and initView points every button and clickable area at onClick, which
 * routes by resource ids looked up by name. Before the request runs, the confirm click copies the
 * trimmed inputs and the URL-encoded token into fields, which realnameReq then reads while
 * building its parameters. When the toolbar config's force flag is "1", the back and outside areas
 * stop closing the page and "next time" shows FYRealnameDialog instead.
 */
package com.brivania.platform.page;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivania.platform.config.FYConfig;
import com.brivania.platform.control.FYBaseReq;
import com.brivania.platform.control.FYListenerHolder;
import com.brivania.platform.control.FYToolBarConfigHolder;
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYReSourceUtil;
import com.brivania.platform.help.FyGetViewUtils;
import com.brivania.platform.model.FYPayInfo;
import com.brivania.platform.model.FYUserData;
import com.brivania.platform.model.FYUserInfo;
import com.brivania.platform.view.widget.FYClearEditText;
import com.brivania.platform.view.widget.FYLoginLoadingDialog;
import com.brivania.platform.view.widget.FYToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 实名制页面
 */
public class FYRealNameView extends Fragment implements View.OnClickListener {
	/**
	 * realname_input holds the person's name and realnametext holds the ID number, as onClick
	 * reads them.
	 */
	private FYClearEditText realname_input, realnametext;  //input

	private Button nexttime, shimingfz;  //本人点击确认实名制


	private TextView realnameinfomationview,fangchenmiyanzhen;   //实名提示信息

	/**
	 * Filled by the confirm click just before realnameReq.execute and read back in
	 * getParameterStr, so they must be set before the request is built.
	 */
	private String identity, name, token;

	private View fyForeViews;
	private ImageView fyRealnameClose,fyRealNameBack; // 关闭按钮
	private View fyRealNameBackViews;
	private CharSequence TITLES = "正在努力加载中..";
	private FYLoginLoadingDialog fyLoading;
	private FYUserInfo userInfo;
	FYPayInfo payinfo = null;

	private FYRealnameDialog realdialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public FYRealNameView() {

	}

	public FYRealNameView(FYPayInfo payinfo) {
		this.payinfo = payinfo;
	}

	private JSONObject jsonObject;
	public FYRealNameView(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(),
				"fyprealname"), container, false);
		// An alpha of 240 out of 255 leaves the page background slightly see-through.
		view.getBackground().setAlpha(240);
		initView(view);
		userInfo =   new FYUserInfo();
		
		//设置物理键监听，屏蔽返回键
		view.requestFocus();
		// Making the root view focusable in touch mode lets it receive hardware key events, so the
		// listener below actually sees the back key.
		view.setFocusableInTouchMode(true);
		view.setFocusable(true);
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the back key's ACTION_DOWN is consumed, so back never pops this page; every
				// other key returns false and is handled normally.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						return true;
					}
				}
				return false;
			}
		});
		return view;
	}

	// 初始化各种页面ID
	private void initView(View view) {
		fyRealnameClose = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "fyRealnameClose"));
		fyRealNameBackViews = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "fyRealNameBackViews"));
		fyForeViews = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "fyForeViews"));
		fyRealNameBack = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyRealNameBack"));

		nexttime = FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(),"nexttime"));
		shimingfz = FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(),"shimingfz"));

		//text
		realname_input =FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(),"realname_input"));
		realnametext =FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(),"realnametext"));

		//add listener
		nexttime.setOnClickListener(this);
		shimingfz.setOnClickListener(this);
		fyRealnameClose.setOnClickListener(this);
		fyRealNameBackViews.setOnClickListener(this);
		fyForeViews.setOnClickListener(this);
		fyRealNameBack.setOnClickListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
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
	public void onClick(View v) {
		int id = v.getId();
		// Each clicked view's id is compared against ids resolved by name through FYReSourceUtil
		// at click time, so the names here must match the layout's ids.
		if (id == FYReSourceUtil.getId(getActivity(),"fyRealNameBack")
				|| id == FYReSourceUtil.getId(getActivity(),"fyRealNameBackViews")
				|| id == FYReSourceUtil.getId(getActivity(),"fyForeViews")) {
			// The back arrow and the two surrounding areas finish the activity only when the force
			// flag is anything other than "1"; in forced mode these taps do nothing.
			if(!FYToolBarConfigHolder.getInstance().getForce_identityauth().equals("1")){  //强制实名制
				getActivity().finish();
			}
		} else if (id == FYReSourceUtil.getId(getActivity(),"nexttime")) {   //下次验证 
			Log.e("FYSDK",FYToolBarConfigHolder.getInstance().getForce_identityauth()+"");
			if(FYToolBarConfigHolder.getInstance().getForce_identityauth().equals("1")){  //强制实名制
				// Posting the Runnable shows the dialog after this click handler returns. A fresh
				// FYRealnameDialog is created on every tap, so its isAdded check is false at that
				// moment.
				new Handler().post(new Runnable(){

					@Override
					public void run() {
					    realdialog = new FYRealnameDialog();
						if(!realdialog.isAdded()){
							realdialog.show(getFragmentManager(), "");
						}
					}
					
				});
			}else{
				getActivity().finish();
			}
		} else if (id == FYReSourceUtil.getId(getActivity(),"shimingfz")) {  //实名制认证
			name = realname_input.getText().toString().trim();
			identity = realnametext.getText().toString().trim();
			// The checks run after trim, so input made only of spaces counts as empty. Only one
			// toast appears per click, and the name is checked first.
			if (name.equals("")) {
				FYToast.show(getActivity(), "姓名不能为空");
			} else if (identity.equals("")) {
				FYToast.show(getActivity(), "身份证号码不能为空");
			}else{
				// The button stays disabled until success or failure turns it back on, which
				// blocks a second submission while the request is in flight.
				shimingfz.setEnabled(false);
				
				token = FYPlatformUtils.urlEncoding(FYUserData.getInstence()
						.getToken());
			 realnameReq rlnreq = new realnameReq(getActivity());  //实名制
			 rlnreq.execute();
			}
		} else if (id == FYReSourceUtil.getId(getActivity(),"fyRealnameClose")) {
			getActivity().finish();
		}
	}

	// switch Fragment
	public void switchFragment(Fragment fragment) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);// 设置显示动画
		// 设置Fragment切换的动画。
		ft.setCustomAnimations(
				FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_in"),
				FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_out"),
				FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_in"),
				FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_out"));
		ft.replace(FYReSourceUtil.getId(getActivity(), "fragmentlayout"),
				fragment);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}



	/**
	 * Supplies the action path and signed parameters for FYBaseReq, and overrides success and
	 * failure to update the button, the real-name flags and the host activity from the result map.
	 */
	class realnameReq extends FYBaseReq {

		@Override
		protected Map doInBackground(Void... params) {
			return super.doInBackground(params);
		}
		@Override
		protected void onPostExecute(Map result) {
			super.onPostExecute(result);
		}

		public realnameReq(Context context) {
			super(context);
		}

		@Override
		protected String getAction() {
			return "user/identity/auth";
		}
		
			@Override
			protected String getParameterStr() {
				// The sign covers this whole map, signed with the app key. The string below
				// appends only name, identity_no, token and sign to the base string from
				// super.getParameterStr.
				HashMap<String, String> params = new HashMap<>();
				params.put("name", name);
				params.put("identity_no", identity);
				params.put("app_id", FYConfig.getInstance(getActivity()).getAppId());
				params.put("channel_id", FYConfig.getInstance(getActivity()).getChannelId());
				params.put("sub_channel_id", FYConfig.getInstance(getActivity()).getSub_channel_id());
				params.put("device_id", FYConfig.getInstance(getActivity()).getDeviceId());
				params.put("os", "android");
				params.put("platform", FYConfig.getInstance(getActivity()).getPlatform());
				params.put("token", token);
				String sign = FYPlatformUtils.generateSign(params, FYConfig.getInstance(getActivity()).getAppKey());
				
				String parameterStr = super.getParameterStr() + "&name=" + name + "&identity_no=" + identity + "&token=" + token + "&sign=" + sign;
				
				return parameterStr;
			}

		@Override
		protected void success(Map result) {
			super.success(result);
			shimingfz.setEnabled(true);
			// The isAdded check skips all UI work if the fragment was detached while the request
			// ran, when getActivity would no longer give a usable activity.
			if (isAdded()) {
			// In forced mode, the current session from FYUserData is rebuilt into an FYUserInfo
			// and reported to the registered listener through loginSuccess. The flag is also
			// stored in FYConfig. The non-forced branch only updates FYUserData before finishing.
			if(FYToolBarConfigHolder.getInstance().getForce_identityauth().equals("1")){  //强制实名制
				
				FYUserInfo userInfo = new FYUserInfo();
				userInfo.setUid(FYUserData.getInstence().getUid());
				userInfo.setUuid(FYUserData.getInstence().getUuid());
				userInfo.setAccount(FYUserData.getInstence().getAccount());
				userInfo.setUsername(FYUserData.getInstence().getUsername());
				userInfo.setSessionid(FYUserData.getInstence().getSessionid());
				userInfo.setNickname(FYUserData.getInstence().getNickname());
				userInfo.setIsvistor(FYUserData.getInstence().getIsvisitor());
				// The verification has just succeeded, so the listener gets the flag as "1".
				userInfo.setRealname("1");
				
				FYListenerHolder.getInstence().getListener().loginSuccess(userInfo);
				shimingfz.setEnabled(true);
				shimingfz.setText("确认");
				// 实名认证成功	
				FYUserData.getInstence().setIsRealName("1");
				// Only the forced branch writes the real-name state into FYConfig; both branches
				// set it in FYUserData.
				FYConfig.getInstance(getActivity()).setIsRealName(true);
				
				shimingfz.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(),"fyloginbutton"));
				FYToast.show(getActivity(), "实名制认证成功");
				getActivity().finish();
			}else{  //不是强制实名制
				shimingfz.setEnabled(true);
				
				shimingfz.setText("确认");
				// 实名认证成功
				FYUserData.getInstence().setIsRealName("1");
				shimingfz.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(),"fyloginbutton"));
				FYToast.show(getActivity(), "实名制认证成功");
				getActivity().finish();
			} 
			}
		}

		@Override
		protected void failure(Map result) {
			super.failure(result);
			if (isAdded()) {
				if (getActivity() != null) {
					shimingfz.setEnabled(true);
					shimingfz.setText("确认");
					// 实名验证失败
					shimingfz.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(),"fyloginbutton"));
					// The server's "desc" entry is cast to String and shown unchanged as the toast
					// text, and the button is restored so the user can retry.
					String desc = (String) result.get("desc");
					FYToast.show(getActivity(), desc);
				}
			}
		}

	}

}
