/*
 * Shows and changes the current account's WeChat, QQ and Weibo bindings as toggles. Creating the
 * view starts a user/me request whose result is stored in the shared FYUserCenterInfo singleton
 * and repaints the toggles through initview. A toggle tap either starts an external bind or unbind
 * flow or shows a confirmation dialog. Those flows report back through action strings on the
 * FYweixinControl and FYQqControl singletons, which onResume reads and rewrites with an "OK"
 * suffix so each result is applied once. The inner dialog classes reach into the fragment's
 * toggles and token field directly.
 */
package com.brivania.platform.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivania.platform.activity.FYQQBindEntryActivity;
import com.brivania.platform.activity.FYUnbinQQEntryActivity;
import com.brivania.platform.activity.FYWeiboBindActivity;
import com.brivania.platform.config.FYConfig;
import com.brivania.platform.control.FYNativePageActivityManage;
import com.brivania.platform.control.FYQqControl;
import com.brivania.platform.control.FYToolBarConfigHolder;
import com.brivania.platform.control.FYweixinControl;
import com.brivania.platform.help.FYJsonUtil;
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYReSourceUtil;
import com.brivania.platform.help.FYUrlConnection;
import com.brivania.platform.help.FYUserCenterInfo;
import com.brivania.platform.help.FyGetViewUtils;
import com.brivania.platform.model.FYUserData;
import com.brivania.platform.view.widget.FYToast;
import com.brivania.platform.view.widget.FYToastUtil;
import com.zcw.togglebutton.ToggleButton;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 账号管理-第三方登录绑定
 */
public class FYUserBindThridLogin extends FYUserBaseCenter   implements View.OnClickListener{
	private RelativeLayout account_personal_bthird_veriycode_layout, account_personal_btwx_information_layout;// 微信layout
	private ToggleButton wxbutton;
	private ToggleButton qqbutton;
	private ToggleButton sinabutton;
	private Button bthirdRightBtn;
	private LinearLayout bthirdLeftBtn_layout;
	private FyUnBindQQDialog fyUnBindQQDialog;
    private String token;
	/**
	 * Inflated root, kept so the request's success callback can run initview on it again after the
	 * fetch.
	 */
	private View view;
	
	
	private String unbind_qq="qq";
	private CharSequence TITLES = "正在努力加载中..";

	public FYUserBindThridLogin() {
	}

