/*
 * Shows the user center for a visitor account. onCreateView inflates the page and starts
 * vistorusereq, a signed GET to user/me whose response fills the FYUserCenterInfo singleton and
 * shows the username. The rows lead either to binding the visitor through FYPlatform or to a help
 * web page. The switch row closes the activity and asks FYPlatform to switch account 100 ms later.
 * onResume reads the flag kept in FYUserVistorControl and, once a bind has reported onsuccess,
 * resets it and swaps in FYUserCenter.
 */
package com.brivania.platform.page;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivania.platform.config.FYConfig;
import com.brivania.platform.control.FYToolBarConfigHolder;
import com.brivania.platform.control.FYUserVistorControl;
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
import com.brivania.platform.web.FYUserWebHelp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FYUsercentervistor extends FYUserBaseCenter implements View.OnClickListener{

	private RelativeLayout account_uppwd_usercenter_layouts;
	private Button userRightBtn;
	private TextView msgtextname;
	private TextView userphone;
	private View view;
	private LinearLayout usertitleLeftBtn_layout;
	private RelativeLayout account_msg_usercenter_layouts;
	private TextView fyUserSwitch;
	private Button fyuserplatformButton;
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Back from a bind (FYUserLoginPage, FYUserVistorBindPhoneView): the visitor is now an
		// account, and the account's center takes this one's place.
		if (FYUserVistorControl.getInstance().getUserVistoraction().equals("onsuccess")) {
			// The flag is reset first so that a later resume does not replace the page again.
			FYUserVistorControl.getInstance().setUserVistor("action");
			// The replacement is not added to the back stack, so Back does not return to the
			// visitor page.
			getFragmentManager().beginTransaction().replace(FYReSourceUtil.getId(getActivity(), "userfragmentlayout"), new FYUserCenter()).commitAllowingStateLoss();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "fyuservistor"), container, false);
		initview(view);
		// The request starts each time the view is created, so coming back to this page from the
		// back stack fetches the user again.
		vistorusereq vis = new vistorusereq(getActivity());
		vis.execute();
		return view;
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == FYReSourceUtil.getId(getActivity(), "userRightBtn") || id == FYReSourceUtil.getId(getActivity(), "usertitleLeftBtn_layout")) {
        	getActivity().finish();
        }else if (id == FYReSourceUtil.getId(getActivity(), "fyUserSwitch")) {
        	// The activity is finished at once and the account switch is posted 100 ms later on
        	// this thread's looper, so the switch begins while the screen is already closing.
        	getActivity().finish();
        	new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					FYPlatform.getInstance().fySwitchAccount();
				}
			}, 100);
        	
        }else if (id == FYReSourceUtil.getId(getActivity(), "fyuserplatformButton")) {
        	// the platform button has no action here
        	
        }else if (id == FYReSourceUtil.getId(getActivity(), "account_msg_usercenter_layouts")) {
        	// The page learns that a bind finished only through the flag checked in onResume.
        	FYPlatform.getInstance().bindUserVistor(getActivity());
    		
        }else if (id == FYReSourceUtil.getId(getActivity(), "account_uppwd_usercenter_layouts")) {
        	switchFragment(new FYUserWebHelp(getActivity()));
        }
	}
	private void initview(View view) {
		userphone = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "userphone"));
		usertitleLeftBtn_layout = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "usertitleLeftBtn_layout"));
		userRightBtn = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "userRightBtn"));
		account_msg_usercenter_layouts = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "account_msg_usercenter_layouts"));
		account_uppwd_usercenter_layouts = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "account_uppwd_usercenter_layouts"));
		msgtextname = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "msgtextname"));
		fyUserSwitch = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyUserSwitch"));
		fyuserplatformButton = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyuserplatformButton"));
		
		fyUserSwitch.setOnClickListener(this);
		userRightBtn.setOnClickListener(this);
		fyuserplatformButton.setOnClickListener(this);
		account_msg_usercenter_layouts.setOnClickListener(this);
		usertitleLeftBtn_layout.setOnClickListener(this);
		account_uppwd_usercenter_layouts.setOnClickListener(this);
		
		// With announce_switch set to 0 or 1 the platform button is hidden; any other value leaves
		// it as the layout defines it.
		if(FYToolBarConfigHolder.getInstance().getAnnounce_switch().equals("0")){
			fyuserplatformButton.setVisibility(View.GONE);
		}else if(FYToolBarConfigHolder.getInstance().getAnnounce_switch().equals("1")){
			
			fyuserplatformButton.setVisibility(View.GONE);
		}
		
	}

	/**
	 * A plain AsyncTask rather than FYBaseReq, so it builds its own URL and does its own status
	 * check in onPostExecute; success and failure run on the main thread.
	 */
	class vistorusereq extends AsyncTask<Void, Void, Map> {

		private String channelId = "";
	    private String deviceId = "";
	    private String appId = "";
	    private String appversion = "";
	    private String sub_channel_id = "";
	    private Context context;
	    private FYToastUtil toastUtil;
		
	    /**
	     * The config values are copied once here and reused in the query string; the given context
	     * is not kept.
	     */
	    public vistorusereq(Context context) {
	    	channelId = FYConfig.getInstance(context).getChannelId();
	        deviceId = FYConfig.getInstance(context).getDeviceId();
	        appId = FYConfig.getInstance(context).getAppId();
	        sub_channel_id = FYConfig.getInstance(context).getSub_channel_id();
	    }
		@Override
		protected Map doInBackground(Void... params) {
			String action="https://accounts.service.example/user/me";
            FYUrlConnection conn = new FYUrlConnection();
            Log.e("FYPlatform", "---ToolBarConfig请求的action---" + action);
            // The text from doGet is parsed into a map, and a null or empty map is reported as a
            // network error in onPostExecute.
            String url = action + "?" + getParameterStr() ;
            String dataStr = conn.doGet(url);
            HashMap map = (HashMap) FYJsonUtil.jsonStringToMap(dataStr);
            return map;
		}
		@Override
		protected void onPostExecute(Map result) {
			super.onPostExecute(result);
			// A null or empty result becomes an error map with code 1; failure reads message,
			// which this map lacks, so the default text is toasted.
			if (result == null || result.isEmpty()) {
	            Map errorResult = new HashMap();
	            errorResult.put("code", "1");
	            errorResult.put("desc", "网络异常，请重试");
	            failure(errorResult);
	        } else {
	            // status must be an Integer in the map; 0 leads to success, and any other value is
	            // copied into code, with message into desc, before failure runs.
	            if (((Integer) result.get("status") == 0)) {
	                success(result);
	            } else {
	                result.put("code", result.get("status"));
	                result.put("desc", result.get("message"));
	                failure(result);
	            }
	        }
		}

		protected String getAction() {
			return "user/me";
		}

		/**
		 * param is used only for signing; the returned query is built separately from the values
		 * read in the constructor, uses the same token encoding and puts platform after sign.
		 */
		protected String getParameterStr() {
			String token = FYUserData.getInstence().getToken();
	        
	        HashMap<String, String> param = new HashMap<String, String>();
	        param.put("app_id", FYConfig.getInstance(getActivity()).getAppId());
	        param.put("channel_id", FYConfig.getInstance(getActivity()).getChannelId());
	        param.put("sub_channel_id", FYConfig.getInstance(getActivity()).getSub_channel_id());
	        param.put("device_id",  FYConfig.getInstance(getActivity()).getDeviceId());
	        param.put("os", "android");
	        param.put("platform", FYConfig.getInstance(getActivity()).getPlatform());
	        param.put("token", FYPlatformUtils.urlEncoding(token));
	        
	        // The sign is made over the seven entries in param together with the app key.
	        String sign = FYPlatformUtils.generateSign(param, FYConfig.getInstance(getActivity()).getAppKey());

	        return "app_id=" + appId + "&channel_id=" + channelId + "&sub_channel_id=" + sub_channel_id + "&device_id=" + deviceId + "&os=android&token=" + FYPlatformUtils.urlEncoding(token) + "&sign=" + sign + "&platform=" + FYConfig.getInstance(getActivity()).getPlatform();

		}

		protected void success(Map result) {
			Log.e("FYSDK", "result"+ result.toString());
			JSONObject data = new JSONObject(result);
			// The user fields come from the nested data object; qq_bind and wechat_bind default to
			// 1 when absent, and app_login_times defaults to 0.
			JSONObject userInfo= data.optJSONObject("data");
			FYUserCenterInfo.getInstance().setUid(userInfo.optString("uid")); 
			FYUserCenterInfo.getInstance().setUsername(userInfo.optString("username")); 
			FYUserCenterInfo.getInstance().setMobile(userInfo.optString("mobile")); 
			FYUserCenterInfo.getInstance().setEmail(userInfo.optString("email")); 
			FYUserCenterInfo.getInstance().setName(userInfo.optString("name")); 
			FYUserCenterInfo.getInstance().setNickname(userInfo.optString("nickname")); 
			FYUserCenterInfo.getInstance().setIdentity_no(userInfo.optString("identity_no")); 
			FYUserCenterInfo.getInstance().setQq_bind(String.valueOf(userInfo.optInt("qq_bind", 1)));
			FYUserCenterInfo.getInstance().setWechat_bind(String.valueOf(userInfo.optInt("wechat_bind", 1)));
			FYUserCenterInfo.getInstance().setApp_login_times(String.valueOf(userInfo.optInt("app_login_times"))); 
			FYUserCenterInfo.getInstance().setIs_visitor(userInfo.optString("is_visitor")); 
			
			// status and message are read from the top level of the response, not from data.
			FYUserCenterInfo.getInstance().setStatus(String.valueOf(data.optInt("status"))); 
			FYUserCenterInfo.getInstance().setMessage(data.optString("message")); 
			// Only the username is shown on screen; the other fields are just stored in
			// FYUserCenterInfo.
			userphone.setText(FYUserCenterInfo.getInstance().getUsername());
			
		}

		protected void failure(Map result) {
			// Failure stores status 4999 in the shared info, replacing any status left by an
			// earlier successful fetch.
			FYUserCenterInfo.getInstance().setStatus("4999");
			JSONObject data = new JSONObject(result);
			FYToast.show(getActivity(),data.optString("message","网络不给力"));
		}

	}
}
