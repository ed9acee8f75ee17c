/*
 * A fragment that takes a new password twice and turns its submit button on only while both fields
 * hold text. On submit it checks that the two entries match, then sends a forgot-password reset
 * request through the inner FYBaseReq subclass. The code, token id, mobile and username given to
 * the constructor are added to that request's parameters and signature. A loading dialog covers
 * the request and is cancelled on success, on failure or when the view is destroyed. On success
 * the host activity is finished and the welcome page is opened 300 ms later.
 */
package com.brivania.platform.page;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivania.platform.config.FYConfig;
import com.brivania.platform.control.FYBaseReq;
import com.brivania.platform.control.FYNativePageActivityManage;
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYReSourceUtil;
import com.brivania.platform.help.FyGetViewUtils;
import com.brivania.platform.model.FYUserData;
import com.brivania.platform.view.widget.FYLoginLoadingDialog;
import com.brivania.platform.view.widget.FYToast;
import com.brivania.platform.view.widget.FYToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own click listener, so a single onClick handles the back, submit and close buttons
 * by comparing resource ids.
 */
public class FYModiyPwd extends FYUserBaseCenter implements View.OnClickListener{
	private ImageView fyForgetPwdBack,fyupdatePwdClose;
	private Button fyforgetpwdButton;
	private LinearLayout modiypwdLeftBtn_layout;
	private View view;
	private String userName;
	private String password;
	private String oldPwd;
	private String newPwd;
	private String appId;
	private String LoginToken;
	private String password_confirm;
	private EditText  fyforgetpwd_num_input;
	private EditText fyupdatepwd_num_input;
	private String mobile;
	private String verified_token_id;
	private FYToastUtil toastUtil;
	private String text_vcode;
	private FYLoginLoadingDialog fyModiyLoadingDialog;
	/**
	 * Records whether the confirmation field held text after its last edit; only the confirmation
	 * watcher writes and reads it.
	 */
	private Boolean isClickOn = false;
	/**
	 * Message shown by the loading dialog while the reset request runs.
	 */
	private CharSequence TITLES = "正在努力加载中..";

