/*
 * Shows the account centre screen. Creating the view inflates the layout, hooks every row and
 * button to one click handler, and starts a background request for the current user's profile.
 * When the reply arrives it is copied into the FYUserCenterInfo singleton and into the labels and
 * icons. Several row clicks then read that singleton to pick which sub-page to show. Each sub-page
 * replaces this fragment inside the same container and is pushed on the back stack. Two small
 * confirm dialogs and a logout request built on FYBaseReq are also declared here.
 */
package com.brivania.platform.page;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivania.platform.config.FYConfig;
import com.brivania.platform.control.FYBaseReq;
import com.brivania.platform.control.FYToolBarConfigHolder;
import com.brivania.platform.help.FYJsonUtil;
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYReSourceUtil;
import com.brivania.platform.help.FYUrlConnection;
import com.brivania.platform.help.FYUserCenterInfo;
import com.brivania.platform.help.FyGetViewUtils;
import com.brivania.platform.main.FYPlatform;
import com.brivania.platform.model.FYUserData;
import com.brivania.platform.view.widget.FYToast;
import com.brivania.platform.view.widget.FYToastUtil;
import com.brivania.platform.web.FYAnnouceWebPage;
import com.brivania.platform.web.FYWareWebPage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own click listener, so onClick tells sources apart by comparing view ids resolved by
 * name at runtime.
 */
public class FYUserCenter extends FYUserBaseCenter implements View.OnClickListener {
	
	/**
	 * Label views filled by the profile reply and cleared to fallback text on failure.
	 */
	private TextView msginputstring,realnameinputTextstring,fyUserSwitch,bindphoneinputTextstring;
	private View view;
	/**
	 * Tappable rows of the account list, each leading to its own sub-page.
	 */
	private RelativeLayout account_msg_usercenter_layouts,account_uppwd_usercenter_layouts ,account_realname_usercenter_layouts,account_thirdlogin_usercenter_layouts,account_bindphone_usercenter_layouts;
	private String nickname;
	private Button userRightBtn,fyuserplatformButton,fyuserfuliButton;
	private TextView userphone;
	private LinearLayout usertitleLeftBtn_layout;
	private ImageView qqicon,weixinicon;
	private View viewlayout2;
	private String msgtextname;
	
	
	@Override
	public void onPause() {
		super.onPause();
	}

 

