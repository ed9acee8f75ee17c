/*
 * Lets a signed-in user change their password and then signs them out. The update button checks
 * the three fields in order. It then packs them with the current token into a JSONObject and runs
 * modifyPasswordWithResponse, which signs them and sends them to user/password/reset. On success
 * it sends a user/logout request, finishes the hosting activity and, 200 ms later, asks FYPlatform
 * to switch user. On failure it re-enables the button and toasts the server message, but only
 * while the fragment is still attached. Both title controls pop the fragment back stack.
 */
package com.brivania.platform.page;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivania.platform.config.FYConfig;
import com.brivania.platform.control.FYBaseReq;
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYReSourceUtil;
import com.brivania.platform.help.FyGetViewUtils;
import com.brivania.platform.main.FYPlatform;
import com.brivania.platform.model.FYUserData;
import com.brivania.platform.view.widget.FYClearEditText;
import com.brivania.platform.view.widget.FYLoginLoadingDialog;
import com.brivania.platform.view.widget.FYToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FYUsercenterModiyPwd extends  FYUserBaseCenter implements View.OnClickListener{

	private FYClearEditText newpwdtextname;
	private FYClearEditText msgtextname;
	private FYClearEditText newonepwdtextname;
	private Button fyupdateButton;
	private Button nicknameRightBtn;
	private LinearLayout  usertitleLeftBtn_layout;
	private String appId;
	private View view;
	private EditText fyforgetpwd_num_input;
	private Button fyforgetpwdButton;
	private ImageView fyForgetPwdBack;
	private ImageView fyupdatePwdClose;
	private EditText fyupdatepwd_num_input;
	private String oldPwd;
	private String newPwd;
	private String LoginToken;
	private String userName;
	private String password;
	private String password_confirm;
	private String new_password_confirmation;
	private FYLoginLoadingDialog fyModiyLoadingDialog;
	private CharSequence TITLES = "正在努力加载中..";
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is resolved by name at run time through FYReSourceUtil, so the host app's
		// resources must contain one called staruppwd.
		view = inflater.inflate(  FYReSourceUtil.getLayoutId(getActivity(), "staruppwd"), container, false);
		initView(view);
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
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
	 * Binds the three password inputs and makes this fragment the click listener of the update
	 * button and both title controls; onClick tells them apart by looking up each id by name
	 * again.
	 */
	public void initView(View view) {
		usertitleLeftBtn_layout = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "usertitleLeftBtn_layout"));
		msgtextname = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "msgtextname"));
		newpwdtextname = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "newpwdtextname"));
		newonepwdtextname = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "newonepwdtextname"));
		fyupdateButton= FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyupdateButton"));
		nicknameRightBtn = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "nicknameRightBtn"));
		fyupdateButton.setOnClickListener(this);
		nicknameRightBtn.setOnClickListener(this);
		usertitleLeftBtn_layout.setOnClickListener(this);
	}



    @Override
    public void onClick(View v) {
		int id = v.getId();
		// Either title control leaves the page by popping the back stack, which returns to the
		// fragment that added this one.
		if(id==FYReSourceUtil.getId(getActivity(), "nicknameRightBtn")||id==FYReSourceUtil.getId(getActivity(), "usertitleLeftBtn_layout")){
			getFragmentManager().popBackStack();
		}else if (id == FYReSourceUtil.getId(getActivity(), "fyupdateButton")) {
			
			// The checks run in a fixed order (old, new, repeat) and stop at the first empty
			// field, so one tap shows at most one toast; only an empty string is rejected, so
			// whitespace-only text passes.
			password= msgtextname.getText().toString();
			
			if(password.equals("")){
				FYToast.show(getActivity(), "请输入旧密码");
			}else{
				password_confirm = newpwdtextname.getText().toString();
				if(password_confirm.equals("")){
					FYToast.show(getActivity(), "请输入新密码");
				}else{
					new_password_confirmation = newonepwdtextname.getText().toString();
					if(new_password_confirmation.equals("")){
						FYToast.show(getActivity(), "再次输入新密码");
					}else{
						// Only the two new entries are compared, so the new password may equal the
						// old one; for example, new abc1 with repeat abc2 shows the mismatch toast
						// and sends nothing.
						if(!new_password_confirmation.equals(password_confirm)){
							FYToast.show(getActivity(), "两次密码输入不一致，请重新输入");
						}else{
							// The token is read from FYUserData at tap time and travels inside
							// data, so the request uses that value even if the singleton changes
							// before getParameterStr runs.
							JSONObject data = new JSONObject();
							try {
								data.put("password", password);
								data.put("password_confirm", password_confirm);
								data.put("new_password_confirmation", new_password_confirmation);
								data.put("token", FYUserData.getInstence().getToken());
							} catch (JSONException e) {
								e.printStackTrace();
							}
		                	// The button is disabled before execute so it cannot start a second
		                	// reset while one is pending; success, or failure while attached,
		                	// turns it back on.
		                	fyupdateButton.setEnabled(false);
		                	modifyPasswordWithResponse mPasswordWithResponse = new modifyPasswordWithResponse(getActivity(), data);
							mPasswordWithResponse.execute();
						}
					}
				}
			}
        }else if (id == FYReSourceUtil.getId(getActivity(), "fyupdatePwdClose")) {
        	getFragmentManager().popBackStack();
        }
    }
    /**
     * Request to user/logout, sent after a successful reset; its success adds nothing to the base
     * class, and its failure toasts the server message or a default text.
     */
    class FYUserCenterLogut extends FYBaseReq{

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
		@Override
		protected String getParameterStr() {
			HashMap<String, String> param = new HashMap<String, String>();
	        param.put("app_id", FYConfig.getInstance(getActivity()).getAppId());
	        param.put("channel_id", FYConfig.getInstance(getActivity()).getChannelId());
	        param.put("sub_channel_id", FYConfig.getInstance(getActivity()).getSub_channel_id());
	        param.put("device_id",  FYConfig.getInstance(getActivity()).getDeviceId());
	        param.put("os", "android");
	        param.put("platform", FYConfig.getInstance(getActivity()).getPlatform());
	        // The token is URL-encoded before signing, and the same encoded form is appended to
	        // the query, so the signed value and the sent value match.
	        param.put("token",FYPlatformUtils.urlEncoding(FYUserData.getInstence().getToken()));
	        String sign = FYPlatformUtils.generateSign(param, FYConfig.getInstance(getActivity()).getAppKey());
	        // Only token and sign are added here to the string the base class builds.
	        return  super.getParameterStr() +"&token="+FYPlatformUtils.urlEncoding(FYUserData.getInstence().getToken())+"&sign="+sign;
		}
		@Override
		protected void success(Map result) {
			super.success(result);
			
		}
		@Override
		protected void failure(Map result) {
			super.failure(result);
			// The map is wrapped in a JSONObject so optString can fall back to a default text when
			// message is missing.
			JSONObject data = new JSONObject(result);
			FYToast.show(getActivity(),data.optString("message","网络不给力"));
		}
	
	}
    
    /**
     * Keeps the activity the request was started from and the JSONObject built in onClick;
     * getParameterStr reads every user value from that object, while the callbacks work on the
     * outer fragment's button and host.
     */
    class modifyPasswordWithResponse extends FYBaseReq{

		private JSONObject data;
		private Activity activity;
		private String username = "";
	    private String password;
	    private String verified_token_id;
	    private String text_vcode;
	    private String password_confirm;
		String appIds = "";
	    String oldPwds = "";
	    String newPwds = "";
	    String tokens= "";
		public modifyPasswordWithResponse(Activity activity, JSONObject data) {
			// Only the context goes to the base class; the payload is kept in this.data for
			// getParameterStr.
			super(activity);
			this.activity = activity;
			this.data = data;
		}
		@Override
		protected void onPostExecute(Map result) {
			super.onPostExecute(result);
		}
		@Override
		protected String getAction() {
			return "user/password/reset";
		}
		@Override
		protected String getParameterStr() {
			HashMap<String, String> param = new HashMap<String, String>();
	        param.put("password", FYPlatformUtils.urlEncoding(data.optString("password")));
	        // The server's new_password is filled from the password_confirm key, which onClick set
	        // from the first new-password field.
	        param.put("new_password", FYPlatformUtils.urlEncoding(data.optString("password_confirm")));
	        param.put("new_password_confirmation", FYPlatformUtils.urlEncoding(data.optString("new_password_confirmation")));
	        param.put("app_id", FYConfig.getInstance(getActivity()).getAppId());
	        param.put("channel_id", FYConfig.getInstance(getActivity()).getChannelId());
	        param.put("sub_channel_id", FYConfig.getInstance(getActivity()).getSub_channel_id());
	        param.put("device_id", FYConfig.getInstance(getActivity()).getDeviceId());
	        param.put("os", "android");
	        param.put("platform", FYConfig.getInstance(getActivity()).getPlatform());
	        param.put("token", FYPlatformUtils.urlEncoding(data.optString("token")));
	        // The sign covers the encoded values in param plus the app key, and the query below
	        // appends the same encoded token, password and confirmation values.
	        String sign = FYPlatformUtils.generateSign(param, FYConfig.getInstance(getActivity()).getAppKey());
	        return  super.getParameterStr()+
	        		"&token="+FYPlatformUtils.urlEncoding(data.optString("token"))+"&password="+FYPlatformUtils.urlEncoding(data.optString("password"))+
	        		"&new_password="+FYPlatformUtils.urlEncoding(data.optString("password_confirm"))+"&new_password_confirmation="+FYPlatformUtils.urlEncoding(data.optString("new_password_confirmation"))+
	        		"&sign="+sign;
		}
		@Override
		protected void success(Map result) {
			// The button is re-enabled before the attachment check, even though the page is about
			// to close.
			fyupdateButton.setEnabled(true);
			// The logout request looks up config through getActivity(), so it is sent only while
			// the fragment is still attached.
			if(getActivity()!=null){
				JSONObject data = new JSONObject();
				FYUserCenterLogut userCenterLogut = new FYUserCenterLogut(getActivity(), data);
				userCenterLogut.execute();
			}
			// The activity the request was started from is finished first, also when this page
			// has left it meanwhile. The user switch is posted 200 ms later on this thread's
			// looper, so it starts after this screen has begun closing.
			activity.finish();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					FYPlatform.getInstance().fyUserSwitch();
				}
			}, 200);
			
		}
		@Override
		protected void failure(Map result) {
			// After detaching, a failure is dropped without a toast and the button stays disabled.
			if(getActivity()!=null){
				fyupdateButton.setEnabled(true);
				JSONObject data = new JSONObject(result);
				FYToast.show(getActivity(),data.optString("message","网络不给力"));
			}
		}
		
    }
    /**
     * Replaces the starslayout container with the given fragment, using the fy_push_left
     * animations on enter and exit and the fy_push_right ones on pop. It adds the change to the
     * back stack so Back returns here. commitAllowingStateLoss lets the switch run even after
     * state was saved.
     */
    @Override
	public void switchFragment(Fragment fragment) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.setCustomAnimations(FYReSourceUtil.getAnimId(getActivity(),"fy_push_left_in"), 
				FYReSourceUtil.getAnimId(getActivity(),"fy_push_left_out"),
				FYReSourceUtil.getAnimId(getActivity(),"fy_push_right_in"), 
				FYReSourceUtil.getAnimId(getActivity(),"fy_push_right_out"));
		ft.replace(FYReSourceUtil.getId(getActivity(), "starslayout"), fragment);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}
}