	/**
	 * Replaced by the constructor value and sent URL-encoded as the username parameter of the
	 * reset request.
	 */
	private String usermobile = "";
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	/**
	 * Stores the four values as given, with no checks; they are read only when the reset request
	 * builds its parameters, and a null would be concatenated there as the text "null".
	 */
	public  FYModiyPwd(String text_vcode,String verified_token_id,String mobile,String usermobile) {
		this.text_vcode = text_vcode;
		this.verified_token_id = verified_token_id;
		this.mobile = mobile;
		this.usermobile = usermobile;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout, like every id, drawable and animation here, is looked up by name at runtime,
		// so these names must exist in the host app's resources.
		view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(),"starupdatepwd"), container,false);
		fyModiyLoadingDialog = new FYLoginLoadingDialog(getActivity(), TITLES);
		// initView must run before initEdListener, because the watchers use the button and both
		// inputs that initView assigns.
		initView(view);
		toastUtil = new FYToastUtil(getActivity());
		initEdListener();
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
		// Cancels a dialog that is still showing, for example when the user leaves during a
		// request, so it does not outlive the fragment's view.
		if (fyModiyLoadingDialog != null && fyModiyLoadingDialog.isShowing()) {
			fyModiyLoadingDialog.cancel();
		}
	}
	
	
	//初始化界面控件
	public void initView(View view){
		// The button submits the form, the first input is the new password and the second is its
		// confirmation; the two image views act as back and close buttons.
		fyforgetpwdButton = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(),"fyforgetpwdButton"));
		fyforgetpwd_num_input = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(),"fyforgetpwd_num_input"));
		fyupdatepwd_num_input = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(),"fyupdatepwd_num_input"));
		fyForgetPwdBack =FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(),"fyForgetPwdBack"));
		fyupdatePwdClose =FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(),"fyupdatePwdClose"));

		fyforgetpwdButton.setOnClickListener(this);
		fyForgetPwdBack.setOnClickListener(this);
		fyupdatePwdClose.setOnClickListener(this);
	};
	
	
	public void initEdListener(){
		fyforgetpwd_num_input.addTextChangedListener(new TextWatcher() {
			@Override  
			public void onTextChanged(CharSequence s, int start, int before, int count) {  
			}  
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,  
			int after) {  
			}  
			@Override
			public void afterTextChanged(Editable s) {  
				// Enabled only when both fields are non-empty; for example, "abc" in the first
				// field with an empty confirmation leaves the button disabled and grey.
				if(s.toString().length()==0||fyupdatepwd_num_input.getText().length() == 0){
					fyforgetpwdButton.setEnabled(false);
					fyforgetpwdButton.setBackgroundResource(FYReSourceUtil.getDrawableId(FYModiyPwd.this.getActivity(), "fy_gray_button"));
				}else{
					fyforgetpwdButton.setEnabled(true);
					fyforgetpwdButton.setBackgroundResource(FYReSourceUtil.getDrawableId(FYModiyPwd.this.getActivity(), "fy_red_button"));
				}
			}  
		}); 
		
		fyupdatepwd_num_input.addTextChangedListener(new TextWatcher() { 
			@Override  
			public void onTextChanged(CharSequence s, int start, int before,  
			int count) {  
			}  
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {  
			}  
			@Override
			public void afterTextChanged(Editable s) {
				// isClickOn is set to false just before it is read, so an emptied confirmation
				// field always disables the button.
				if(s.toString().length() == 0){
					setIsClickOn(false);
					if(!getIsClickOn()){
						fyforgetpwdButton.setEnabled(false);
						fyforgetpwdButton.setBackgroundResource(FYReSourceUtil.getDrawableId(FYModiyPwd.this.getActivity(), "fy_gray_button"));
					}
				}else{
					// When the confirmation has text but the first field is empty, the button is
					// left in its current state rather than being enabled.
					if(fyforgetpwd_num_input.getText().toString().length() != 0){
						fyforgetpwdButton.setEnabled(true);
						fyforgetpwdButton.setBackgroundResource(FYReSourceUtil.getDrawableId(FYModiyPwd.this.getActivity(), "fy_red_button"));
					}
					setIsClickOn(true);
				}
			}  
		}); 
		
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Back pops only this fragment from the back stack, while close finishes the whole hosting
		// activity.
		if (id == FYReSourceUtil.getId(getActivity(), "fyForgetPwdBack")) {
			getFragmentManager().popBackStack();
		}else if(id == FYReSourceUtil.getId(getActivity(), "fyforgetpwdButton")){
			password = fyforgetpwd_num_input.getText().toString();
			password_confirm = fyupdatepwd_num_input.getText().toString();
			// The empty check comes first, so an empty password gets its own message; a non-empty
			// password with an empty confirmation (e.g. "a" and "") reaches the mismatch message
			// instead.
			if(password.equals("")){
				toastUtil.showToast(getActivity(), "输入密码不能为空");
			}else{
				// The login token is read from the FYUserData singleton at click time and passed
				// to the request.
				String token = FYUserData.getInstence().getToken();
				if (!password.equals(password_confirm)) {
					toastUtil.showToast(getActivity(),"两次输入密码不一致");
				} else {
					// Disabled before sending so repeated taps cannot start a second request; both
					// success and failure turn it back on.
					fyforgetpwdButton.setEnabled(false);
					if (fyModiyLoadingDialog != null && !fyModiyLoadingDialog.isShowing()) {
						fyModiyLoadingDialog.show();
					}
					modifyPasswordWithResponse modifyPassword = new modifyPasswordWithResponse(getActivity(), password, password_confirm,token,verified_token_id,text_vcode);
					// FYBaseReq provides doInBackground and onPostExecute, so execute() starts it
					// as an asynchronous task whose outcome reaches success or failure below.
					modifyPassword.execute();
				}
			}
		}else if(id == FYReSourceUtil.getId(getActivity(), "fyupdatePwdClose")){
			getActivity().finish();
		}
	}
	
	/**
	 * Replaces the "starslayout" container with slide animations and a back-stack entry;
	 * commitAllowingStateLoss lets the commit go through after state is saved, but the change can
	 * be lost if the activity is later restored.
	 */
	@Override
	public void switchFragment(Fragment fragment) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.setCustomAnimations(FYReSourceUtil.getAnimId(getActivity(),"fy_push_left_in"), FYReSourceUtil.getAnimId(getActivity(),"fy_push_left_out"),FYReSourceUtil.getAnimId(getActivity(),"fy_push_right_in"), FYReSourceUtil.getAnimId(getActivity(),"fy_push_right_out"));
		ft.replace(FYReSourceUtil.getId(getActivity(),"starslayout"), fragment);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	} 
	
	public Boolean getIsClickOn() {
		return isClickOn;
	}

	public void setIsClickOn(Boolean isClickOn) {
		this.isClickOn = isClickOn;
	}
	
	
	/**
	 * A non-static inner class, so its callbacks can reach the enclosing fragment's dialog,
	 * button, mobile and usermobile fields.
	 */
	class modifyPasswordWithResponse extends FYBaseReq{
		
		String appIds = "";
		String oldPwds = "";
		String newPwds = "";
		String tokens = "";
		private String password= "";
		private String password_confirm= "";
		private String verified_token_id = "";
		private String username="";
		private String text_vcode="";
		private Activity activity;

		public modifyPasswordWithResponse(Activity activity, String password,String password_confirm,String token,String verified_token_id,String vcode) {

			super(activity);
			this.password = password;
			this.password_confirm = password_confirm;

			this.tokens = token;
			this.text_vcode = vcode;
			this.verified_token_id = verified_token_id;
			this.activity = activity;
		}
		
		@Override
		protected void onPostExecute(Map result) {
			super.onPostExecute(result);
		}
		
		@Override
		protected String getAction() {
			return "user/password/forget";
		}

		@Override
		protected String getParameterStr() {
			// The map holds the fields that generateSign signs with the app key; the returned
			// string adds the request fields and that sign to the base parameters from FYBaseReq.
			// Passwords and username are URL-encoded in both places, so the signature covers the
			// encoded form.
			HashMap param = new HashMap();
			param.put("password", FYPlatformUtils.urlEncoding(password));
			param.put("password_confirmation", FYPlatformUtils.urlEncoding(password_confirm));
			param.put("text_vcode_type", "forgot_password");
			param.put("text_vcode",  text_vcode);
			param.put("verified_token_id",verified_token_id);
			param.put("app_id", FYConfig.getInstance(FYModiyPwd.this.getActivity()).getAppId());
			param.put("channel_id", FYConfig.getInstance(FYModiyPwd.this.getActivity()).getChannelId());
			param.put("sub_channel_id", FYConfig.getInstance(FYModiyPwd.this.getActivity()).getSub_channel_id());
			param.put("device_id", FYConfig.getInstance(FYModiyPwd.this.getActivity()).getDeviceId());
			param.put("os", "android");
			param.put("platform", FYConfig.getInstance(FYModiyPwd.this.getActivity()).getPlatform());
			param.put("mobile",mobile);
			param.put("username",FYPlatformUtils.urlEncoding(usermobile));
			// uid is sent as an empty value, both in the signed map and in the query string.
			param.put("uid", "");
			String sign = FYPlatformUtils.generateSign(param,FYConfig.getInstance(FYModiyPwd.this.getActivity()).getAppKey());
			return super.getParameterStr() 
					+ "&password=" + FYPlatformUtils.urlEncoding(password) 
					+ "&password_confirmation=" + FYPlatformUtils.urlEncoding(password_confirm) 
					+ "&text_vcode_type=forgot_password" 
					+ "&text_vcode=" + text_vcode
					+ "&verified_token_id="+ verified_token_id
					+ "&sign=" + sign
					+ "&mobile=" + mobile
					+ "&username=" + FYPlatformUtils.urlEncoding(usermobile)
					+ "&uid=";
		}

		@Override
		protected void success(Map result) {

			// The dialog is cancelled before the activity is finished, so it is not left attached
			// to a closing window.
			if(fyModiyLoadingDialog != null && fyModiyLoadingDialog.isShowing())
			{
				fyModiyLoadingDialog.cancel();
			}
			fyforgetpwdButton.setEnabled(true);
			activity.finish();
			// new Handler() binds to the calling thread's looper; after 300 ms the welcome page is
			// opened using the activity that was just finished as its context.
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() { 
					FYNativePageActivityManage.getInstance().gotoFragment(activity, "FYWelcomeView", null);
				} 
			}, 300);

		}

		@Override
		protected void failure(Map result) {
			if(fyModiyLoadingDialog != null && fyModiyLoadingDialog.isShowing())
			{
				fyModiyLoadingDialog.cancel();
			}
            // The null check skips the button and toast once the fragment is detached, while the
            // dialog is still cancelled above.
            if(FYModiyPwd.this.getActivity() != null)
			{
				fyforgetpwdButton.setEnabled(true);
				// Builds a JSON view of the result map and shows its "message" value, or a
				// fallback network-error text when that key is absent.
				JSONObject data = new JSONObject(result);
				FYToast.show(FYModiyPwd.this.getActivity(), data.optString("message", "网络不给力"));
			}
		}	
		
	};
	
	
	/**
	 * Logout request: signs the app, channel, device and platform fields together with the
	 * URL-encoded token, then appends the token and sign to the base parameters.
	 */
	class FYUserCenterLogut extends FYBaseReq{

	    public FYUserCenterLogut(Context cxt, JSONObject data) {
	        super(cxt,data);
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

	        HashMap param = new HashMap();
	        param.put("app_id", FYConfig.getInstance(FYModiyPwd.this.getActivity()).getAppId());
	        param.put("channel_id", FYConfig.getInstance(FYModiyPwd.this.getActivity()).getChannelId());
	        param.put("sub_channel_id", FYConfig.getInstance(FYModiyPwd.this.getActivity()).getSub_channel_id());
	        param.put("device_id", FYConfig.getInstance(FYModiyPwd.this.getActivity()).getDeviceId());
	        param.put("os", "android");
	        param.put("platform", FYConfig.getInstance(FYModiyPwd.this.getActivity()).getPlatform());
	        param.put("token",  FYPlatformUtils.urlEncoding(FYUserData.getInstence().getToken()));
	        String sign = FYPlatformUtils.generateSign(param,FYConfig.getInstance(FYModiyPwd.this.getActivity()).getAppKey());
	        return super.getParameterStr() + "&token="+ FYPlatformUtils.urlEncoding(FYUserData.getInstence().getToken()) + "&sign=" + sign;
	    }

	    @Override
	    protected void success(Map result) {
	        super.success(result);
	    }
	    
	    @Override
	    protected void failure(Map result) {
	        super.failure(result);
	        // After the base failure handling, shows the server message or the fallback text in
	        // the same way as the reset request does.
	        JSONObject data = new JSONObject(result);
	        FYToast.show(FYModiyPwd.this.getActivity(), data.optString("message", "网络不给力"));
	    }
	}
}