	/**
	 * The profile request runs on every view creation, so returning from a sub-page through the
	 * back stack fetches the profile again.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "starusercenter"), container, false);
		initview(view);		
		usecenterReq usReq =new usecenterReq(getActivity());
		usReq.execute();
		return view;
	}
	
	@Override
	public void switchFragment(Fragment fragment){
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.setCustomAnimations(FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_in"), FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_out"), FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_in"), FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_out"));
		ft.replace(FYReSourceUtil.getId(getActivity(), "userfragmentlayout"), fragment);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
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

	/**
	 * 屏幕切换等
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
 
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Resolves each widget by resource name through FYReSourceUtil, because ids are looked up at
	 * runtime by name. It then applies the toolbar switches and registers this fragment as
	 * listener. A null view leaves every field unset.
	 */
	private void initview(View view) {
		
		if (view != null) {
			fyUserSwitch=FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "fyUserSwitch"));
			userRightBtn=FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "userRightBtn"));
			realnameinputTextstring=FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "realnameinputTextstring"));
			bindphoneinputTextstring=FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "bindphoneinputTextstring"));
			account_msg_usercenter_layouts=FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "account_msg_usercenter_layouts"));
			account_uppwd_usercenter_layouts=FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "account_uppwd_usercenter_layouts"));
			account_bindphone_usercenter_layouts=FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "account_bindphone_usercenter_layouts"));
			account_realname_usercenter_layouts=FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "account_realname_usercenter_layouts"));
			account_thirdlogin_usercenter_layouts=FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "account_thirdlogin_usercenter_layouts"));
			weixinicon=FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "weixinicon"));
			qqicon=FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "qqicon"));
			userphone=FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "userphone"));
			fyuserplatformButton=FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "fyuserplatformButton"));
			viewlayout2=FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "viewlayout2"));
			fyuserfuliButton=FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "fyuserfuliButton"));
			msginputstring=FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "msginputstring"));
			
			// Welfare switch "0" shows the button and "1" hides it. Any other value keeps the
			// visibility set in the layout. The announcement switch below works the same way.
			if(FYToolBarConfigHolder.getInstance().getWelfare_switch().equals("0")){
				fyuserfuliButton.setVisibility(View.VISIBLE);
			}else if(FYToolBarConfigHolder.getInstance().getWelfare_switch().equals("1")){
				fyuserfuliButton.setVisibility(View.GONE);
			}
			
			fyuserplatformButton=FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "fyuserplatformButton"));
			fyuserplatformButton.setOnClickListener(this);
			if(FYToolBarConfigHolder.getInstance().getAnnounce_switch().equals("0")){
				fyuserplatformButton.setVisibility(View.VISIBLE);
			}else if(FYToolBarConfigHolder.getInstance().getAnnounce_switch().equals("1")){
				fyuserplatformButton.setVisibility(View.GONE);
			}
			
			
			//设置侦听器
			fyuserfuliButton.setOnClickListener(this);
			account_msg_usercenter_layouts.setOnClickListener(this);
			account_uppwd_usercenter_layouts.setOnClickListener(this);
			account_realname_usercenter_layouts.setOnClickListener(this);
			account_thirdlogin_usercenter_layouts.setOnClickListener(this);
			account_bindphone_usercenter_layouts.setOnClickListener(this);
			fyUserSwitch.setOnClickListener(this);
			userRightBtn.setOnClickListener(this);
			
		}
	}
	
	
	@Override
	public void onClick(View v) {
		// Ids are compared one by one against names resolved on each click; the first match wins
		// and unknown ids do nothing.
		int id = v.getId();
		if(id==FYReSourceUtil.getId(getActivity(), "account_msg_usercenter_layouts")){//点击昵称
			switchFragment(new FYUserCenterNickName());
		}else if (id==FYReSourceUtil.getId(getActivity(), "account_uppwd_usercenter_layouts")) {
			switchFragment(new FYUsercenterModiyPwd());
		}else if(id==FYReSourceUtil.getId(getActivity(), "account_bindphone_usercenter_layouts")){
			// Depends on the last stored profile: an empty mobile opens the new-binding page,
			// anything else opens the change-binding page. The real-name branch below decides the
			// same way on identity_no.
			if(FYUserCenterInfo.getInstance().getMobile().equals("")){//未绑定手机
				switchFragment(new FYUserNewBindPhone());
			}else{
				switchFragment(new FYUserUpdatePhone());//更换绑定
			}
			
		}else if (id==FYReSourceUtil.getId(getActivity(), "account_realname_usercenter_layouts")) {
			if(FYUserCenterInfo.getInstance().getIdentity_no().equals("")){//未实名认证
				switchFragment(new FYUserRealName());//实名认证
				}else{
					switchFragment(new FYSurerealname());//已实名认证
				}
		}else if (id==FYReSourceUtil.getId(getActivity(), "account_thirdlogin_usercenter_layouts")) {
			switchFragment(new FYUserBindThridLogin());
			
		}else if (id==FYReSourceUtil.getId(getActivity(), "userRightBtn")) {
			getActivity().finish();
			
		}else if (id==FYReSourceUtil.getId(getActivity(), "fyUserSwitch")) {
			// The activity is asked to finish first. The account switch is then posted on a
			// Handler tied to the main looper and runs at least 200 ms later, after this click
			// handler has returned.
			getActivity().finish();
			
			 Handler handler = new Handler();
			 Runnable runnable = new Runnable(){
			     @Override
			     public void run() {
			    	 FYPlatform.getInstance().fySwitchAccount();
			     }
			 };
			 handler.postDelayed(runnable, 200);
		}else if (id==FYReSourceUtil.getId(getActivity(), "fyuserplatformButton")) {//平台公告
			switchFragment(new FYAnnouceWebPage(getActivity()));
		}else if (id==FYReSourceUtil.getId(getActivity(), "fyuserfuliButton")) {//福利中心
			switchFragment(new FYWareWebPage(getActivity()));
		}
	}

	/**
	 * Confirm dialog whose only action is its OK button, which dismisses it.
	 */
	class showThirdLoginDialog extends DialogFragment implements View.OnClickListener{
		private View view;
		private Button showthirddialogBarok;
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
			view=inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "showthirdialog"), container, false);
			showthirddialogBarok=FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "showthirddialogBarok"));
			showthirddialogBarok.setOnClickListener(this);
			// A touch outside does not close the dialog. The title bar is removed, and the
			// transparent window background lets the inflated layout draw its own frame.
			getDialog().setCanceledOnTouchOutside(false);
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			return view;
		}
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id==FYReSourceUtil.getId(getActivity(), "showthirddialogBarok")){
				dismiss();
			}
			
		}
	
	}
	
	/**
	 * Same setup as the dialog above, using the alterpwddialog layout and the pwdok button.
	 */
	class pwdTishiDialog extends DialogFragment implements View.OnClickListener{
		private View view;
		private Button pwdok;
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
			view=inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "alterpwddialog"), container, false);
			pwdok=FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "pwdok"));
			pwdok.setOnClickListener(this);
			getDialog().setCanceledOnTouchOutside(false);
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			return view;
		}
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id==FYReSourceUtil.getId(getActivity(), "pwdok")){
				dismiss();
			}
			
		}
		
	}
	
	
	//请求
		class usecenterReq extends AsyncTask<Void, Void, Map> {
			/**
			 * Channel, device, app and sub-channel ids are read from FYConfig once, in the
			 * constructor. They are used when the query string is built.
			 */
			private String channelId = "";
			private String deviceId = "";
			private String appId = "";
			private FYToastUtil toastUtil;
			private String sub_channel_id;
			private String appversion = "";
			
			private Context context;

			public usecenterReq(Context context) {
				this.context = context;
				channelId = FYConfig.getInstance(context).getChannelId();
				deviceId = FYConfig.getInstance(context).getDeviceId();
				appId = FYConfig.getInstance(context).getAppId();
				sub_channel_id=FYConfig.getInstance(context).getSub_channel_id();
			}

			@Override
			protected void onPostExecute(Map result) {
				super.onPostExecute(result);
				if (result == null || result.isEmpty()) {
					Map errorResult = new HashMap();
					errorResult.put("code", "1");
					errorResult.put("desc", "网络异常，请重试");
					failure(errorResult);
				} else if ((Integer) result.get("status") == 0) {
					success(result);
				} else {
					result.put("code", result.get("status"));
					result.put("desc", result.get("message"));
					failure(result);
				}
			}

			protected String getAction() {
				return "user/me";
			}

			/**
			 * Builds the key/value map from FYConfig and signs it with the app key through
			 * generateSign. The token is URL-encoded both in the map and in the query string. The
			 * returned string repeats the same keys in a fixed order and adds the sign. The
			 * platform value is appended last.
			 */
			protected String getParameterStr() {
				StringBuffer parameter = new StringBuffer();
				String token = FYUserData.getInstence().getToken();
				HashMap<String, String> param = new HashMap();
				param
						.put("app_id", FYConfig.getInstance(getActivity())
								.getAppId());
				param.put("channel_id", FYConfig.getInstance(getActivity())
								.getChannelId());
				param.put("sub_channel_id", FYConfig.getInstance(getActivity())
								.getSub_channel_id());
				param.put("device_id", FYConfig.getInstance(getActivity())
								.getDeviceId());
				param.put("os", "android");
				param.put("platform", FYConfig.getInstance(getActivity()).getPlatform());
				param.put("token", FYPlatformUtils.urlEncoding(token));
				String sign = FYPlatformUtils.generateSign(param,
						FYConfig.getInstance(getActivity()).getAppKey());
				String parameterValue = "app_id=" + appId + "&channel_id="
						+ channelId + "&sub_channel_id=" + sub_channel_id
						+ "&device_id=" + deviceId + "&token="
						+ FYPlatformUtils.urlEncoding(token) + "&sign="
						+ sign + "&os=android&"+"platform="+FYConfig.getInstance(getActivity()).getPlatform();
				parameter.append(parameterValue);
				return parameter.toString();
			}

			/**
			 * Reads the "data" object for the user fields and the top-level reply for status,
			 * message and show_modify_pwd. Everything goes into FYUserCenterInfo before any view
			 * is updated.
			 */
			protected void success(Map result) {
				// 把result转成json对象
				// 解析相应的状态码
				JSONObject data = new JSONObject(result);// 获取的json对象
				JSONObject userInfo = data.optJSONObject("data");// 获取到data对应的json实例化对象
				//赋值保存
				FYUserCenterInfo.getInstance().setUid(userInfo.optString("uid"));
				FYUserCenterInfo.getInstance().setUsername(userInfo.optString("username"));
				FYUserCenterInfo.getInstance().setMobile(userInfo.optString("mobile"));
				FYUserCenterInfo.getInstance().setEmail(userInfo.optString("email"));
				FYUserCenterInfo.getInstance().setName(userInfo.optString("name"));
				FYUserCenterInfo.getInstance().setNickname(userInfo.optString("nickname"));
				FYUserCenterInfo.getInstance().setIdentity_no(userInfo.optString("identity_no"));
			    // A missing qq_bind or wechat_bind defaults to 1. An absent key therefore ends up
			    // as "1" and shows the normal icon rather than the disabled one.
			    FYUserCenterInfo.getInstance().setQq_bind(String.valueOf(userInfo.optInt("qq_bind", 1)));
			    FYUserCenterInfo.getInstance().setWechat_bind(String.valueOf(userInfo.optInt("wechat_bind", 1)));
			    FYUserCenterInfo.getInstance().setApp_login_times(String.valueOf(userInfo.optInt("app_login_times")));
				FYUserCenterInfo.getInstance().setIs_visitor(userInfo.optString("is_visitor"));
				//data
				FYUserCenterInfo.getInstance().setStatus(String.valueOf(data.optInt("status"))); 
				FYUserCenterInfo.getInstance().setMessage(data.optString("message"));
				// show_modify_pwd is read from the top-level reply, not from "data". When it is
				// missing, optInt gives 0, which stores "0" and hides the change-password row and
				// its divider below.
				FYUserCenterInfo.getInstance().setShow_modify_pwd(String.valueOf(data.optInt("show_modify_pwd")));
				
				userphone.setText(FYUserCenterInfo.getInstance().getUsername());
				if(userInfo.optString("identity_no").equals("")){//实名信息为空
					realnameinputTextstring.setText("未认证");
				}else{
					realnameinputTextstring.setText("已认证");
					}
				// Only "1" and "0" change the icon; any other stored value keeps the layout's
				// default background.
				if(FYUserCenterInfo.getInstance().getQq_bind().equals("1")){//判断qq绑定
					qqicon.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "qqbutton"));
				}else if(FYUserCenterInfo.getInstance().getQq_bind().equals("0")){
					qqicon.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "qqdisable"));
				}
		
				if(FYUserCenterInfo.getInstance().getWechat_bind().equals("1")){//判断微信绑定
					weixinicon.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "weixinbutton"));
				}else if(FYUserCenterInfo.getInstance().getWechat_bind().equals("0")){
					weixinicon.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "weixindisable"));
				}
				
				//用户信息判断
				if(FYUserCenterInfo.getInstance().getShow_modify_pwd().equals("0")){//不显示
					account_uppwd_usercenter_layouts.setVisibility(View.GONE);
					viewlayout2.setVisibility(View.GONE);
				}else{ //显示
					account_uppwd_usercenter_layouts.setVisibility(View.VISIBLE);
					viewlayout2.setVisibility(View.VISIBLE);	
				}
				
				weixinicon.setVisibility(View.VISIBLE);
				
				//判断手机绑定
				if(userInfo.optString("mobile").equals("")){//判断手机是否为空
					bindphoneinputTextstring.setText("未绑定");
				}else{
					bindphoneinputTextstring.setText("已绑定");
					}
				
				// Nicknames of up to 8 characters are shown whole. Longer ones are cut to their
				// first 7 characters, so a 10-character name shows characters 0 through 6.
				if(FYUserCenterInfo.getInstance().getNickname().length()<=8){
					msginputstring.setText(FYUserCenterInfo.getInstance().getNickname());
				}else{
					String nicknameString=FYUserCenterInfo.getInstance().getNickname().substring(0, 7);
					msginputstring.setText(nicknameString);
				}
			}
 

			/**
			 * Marks the stored status as "4999" and shows the reply's "message", or a fallback
			 * text when that key is missing. The map built in onPostExecute for an empty reply has
			 * only "code" and "desc", so that case always shows the fallback. The phone and
			 * real-name labels are reset to their unset texts.
			 */
			protected void failure(Map result) {
				FYUserCenterInfo.getInstance().setStatus("4999");
				JSONObject data = new JSONObject(result);
				FYToast.show(getActivity(),
						data.optString("message", "网络不给力"));
				
				bindphoneinputTextstring.setText("未绑定");
				realnameinputTextstring.setText("未认证");
			}

			@Override
			protected Map doInBackground(Void... params) {
				// The request goes to a fixed address, with the signed query from getParameterStr
				// joined after a "?".
				String action = "https://passport.platform.example/user/me";
				FYUrlConnection conn = new FYUrlConnection();
				Log.e("FYPlatform","---ToolBarConfig请求的action---"+action);
				String url = new StringBuilder(action).append("?")
						.append(getParameterStr()).toString();
				String dataStr=conn.doGet(url);
				// The JSON reply is turned into a map here in the background, so onPostExecute
				// receives the parsed result and never the raw text.
				HashMap map=(HashMap) FYJsonUtil.jsonStringToMap(dataStr);
				return map;
			}
		}
		
		/**
		 * Logout request that keeps the base class's flow for sending and replying. It overrides
		 * only the action, the parameters and the failure toast.
		 */
		class FYUserCenterLogut extends FYBaseReq {

			public FYUserCenterLogut(Context context, JSONObject data) {
				super(context, data);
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
				return "user/logout";
			}

			/**
			 * Returns the base class's parameter string with "&token=" and the URL-encoded token
			 * appended.
			 */
			@Override
			protected String getParameterStr() {
			 
				HashMap<String, String>param= new HashMap();
				param.put("app_id", FYConfig.getInstance(getActivity()).getAppId());
				param.put("channel_id", FYConfig.getInstance(getActivity()).getChannelId());
				param.put("sub_channel_id", FYConfig.getInstance(getActivity()).getSub_channel_id());
				param.put("device_id", FYConfig.getInstance(getActivity()).getDeviceId());
				param.put("os", "android");
				param.put("platform", FYConfig.getInstance(getActivity()).getPlatform());
				param.put("token", FYPlatformUtils.urlEncoding(FYUserData.getInstence().getToken()));
				return super.getParameterStr() + "&token="+FYPlatformUtils.urlEncoding(FYUserData.getInstence().getToken());
			}

			@Override
			protected void success(Map result) {
				super.success(result);
			}

			@Override
			protected void failure(Map result) {
				// After the base failure handling, shows the reply's "message", or the same
				// fallback text used for the profile request.
				super.failure(result);

				JSONObject data = new JSONObject(result);
				FYToast.show(getActivity(), data.optString("message", "网络不给力"));
			}

		}

}
