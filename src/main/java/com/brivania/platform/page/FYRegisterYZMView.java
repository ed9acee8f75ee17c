/*
 * A fragment page for the SMS-code step of phone registration: it keeps the mobile number given at
 * construction, asks the server to text a code to it, then posts the code the user types to a
 * verify endpoint. Tapping the get-code button disables it and runs MessageLoginVerReq; on success
 * a 59-second FYMessageTimer greys the button and counts down, then restores it. The confirm
 * button follows whether the input is non-empty; tapping it stores the text in vercode, shows the
 * loading dialog and runs MessageCheckCode, whose getParameterStr reads that field. A verified
 * response yields data.verified_token_id, which is passed with mobile and vercode to
 * FYSureRegisterView through switchFragment.
 */
package com.brivania.platform.page;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.brivania.platform.config.FYConfig;
import com.brivania.platform.control.FYBaseReq;
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYReSourceUtil;
import com.brivania.platform.help.FyGetViewUtils;
import com.brivania.platform.view.widget.FYLoginLoadingDialog;
import com.brivania.platform.view.widget.FYToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @function 短信验证码注册
 */
public class FYRegisterYZMView extends FYBaseView implements
		View.OnClickListener
{

	/**
	 * Disabled while a send is pending and during the countdown; the request callbacks and the
	 * timer's onFinish enable it again.
	 */
	private	Button getPwdverifycode;// 获取验证码
	private EditText verforgetPwd_num_input;
	/**
	 * Assigned only after a send succeeds, so it is null until then; onDestroyView cancels it so
	 * no further ticks arrive after the view is torn down.
	 */
	private FYMessageTimer messageTimer;// 定时器
	private Resources res;
	private ImageView fyyzmPwdBack,fyyzmPwdClose;
	private View fyyzmPwdBackViews;
	/**
	 * Sent URL-encoded in both requests and handed on to the next page as the username.
	 */
	private String mobile;
	/**
	 * Set in onClick just before MessageCheckCode runs, because that request reads this field when
	 * building its parameters; the same value goes to the next page.
	 */
	private String vercode;
	private String token;

	private Button fyFPconfirmButton;// 确定按钮
	private CharSequence TITLES = "正在努力登录中..";
	private FYLoginLoadingDialog fyLoginLoadingDialog;// 自定义对话框

	/**
	 * The number must come in here, since neither request asks for it again.
	 */
	public FYRegisterYZMView(String mobile) {
		super();
		this.mobile = mobile;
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
		// The null check covers a page that is closed before any code was sent.
		if (messageTimer != null) {
			messageTimer.cancel();
		}
		
		if (fyLoginLoadingDialog.isShowing()) {
			fyLoginLoadingDialog.cancel();
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Layout and view IDs are looked up by name at runtime through FYReSourceUtil rather than
		// through generated R constants.
		View view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "registeryzm"), container, false);
		// Drawable alpha runs from 0 to 255, so 240 leaves the background slightly see-through.
		view.getBackground().setAlpha(240);
		initView(view);
		// Built before the listeners are attached, so the first confirm tap and the request
		// callbacks find it ready.
		fyLoginLoadingDialog = new FYLoginLoadingDialog(getActivity(), TITLES);
		iniEdLister();
		return view;
	}

	
	private void initView(View view)
	{
		
		fyyzmPwdBack = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyyzmPwdBack"));
		fyyzmPwdClose = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyyzmPwdClose"));
		verforgetPwd_num_input = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "verforgetPwd_num_input"));

		getPwdverifycode = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "getPwdverifycode"));// 获取验证码
		
		fyFPconfirmButton = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyFPconfirmButton"));// 登录

		fyyzmPwdBackViews = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyyzmPwdBackViews"));
		// Both this wider area and the back icon pop the back stack in onClick.
		fyyzmPwdBackViews.setOnClickListener(this);
		
		fyyzmPwdBack.setOnClickListener(this);
		fyyzmPwdClose.setOnClickListener(this);
		
		getPwdverifycode.setOnClickListener(this);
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

				Resources res = getActivity().getResources();
				// One character is enough to enable confirm and swap in the active background;
				// clearing the field disables it and greys it, while onClick still checks for
				// empty text.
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
	public void onClick(View v)
	{
		// The IDs come from runtime name lookups, not compile-time constants, so a chain of
		// comparisons is used instead of a switch.
		int id = v.getId();
		
		if (id == FYReSourceUtil.getId(getActivity(), "fyyzmPwdBack") || 
				id == FYReSourceUtil.getId(getActivity(), "fyyzmPwdBackViews") ) {
			
			// Returns to the page under this one on the activity's back stack and keeps the
			// hosting activity.
			getActivity().getFragmentManager().popBackStack();
			
		}
		else if (id == FYReSourceUtil.getId(getActivity(), "getPwdverifycode")) {// 获取验证码

			// Disabled before the request starts so repeated taps cannot send several codes;
			// success and failure both enable it again.
			getPwdverifycode.setEnabled(false);
			MessageLoginVerReq messageLoginVerReq = new MessageLoginVerReq(getActivity());
			messageLoginVerReq.execute();


		} 
		else if (id == FYReSourceUtil.getId(getActivity(), "fyyzmPwdClose"))
		{
			
			// Close ends the whole hosting activity, not just this page.
			getActivity().finish();
		}
		else if ( id == FYReSourceUtil.getId(getActivity(), "fyFPconfirmButton") ) {

			// 校验验证码输入框是否为空
			vercode = verforgetPwd_num_input.getText().toString();
			// Only an empty string is rejected here; text made only of spaces passes and is sent.
			if (vercode.equals(""))
			{
				FYToast.show(getActivity(), "验证码不能为空");
			} else
			{
				// Shown only if not already up; both MessageCheckCode callbacks cancel it.
				if (fyLoginLoadingDialog != null && !fyLoginLoadingDialog.isShowing()) {
					fyLoginLoadingDialog.show();
				}
				// Blocks a second verify submission while one is in flight; both callbacks enable
				// it again.
				fyFPconfirmButton.setEnabled(false);
				
				MessageCheckCode messageCheck = new MessageCheckCode(getActivity());
				messageCheck.execute();
			

			}
		}
		
	}


	/**
	 * 
	 *         重新发送验证码倒计时
	 */
	class FYMessageTimer extends CountDownTimer
	{

		private Activity activity;

		/**
		 * Created from MessageLoginVerReq.success with 59000 ms in total and a 1000 ms step.
		 */
		public FYMessageTimer(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish()
		{

			// 倒计时结束运行
			if (isAdded() ) {
				Resources res = FYRegisterYZMView.this.verforgetPwd_num_input.getContext().getResources();
				
					FYRegisterYZMView.this.getPwdverifycode.setEnabled(true);
					// Puts back the normal background, red text and get-code label so the user can
					// ask for a new code.
					FYRegisterYZMView.this.getPwdverifycode.setBackgroundResource(FYReSourceUtil.getDrawableId(FYRegisterYZMView.this.getPwdverifycode.getContext(), "fyverbutton"));
					FYRegisterYZMView.this.getPwdverifycode.setTextColor(res.getColor(FYReSourceUtil.getColorId(FYRegisterYZMView.this.getPwdverifycode.getContext(), "fyRedColor")));
					FYRegisterYZMView.this.getPwdverifycode.setText(FYReSourceUtil.getStringId(FYRegisterYZMView.this.getPwdverifycode.getContext(), "account_testgetcode"));

			}
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			
			if (isAdded() ) {
				Resources res =  FYRegisterYZMView.this.verforgetPwd_num_input.getContext().getResources();
									
					// Kept disabled on every tick, because the request's success callback enabled
					// the button just before the timer started.
					FYRegisterYZMView.this.getPwdverifycode.setEnabled(false);
					FYRegisterYZMView.this.getPwdverifycode.setTextColor(res.getColor(FYReSourceUtil.getColorId(FYRegisterYZMView.this.getPwdverifycode.getContext(), "fyWhiteColor")));
					FYRegisterYZMView.this.getPwdverifycode.setBackgroundResource( FYReSourceUtil.getDrawableId(FYRegisterYZMView.this.getPwdverifycode.getContext(), "fy_graybutton_ver"));
					// Integer division drops the remainder, so 58999 ms left shows 58 and the
					// label drops by one each second.
					FYRegisterYZMView.this.getPwdverifycode.setText("重新发送(" + (millisUntilFinished / 1000) + ")");

			
			}
		}

	}
	
	/**
	 * 短信登录获取验证码
	 */
	class MessageLoginVerReq extends FYBaseReq{

		public MessageLoginVerReq(Context activity) {
			super(activity);
	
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
	    protected String getAction(){
	        // Path of the send-code endpoint; FYBaseReq builds the request around it.
	        return "api/common/send_text_vcode";
	    }

		
		   @Override
	    protected String getParameterStr()
	    {
	        // The map only feeds generateSign; the returned string adds just mobile, type and sign
	        // to super.getParameterStr(), so editing a map entry changes the signature without
	        // changing what is appended here.
	        HashMap<String, String> param = new HashMap<String, String>();
	        param.put("type", "register_mobile");
	        // The number is URL-encoded the same way in the signed map and in the query string.
	        param.put("mobile", FYPlatformUtils.urlEncoding(mobile));
	        param.put("app_id", FYConfig.getInstance(FYRegisterYZMView.this.getActivity()).getAppId());
	        param.put("channel_id", FYConfig.getInstance(FYRegisterYZMView.this.getActivity()).getChannelId());
	        param.put("sub_channel_id", FYConfig.getInstance(FYRegisterYZMView.this.getActivity()).getSub_channel_id());
	        param.put("device_id", FYConfig.getInstance(FYRegisterYZMView.this.getActivity()).getDeviceId());

            param.put( "os", "android" );
            param.put( "platform", FYConfig.getInstance(FYRegisterYZMView.this.getActivity()).getPlatform());
	        String sign = FYPlatformUtils.generateSign(param, FYConfig.getInstance(FYRegisterYZMView.this.getActivity()).getAppKey());
	
	        String parameterstr = super.getParameterStr()
	                + "&mobile=" + FYPlatformUtils.urlEncoding(mobile)
	                + "&type=" + "register_mobile"
	                + "&sign=" + sign;
	
	        return parameterstr;
	    }

		@Override
		protected void success(Map result) {
			// Enabled at once, then the timer's first tick disables it again for the countdown.
			FYRegisterYZMView.this.getPwdverifycode.setEnabled(true);
		    
			super.success(result);
			
			// Stops here if the fragment has left its activity while the request was running, so
			// no timer is started for a page that is gone.
			if(getActivity() == null)
				return;
			
			// 59 seconds, passed as 59 × 1000 = 59000 ms with one tick every 1000 ms.
			int messageTime = Integer.parseInt("59") ;

			messageTimer = new FYMessageTimer(messageTime * 1000, 1000);
			messageTimer.start();			//获取验证码时开始计时
			
			
		}

		@Override
		protected void failure(Map result) {
			FYRegisterYZMView.this.getPwdverifycode.setEnabled(true);

			super.failure(result); 

			if(getActivity() == null)
				return;
			
			// Puts the button back to its normal look and label so the user can retry at once.
			Resources res = getActivity().getResources();
			getPwdverifycode.setTextColor(res.getColor(FYReSourceUtil.getColorId(getActivity(), "fyWhiteColor")));
			getPwdverifycode.setEnabled(true);
			getPwdverifycode.setText("获取验证码");
			getPwdverifycode.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyverbutton"));	
			
	
		}
		
	}



	/**
	 * 验证短信验证码
	 */

	class MessageCheckCode extends FYBaseReq{

		public MessageCheckCode(Context activity) {
			super(activity);
			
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
	    protected String getAction(){
	        return "api/common/verify_text_vcode";
	    }
		
	 	   @Override
	     protected String getParameterStr()
	     {
	         HashMap<String, String> param = new HashMap<String, String>();
	         
	         // Same type as the send request, so that both calls refer to one registration code.
	         param.put("type", "register_mobile");
	         param.put("mobile", FYPlatformUtils.urlEncoding(mobile));
	         param.put("uid", "");
	         param.put("app_id", FYConfig.getInstance(FYRegisterYZMView.this.getActivity()).getAppId());
	         param.put("channel_id", FYConfig.getInstance(FYRegisterYZMView.this.getActivity()).getChannelId());
		     param.put("sub_channel_id", FYConfig.getInstance(FYRegisterYZMView.this.getActivity()).getSub_channel_id());
	         param.put("device_id", FYConfig.getInstance(FYRegisterYZMView.this.getActivity()).getDeviceId());
	         
	         // The typed code is signed and appended as-is, without URL encoding, unlike mobile.
	         param.put("text_vcode", vercode);
	         
	         param.put( "os", "android" );
             param.put( "platform", FYConfig.getInstance(FYRegisterYZMView.this.getActivity()).getPlatform());
	         String sign = FYPlatformUtils.generateSign(param, FYConfig.getInstance(FYRegisterYZMView.this.getActivity()).getAppKey());
	
	         // As in the send request, only the fields appended here travel in the query string;
	         // the other map entries only shape the sign.
	         String parameterstr = super.getParameterStr()
	                 + "&mobile=" + FYPlatformUtils.urlEncoding(mobile)
	                 + "&type=" + "register_mobile"
	                 + "&sign=" + sign
	                 + "&text_vcode="+vercode
	                 + "&uid="
	        ;
	         
	         return parameterstr;
	     }
	     
	     @Override
	     protected void success(Map result)
	     {
	    	 // The dialog is dismissed and confirm enabled before the base class handles the
	    	 // result.
	    	 if (fyLoginLoadingDialog.isShowing()) {
	     		fyLoginLoadingDialog.cancel();
	     	}
	    	 fyFPconfirmButton.setEnabled(true);

	         super.success(result);
	         // JSONObject wraps the result map; optJSONObject gives null when "data" is missing or
	         // not an object, and optString gives an empty string when the token key is absent.
	         JSONObject data = new JSONObject(result);
	         
	         JSONObject json = data.optJSONObject("data");
	         String token = json.optString("verified_token_id");
	         /**跳转到设置密码页面*/
				FYBaseView sureRegisterView = new FYSureRegisterView(mobile,vercode,token);
				switchFragment(sureRegisterView);
	         
	     }
	
	     @Override
	     protected void failure(Map result)
	     {
	         fyFPconfirmButton.setEnabled(true);

	         super.failure(result);
	         
	         if (fyLoginLoadingDialog.isShowing()) {
	     		fyLoginLoadingDialog.cancel();
	     	}
	         JSONObject data = new JSONObject(result);
	         // Shows the server's message when it has one, otherwise a default network-error text.
	         FYToast.show(getActivity(), data.optString("message", "网络不给力"));
	     }

	}

}