	@Override
	public void onResume() {
		super.onResume();
		wxbutton.setEnabled(true);
		qqbutton.setEnabled(true);
		if (FYweixinControl.getInstance().getAction().equals("BindSuccess") && isAdded()) {
			wxbutton.toggleOn();
			FYweixinControl.getInstance().setAction("BindSuccessOK");
		}
		if (FYweixinControl.getInstance().getAction().equals("UnBindSuccess")&&isAdded()) {
			wxbutton.toggleOff();
			FYweixinControl.getInstance().setAction("UnBindSuccessOK");
		}
		if (FYQqControl.getInstance().getQqaction().equals("qqBindSuccess")&&isAdded()) {
			qqbutton.toggleOn();
            FYQqControl.getInstance().setQqaction("qqBindSuccessOK");
		}
		// Weibo's bind reports through the same QQ action string: bound, or bound to another account.
		if (FYQqControl.getInstance().getQqaction().equals("weiboBindSuccess")&&isAdded()) {
			sinabutton.toggleOn();
			FYQqControl.getInstance().setQqaction("weiboBindSuccessOK");
		}
		// The action is marked consumed before the dialog is shown, so the next resume does not
		// stack a second copy of it.
		if (FYQqControl.getInstance().getQqaction().equals("qqonBind")&&isAdded()) {
			FYQqControl.getInstance().setQqaction("qqonBindOK");
			new FyBindweixinDialogs("", getActivity()).show(getFragmentManager(), "");
		}
		
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The user/me request starts before the view is inflated. onPostExecute runs after this
		// method returns, so initview first reads whatever bind flags were stored before this
		// request; success() stores the fetched flags and runs initview again.
		usecenterReq usReq = new usecenterReq(this.getActivity());
		usReq.execute();
		view = inflater.inflate(FYReSourceUtil.getLayoutId(this.getActivity(),"fybindthirdlogin"), container, false);
		account_personal_btwx_information_layout = FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(this.getActivity(),"account_personal_btwx_information_layout"));
		wxbutton = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(this.getActivity(),"wxbutton"));
		qqbutton = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(this.getActivity(),"qqbutton"));
		sinabutton = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(this.getActivity(),"sinabutton"));
		bthirdLeftBtn_layout = FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(this.getActivity(),"bthirdLeftBtn_layout"));
		account_personal_bthird_veriycode_layout = FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(this.getActivity(),"account_personal_bthird_veriycode_layout"));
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

	/**
	 * Runs at least twice: once from onCreateView with the previously stored flags, and again
	 * after the user/me fetch. Each run looks up the close button again and re-attaches the same
	 * click listener. A null view makes it do nothing.
	 */
	public void initview(View view) {
		if (null != view) {
			// For wechat_login "1", the WeChat row shows only when WeChat is installed. For "0" it
			// always shows. Any other value leaves the current visibility unchanged.
			if (FYToolBarConfigHolder.getInstance().getWechat_login().equals("1")) {
				if (FYweixinControl.getInstance().IsWXIntalled(getActivity())) {
				    account_personal_btwx_information_layout.setVisibility(View.VISIBLE);
					wxbutton.setVisibility(View.VISIBLE);
				} else if (!FYweixinControl.getInstance().IsWXIntalled(getActivity())){
				    account_personal_btwx_information_layout.setVisibility(View.GONE);
					wxbutton.setVisibility(View.GONE);
				}
			} else if (FYToolBarConfigHolder.getInstance().getWechat_login().equals("0")) {
			    account_personal_btwx_information_layout.setVisibility(View.VISIBLE);
				wxbutton.setVisibility(View.VISIBLE);
			}
			Log.e("FYSDK", FYToolBarConfigHolder.getInstance().getQq_login()+"$"+FYUserCenterInfo.getInstance().getQq_bind());
			// Both "1" and "0" make the shared row layout visible, which undoes the WeChat branch
			// hiding it when WeChat is not installed. Other values leave it as it was.
			if (FYToolBarConfigHolder.getInstance().getQq_login().equals("1")) {
			    account_personal_btwx_information_layout.setVisibility(View.VISIBLE);
				qqbutton.setVisibility(View.VISIBLE);
				
			} else if (FYToolBarConfigHolder.getInstance().getQq_login().equals("0")) {
				account_personal_btwx_information_layout.setVisibility(View.VISIBLE);
				qqbutton.setVisibility(View.VISIBLE);
			}
			bthirdRightBtn = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(this.getActivity(),"bthirdRightBtn"));
			// Integer.valueOf throws NumberFormatException if qq_bind is null or not numeric. A
			// numeric value other than 0 or 1 leaves the toggle as it was.
			if (Integer.valueOf(FYUserCenterInfo.getInstance().getQq_bind()) == 0) {
				qqbutton.toggleOff();
			} else if (Integer.valueOf(FYUserCenterInfo.getInstance().getQq_bind()) == 1) {
				qqbutton.toggleOn();
			}
			// Makes the WeChat toggle visible whatever the check above decided; only the row
			// layout keeps the visibility chosen there.
			wxbutton.setVisibility(View.VISIBLE);

			// Compared as strings, so only exactly "0" or "1" moves the toggle.
			if (FYUserCenterInfo.getInstance().getWechat_bind().equals("0")) {
				wxbutton.toggleOff();
			} else if (FYUserCenterInfo.getInstance().getWechat_bind().equals("1")) {
				wxbutton.toggleOn();
			}
			bthirdLeftBtn_layout.setOnClickListener(this);
			qqbutton.setOnClickListener(this);
			sinabutton.setOnClickListener(this);
			wxbutton.setOnClickListener(this);
			bthirdRightBtn.setOnClickListener(this);
			fyUnBindQQDialog = new FyUnBindQQDialog();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
        if(id==FYReSourceUtil.getId(this.getActivity(),"qqbutton")){
        	// Disabled here and re-enabled only in onResume, which guards against repeated taps
        	// while an external bind activity is open.
        	qqbutton.setEnabled(false);
        	token=FYUserData.getInstence().getToken();
        	if (FYUserCenterInfo.getInstance().getQq_bind().equals("0")) {
        		Intent intent=new Intent(getActivity(),FYQQBindEntryActivity.class);
        		getActivity().startActivity(intent); 
        	}else if (FYUserCenterInfo.getInstance().getQq_bind().equals("1")) { 
        		if (FYUserCenterInfo.getInstance().getWechat_bind().equals("0")) {
        			FyUnBindSinaDialog sinaDialog = new FyUnBindSinaDialog();
        			sinaDialog.show(this.getFragmentManager(), "");
        		} else {
        			qqbutton.toggleOff();
                    FyUnBindQQDialog diaUnBindQQDialog=new FyUnBindQQDialog();	
		    		diaUnBindQQDialog.show(this.getFragmentManager(), "");
        		}
        	}
        }else if(id==FYReSourceUtil.getId(this.getActivity(),"sinabutton")){
        	// Opens the Weibo bind activity without checking the current state; its result arrives
        	// in onResume as the "weiboBindSuccess" action.
        	getActivity().startActivity(new Intent(getActivity(),FYWeiboBindActivity.class));
        }else if(id==FYReSourceUtil.getId(this.getActivity(),"bthirdRightBtn")||id==FYReSourceUtil.getId(this.getActivity(),"bthirdLeftBtn_layout")){
        	getFragmentManager().popBackStack();
        }else if(v.getId()==FYReSourceUtil.getId(this.getActivity(),"wxbutton")){
        	// If WeChat is missing, the method returns after the toast with the toggle still
        	// disabled. The toggle comes back only when onResume runs again.
        	wxbutton.setEnabled(false);
        	if (FYUserCenterInfo.getInstance().getWechat_bind().equals("0")) {
        		if (!FYweixinControl.getInstance().IsWXIntalled(getActivity())) {
					FYToast.show(getActivity(), "请下载安装微信");
					return;
				}
			    FYweixinControl.getInstance().WXLogin(getActivity(), "bind");
			} else if (FYUserCenterInfo.getInstance().getWechat_bind().equals("1")){
				if (FYUserCenterInfo.getInstance().getQq_bind().equals("1")) {
					FyUnBindWeixinDialog fyUnBindWeixinDialog = new FyUnBindWeixinDialog();
					fyUnBindWeixinDialog.show(this.getFragmentManager(), "");
				} else {
					FyUnBindSinaDialog sinaDialog = new FyUnBindSinaDialog();
					sinaDialog.show(this.getFragmentManager(), "");
				}
			}
		}

	}
	
	
	@Override
	public void switchFragment(Fragment fragment) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.setCustomAnimations(FYReSourceUtil.getAnimId(this.getActivity(), "fy_push_left_in"),FYReSourceUtil.getAnimId(this.getActivity(), "fy_push_left_out"),FYReSourceUtil.getAnimId(this.getActivity(), "fy_push_right_in"),FYReSourceUtil.getAnimId(this.getActivity(), "fy_push_right_out"));
		ft.replace(FYReSourceUtil.getId(this.getActivity(), "userfragmentlayout"), fragment);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Dialog shown when the QQ flow reports the account is already bound elsewhere. It offers to
	 * finish the host and reopen the welcome page so the user can sign in again.
	 */
	class FyBindweixinDialogs extends DialogFragment implements View.OnClickListener {
		private TextView fyweixinloadBarTitle1;
		private Button fyweixinloadcancelok;
		private Button fyweixinloadok;
		private View view;
		private String amount;
		/**
		 * Host captured at construction. The delayed runnable uses it because this dialog is
		 * dismissed and the host finished by the time it runs.
		 */
		private Activity activity;

		@Override
		public void onDetach() {
			super.onDetach();
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
			// drop the stale child fragment manager so the dialog can be shown again
			try {
				Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
				childFragmentManager.setAccessible(true);
				childFragmentManager.set(this, null);
			} catch (NoSuchFieldException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}

		public FyBindweixinDialogs(String amount, Activity activity) {
			this.amount = amount;
			this.activity = activity;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(),"fyweixinload"), container, false);
			fyweixinloadBarTitle1 = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(),"fyweixinloadBarTitle1"));
			fyweixinloadok = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(),"fyweixinloadok"));
			fyweixinloadcancelok = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(),"fyweixinloadcancelok"));
			String info = "您的账号已被绑定是否跳转到登录界面，登录解绑,重新登录?";
			fyweixinloadBarTitle1.setText(info);
			fyweixinloadcancelok.setOnClickListener(this);
			fyweixinloadok.setOnClickListener(this);
			// requestWindowFeature has to run before the dialog's content is set; onCreateView
			// comes early enough in the DialogFragment lifecycle for that. The transparent
			// background lets the layout draw its own frame. Touches outside do not close it, but
			// the Back key still can.
			getDialog().setCanceledOnTouchOutside(false);
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			return view;
		}

		@Override
		@SuppressLint("NewApi")
		public void onClick(View v) {
			int id = v.getId();
			// Confirm dismisses the dialog, finishes the host activity, then after 500 ms asks the
			// page manager to open FYWelcomeView with a one-entry parameter map. Cancel only
			// dismisses.
			if (id == FYReSourceUtil.getId(getActivity(), "fyweixinloadok")) {
				final Map<String, String> param = new HashMap<String, String>();
				param.put("param", "param");
				dismiss();
				getActivity().finish();
				Handler handler = new Handler();
				// reopen the welcome page once the current activity has finished
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (activity != null) {
							FYNativePageActivityManage.getInstance().gotoFragment(activity, "FYWelcomeView", param);
						}
					}
				}, 500L);
			} else if (id == FYReSourceUtil.getId(getActivity(), "fyweixinloadcancelok")) {
				dismiss();
			}
		}
	}
	
	/**
	 * Confirmation for removing the WeChat binding. It is reached from onClick only when QQ is
	 * also bound.
	 */
	class FyUnBindWeixinDialog extends DialogFragment implements View.OnClickListener {
		private View view;
		private Button fythirdweixincancelok;
		private Button fythirdweixinok;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(),"weixindialog"), container, false);
		    fythirdweixincancelok=FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(),"fythirdweixincancelok"));
		    fythirdweixinok=FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(),"fythirdweixinok" ));
		    fythirdweixincancelok.setOnClickListener(this);
		    fythirdweixinok.setOnClickListener(this);
			getDialog().setCanceledOnTouchOutside(false);
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			return view;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Confirm starts the WeChat login in "unbind" mode; its outcome comes back through the
			// "UnBindSuccess" action in onResume. Cancel puts the toggle back on and re-enables
			// it, because no resume will follow.
			if (id == FYReSourceUtil.getId(getActivity(), "fythirdweixinok")) {
				token=FYUserData.getInstence().getToken();
				FYweixinControl.getInstance().WXLogin(getActivity(), "unbind");
				dismiss();
			}else if (id == FYReSourceUtil.getId(getActivity(), "fythirdweixincancelok")) {
				dismiss();
                wxbutton.toggleOn();
                wxbutton.setEnabled(true);
			}
		}

	}
	
	/**
	 * Confirmation for removing the QQ binding. It is reached from onClick only after the QQ
	 * toggle has already been switched off.
	 */
	class FyUnBindQQDialog extends DialogFragment implements View.OnClickListener {
		private View view;
		private Button fythirdlogincancelok;
		private Button fythirdloginok;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(),"thirdlogindialog"), container, false);
		    fythirdlogincancelok=FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(),"fythirdlogincancelok"));
		    fythirdloginok=FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(),"fythirdloginok" ));
		    fythirdlogincancelok.setOnClickListener(this);
		    fythirdloginok.setOnClickListener(this);
			getDialog().setCanceledOnTouchOutside(false);
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			return view;
		}

		@Override
		public void onClick(View v) {
			int id=v.getId();
			// Confirm hands over to the QQ unbind activity; cancel switches the toggle back on to
			// undo the toggleOff done before the dialog was shown.
			if (id == FYReSourceUtil.getId(getActivity(), "fythirdloginok")) {
				token=FYUserData.getInstence().getToken();
				Intent intent=new Intent(getActivity(),FYUnbinQQEntryActivity.class);
        		getActivity().startActivity(intent);
				dismiss();
			}else if (id == FYReSourceUtil.getId(getActivity(), "fythirdlogincancelok")) {
				dismiss();
                qqbutton.toggleOn();
			}
		}

	}
	
	/**
	 * Shown instead of an unbind confirmation when the tapped service is bound but the other of QQ
	 * and WeChat is not.
	 */
	class FyUnBindSinaDialog extends DialogFragment implements View.OnClickListener {

		private View view;
		private Button weiboUnbindlogincancel;
		private Button weiboUnbindloginok;

		public FyUnBindSinaDialog() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(),"weibo_dialog"), container, false);
			weiboUnbindlogincancel = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(),"weiboUnbindlogincancel"));
			weiboUnbindloginok = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(),"weiboUnbindloginok" ));
			weiboUnbindlogincancel.setOnClickListener(this);
			weiboUnbindloginok.setOnClickListener(this);
			getDialog().setCanceledOnTouchOutside(false);
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			return view;
		}

		@Override
		public void onClick(View v) {
			int id=v.getId();
			// Both buttons only close the dialog; neither changes any binding or toggle.
			if (id == FYReSourceUtil.getId(getActivity(), "weiboUnbindloginok")) {
				dismiss();
			} else if((id == FYReSourceUtil.getId(getActivity(), "weiboUnbindlogincancel"))) {
				dismiss();
			}
		}

	}
	
	/**
	 * Background GET of the user/me profile. The parsed JSON map is routed to success or failure
	 * on the main thread.
	 */
	class usecenterReq extends AsyncTask<Void, Void, Map> {
		private Context context;
		private FYToastUtil toastUtil;
		private String channelId = "";
		private String deviceId = "";
		private String appId= "";
		private String sub_channel_id;
		private String appversion="";

		/**
		 * Caches the channel, device, app and sub-channel ids from FYConfig at construction. These
		 * cached values form the first four query parameters.
		 */
		public usecenterReq(Context context) {
			this.context = context;
			channelId = FYConfig.getInstance(context).getChannelId();
			deviceId = FYConfig.getInstance(context).getDeviceId();
			appId = FYConfig.getInstance(context).getAppId();	
			sub_channel_id=FYConfig.getInstance(context).getSub_channel_id();
			appversion=FYConfig.getInstance(context).getAppversion();
		}

		@Override
		protected void onPostExecute(Map result) {
			super.onPostExecute(result);
			if (result != null && !result.isEmpty()) {
				if ((Integer) result.get("status") == 0) {
					success(result);
				} else {
					result.put("code", result.get("status"));
					result.put("desc", result.get("message"));
					failure(result);
				}
			} else {
				HashMap errorResult = new HashMap();
				errorResult.put("code", "1");
				errorResult.put("desc", "网络异常，请重试");
				failure(errorResult);
			}
		}

		protected String getAction() {
			return "user/me";
		}

		/**
		 * Builds a signed query string. The signed map and the query carry the same seven keys and
		 * values, with the token URL-encoded in both. The map reads FYConfig afresh, while the
		 * query's first four values come from the fields cached in the constructor.
		 */
		protected String getParameterStr() {
			HashMap param=new HashMap();
			param.put("app_id", FYConfig.getInstance(getActivity()).getAppId());
			param.put("channel_id", FYConfig.getInstance(getActivity()).getChannelId());
			param.put("sub_channel_id", FYConfig.getInstance(getActivity()).getSub_channel_id());
			param.put("device_id", FYConfig.getInstance(getActivity()).getDeviceId());
			param.put("os", "android");
			param.put("platform", FYConfig.getInstance(getActivity()).getPlatform());
			param.put("token", FYPlatformUtils.urlEncoding( FYUserData.getInstence().getToken()));
			String sign=FYPlatformUtils.generateSign(param, FYConfig.getInstance(getActivity()).getAppKey());
			StringBuffer returnBffer = new StringBuffer();
			returnBffer.append("app_id=" + appId);
			returnBffer.append("&channel_id=" + channelId);
			returnBffer.append("&sub_channel_id=" + sub_channel_id);
			returnBffer.append("&device_id=" + deviceId);		
			returnBffer.append("&token=" +FYPlatformUtils.urlEncoding( FYUserData.getInstence().getToken()));
			returnBffer.append("&sign=" +sign);
			returnBffer.append("&platform=" +FYConfig.getInstance(getActivity()).getPlatform());
            returnBffer.append("&os=android");
			return returnBffer.toString();
		}

		/**
		 * Copies the "data" object into FYUserCenterInfo and then repaints the toggles if the
		 * fragment is still attached. A response without a "data" object throws a
		 * NullPointerException at the first setter.
		 */
		protected void success(Map result) {
			JSONObject data = new JSONObject(result);
			JSONObject userInfo = data.optJSONObject("data");
			FYUserCenterInfo.getInstance().setUid(userInfo.optString("uid"));
			FYUserCenterInfo.getInstance().setUsername(userInfo.optString("username"));
			FYUserCenterInfo.getInstance().setMobile(userInfo.optString("mobile"));
			FYUserCenterInfo.getInstance().setEmail(userInfo.optString("email"));
			FYUserCenterInfo.getInstance().setName(userInfo.optString("name"));
			FYUserCenterInfo.getInstance().setNickname(userInfo.optString("nickname"));
			FYUserCenterInfo.getInstance().setIdentity_no(userInfo.optString("identity_no"));
			// A missing qq_bind or wechat_bind defaults to 1. For example, data without
			// "wechat_bind" stores "1", and initview then turns the WeChat toggle on.
			FYUserCenterInfo.getInstance().setQq_bind(String.valueOf(userInfo.optInt("qq_bind", 1)));
			FYUserCenterInfo.getInstance().setWechat_bind(String.valueOf(userInfo.optInt("wechat_bind", 1)));
			FYUserCenterInfo.getInstance().setApp_login_times(String.valueOf(userInfo.optInt("app_login_times")));
			FYUserCenterInfo.getInstance().setIs_visitor(userInfo.optString("is_visitor"));
			FYUserCenterInfo.getInstance().setStatus(String.valueOf(data.optInt("status")));
			FYUserCenterInfo.getInstance().setMessage(data.optString("message"));
			if (isAdded()) {
				initview(view);
			}
		}

		/**
		 * Marks the stored status as 4999 and shows the map's "message" in a toast. The
		 * network-error map built in onPostExecute has only "code" and "desc", so the toast falls
		 * back to "网络不给力".
		 */
		protected void failure(Map result) {
			FYUserCenterInfo.getInstance().setStatus("4999");
			JSONObject data = new JSONObject(result);
			FYToast.show(getActivity(), data.optString("message", "网络不给力"));
		}

		@Override
		protected Map doInBackground(Void... params) {
			String action = "https://passport.example/user/me";
			FYUrlConnection conn = new FYUrlConnection();
			Log.e("FYPlatform", "---ToolBarConfig请求的action---" +action);
			action = action + "?" + getParameterStr();
			String dataStr = conn.doGet(action);
			HashMap map = (HashMap) FYJsonUtil.jsonStringToMap(dataStr);
			return map;
		}

	}

}
