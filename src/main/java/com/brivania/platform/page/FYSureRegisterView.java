/*
 * The final step of phone registration: the page shows the phone number, takes a password, and
 * posts user/register with the number, the SMS code and the verified token from the previous page.
 * The confirm button follows whether the password field is non-empty. A confirm tap stores the
 * text in password, shows the loading dialog and runs RegisterUserReq, which reads username,
 * password, text_vcode and vercodetoken from the page. Success passes the result to loginSuceess;
 * failure shows the server message or a fallback text.
 */
package com.brivania.platform.page;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivania.platform.config.FYConfig;
import com.brivania.platform.control.FYBaseReq;
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYReSourceUtil;
import com.brivania.platform.help.FyGetViewUtils;
import com.brivania.platform.view.widget.FYLoginLoadingDialog;
import com.brivania.platform.view.widget.FYToast;
import com.brivania.platform.view.widget.FYToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @function 设置密码
 */
public class FYSureRegisterView extends FYBaseView implements
		View.OnClickListener
{

	private static String Operator = "register";
	private String pwd;
	private String token;
	private EditText verforgetPwd_num_input;
	private ImageView fyyzmPwdBack,starregisterPwdClose;
	private View fyyzmPwdBackViews;
	
	/**
	 * Token from the verify step; it goes to the FYBaseReq constructor and is also sent
	 * URL-encoded as verified_token_id.
	 */
	private String vercodetoken;// 第一步返回的token
	private String getVerCode;
	private String password;
	/**
	 * Code already checked on the previous page; it is sent again, without URL encoding.
	 */
	private String text_vcode;
	/**
	 * Phone number, shown in accountphone and sent as the username.
	 */
	private String username;//手机号
	private TextView accountphone;
	private Button fyFPconfirmButton;// 确定按钮
	private CharSequence TITLES = "正在努力注册中..";
	private FYLoginLoadingDialog fyLoginLoadingDialog;// 自定义对话框
    RegisterCountTimer registerCountTimer;

	private View view;
	private Boolean isShowpwd = false;

	private String getVerCodeStrings = "获取中...";
	private String countTimer;
	public FYSureRegisterView(String username, String text_vcode, String vercodetoken) {
		super();
		this.username = username;
		this.vercodetoken = vercodetoken;
		this.text_vcode = text_vcode;
	}
	private FYLoginLoadingDialog fyLoading;
	private FYToastUtil toastUtil;// 自定义提示

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Layout and view IDs are found by name at runtime through FYReSourceUtil.
		view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "starregistermodiypwd"), container, false);
		// Created before the views are wired, so a confirm tap always finds the dialog ready.
		fyLoginLoadingDialog = new FYLoginLoadingDialog(getActivity(), TITLES);
		initView(view);
		initLister();
		iniEdLister();
		// Created before the view is returned, so it exists before any click can reach onClick.
		toastUtil = new FYToastUtil(getActivity());
		// Alpha 240 of 255 leaves the background slightly see-through.
		view.getBackground().setAlpha(240);
		return view;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
	}

	private void initView(View view)
	{
		
		fyyzmPwdBackViews = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyyzmPwdBackViews"));

		accountphone = FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "accountphone"));
		fyyzmPwdBack = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyyzmPwdBack"));
		starregisterPwdClose = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "starregisterPwdClose"));
		verforgetPwd_num_input = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "verforgetPwd_num_input"));

		fyFPconfirmButton = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyFPconfirmButton"));// 登录
		
		fyyzmPwdBackViews.setOnClickListener(this);

		// Shows which number is being registered; the user cannot edit it here.
		accountphone.setText(username);
	}
	
	
	private void initLister() {
		
		fyyzmPwdBack.setOnClickListener(this);
		starregisterPwdClose.setOnClickListener(this);
		fyFPconfirmButton.setOnClickListener(this);
	}
	
	/**
	 * @Description 设置文本输入框监听事件
	 */
	private void iniEdLister() {

		
		verforgetPwd_num_input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				getActivity().getResources();
				// Any text enables confirm with the active background; an empty field disables and
				// greys it.
				if (s.toString().length() != 0 ) {

					fyFPconfirmButton.setEnabled(true);
					fyFPconfirmButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyloginbutton"));
				} else {

					fyFPconfirmButton.setEnabled(false);
					fyFPconfirmButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fy_gray_button"));
				}
			}
		});
		;

	};
	
	
	@Override
	public void onAttach(Activity activity)
	{
		
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	
	}
	
	@Override
	public void onClick(View v)
	{
		
		int id = v.getId();

		if (id ==  FYReSourceUtil.getId(getActivity(), "fyyzmPwdBack") || 
				id == FYReSourceUtil.getId(getActivity(), "fyyzmPwdBackViews")) {
			// Goes back to the verify-code page; the hosting activity stays open.
			getFragmentManager().popBackStack();
			
			
		}else if (id == FYReSourceUtil.getId(getActivity(), "starregisterPwdClose")) {
			// Close ends the whole hosting activity, not just this page.
			getActivity().finish();
		}else if ( id == FYReSourceUtil.getId(getActivity(), "fyFPconfirmButton")) {

			// 校验密码输入框是否为空
			password = verforgetPwd_num_input.getText().toString();
			// Only emptiness is checked; any other text, spaces included, is sent as the password.
			if (password.equals(""))
			{
				toastUtil.showToast(getActivity(), "密码不能为空");
			} else
			{

				// Shown only if not already up; both RegisterUserReq callbacks cancel it.
				if (fyLoginLoadingDialog != null && !fyLoginLoadingDialog.isShowing()) {
			     	fyLoginLoadingDialog.show();
			     }
				
				// The token is passed to the base request and also read from the page field inside
				// getParameterStr.
				RegisterUserReq registerUserReq = new RegisterUserReq(getActivity(),vercodetoken);
				registerUserReq.execute();
				
			}

		}
		
	}

	
	
	  /**
    *确认注册接口
    * 
    *
    */
   class RegisterUserReq extends FYBaseReq
   {
       public RegisterUserReq(Context activity, String token)
       {
           super(activity, token);
       }

       @Override
       protected void onPostExecute(Map result) {

           super.onPostExecute(result);

       }


       @Override
       protected String getAction()
       {
           // Path of the registration endpoint; FYBaseReq builds the request around it.
           return "user/register";
       }

       @Override
       protected String getParameterStr()
       {
           // The map only feeds generateSign; the string below appends username, password, type,
           // token, from_channel, code and sign, so both must stay in step or the sign will not
           // match what is sent.
           HashMap<String, String> param = new HashMap<String, String>();
           param.put("text_vcode_type", "register_mobile");
           // Password and username are URL-encoded the same way in the signed map and in the query
           // string.
           param.put("password", FYPlatformUtils.urlEncoding(password));
           param.put("username", FYPlatformUtils.urlEncoding(username));
           param.put("app_id", FYConfig.getInstance(FYSureRegisterView.this.getActivity()).getAppId());
           param.put("channel_id", FYConfig.getInstance(FYSureRegisterView.this.getActivity()).getChannelId());
	       param.put("sub_channel_id", FYConfig.getInstance(FYSureRegisterView.this.getActivity()).getSub_channel_id());
           param.put("device_id", FYConfig.getInstance(FYSureRegisterView.this.getActivity()).getDeviceId());

           param.put("text_vcode", text_vcode);

           param.put("verified_token_id", FYPlatformUtils.urlEncoding(vercodetoken));

           param.put( "os", "android" );
           param.put( "platform", FYConfig.getInstance(FYSureRegisterView.this.getActivity()).getPlatform());
           
           // The same literal "1" is used in the signed map and in the query string.
           param.put("from_channel", "1");

           String sign = FYPlatformUtils.generateSign(param, FYConfig.getInstance(FYSureRegisterView.this.getActivity()).getAppKey());

           String parameterStr = super.getParameterStr()
                   + "&username=" + FYPlatformUtils.urlEncoding(username)
                   + "&password=" + FYPlatformUtils.urlEncoding(password)
                   + "&text_vcode_type=" + "register_mobile"

                   + "&verified_token_id=" + FYPlatformUtils.urlEncoding(vercodetoken)
                   + "&from_channel=" + "1"

                   + "&text_vcode=" + text_vcode
                   + "&sign=" + sign;

           return parameterStr;
       }

       @Override
       protected void success(Map result)
       {
    	   
  	     // 隐藏等待对话框
  	     if (fyLoginLoadingDialog != null && fyLoginLoadingDialog.isShowing()) {
  	     	// The dialog is dismissed and confirm enabled before the result is handled, so the
  	     	// page can be used again.
  	     	fyLoginLoadingDialog.cancel();
  	     }
       
  	     fyFPconfirmButton.setEnabled(true);
	    
           super.success(result);

           // Runs after the base class has handled the success result.
           loginSuceess(result);
       }

       @Override
       protected void failure(Map result)
       {
    	   
    	     // 隐藏等待对话框
    	     if (fyLoginLoadingDialog != null && fyLoginLoadingDialog.isShowing()) {
    	     	fyLoginLoadingDialog.cancel();
    	     }
         
    	     fyFPconfirmButton.setEnabled(true);
    	     
    	     
           // Shows the server's message when it has one, otherwise a default network-error text;
           // this happens before the base failure handling.
           JSONObject data = new JSONObject(result);
           FYToast.show(getActivity(), data.optString("message", "网络不给力"));

           super.failure(result);

           if(isAdded()){
               
           }
       }
   }
   


}
