/*
 * Bridges a generic SDK container interface to the FYPlatform singleton and turns each platform
 * event into an SDKResponse for the callback given at construction. doInit must run first: it
 * assigns fyPlatform, which login, logout, switch account, pay, toolbar and user center all call
 * through, and it registers the listener that reports init, login, logout and pay results. doPay
 * stores its order id in orderSting so that the pay failure and cancel callbacks can echo it back;
 * the success callback reads the id from FYOrderInfo instead. Login requests are throttled by the
 * static isFastClick window.
 */
package com.brivania.platform.replace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.brivania.android.api.FYData;
import com.brivania.platform.SDKAccount;
import com.brivania.platform.base.bean.SDKInitInfo;
import com.brivania.platform.base.bean.SDKPayInfo;
import com.brivania.platform.base.bean.SDKUser;
import com.brivania.platform.base.config.SDKConfig;
import com.brivania.platform.base.listener.SDKContainerCallback;
import com.brivania.platform.callback.FYPlatformListener;
import com.brivania.platform.main.FYPlatform;
import com.brivania.platform.model.FYInitConfig;
import com.brivania.platform.model.FYOrderInfo;
import com.brivania.platform.model.FYPayInfo;
import com.brivania.platform.model.FYUserData;
import com.brivania.platform.model.FYUserInfo;
import com.brivania.platform.service.SDKResponse;
import com.brivania.platform.view.widget.FYToast;
import com.brivania.platform.view.widget.ShakeListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKContainer {
	/**
	 * Static, so the click window is shared by every SDKContainer instance. It is 0 until the
	 * first accepted call, so the first login is always let through.
	 */
	private static long lastClickTime;
	private Activity activity;
	/**
	 * Receives every result this class reports; it is set once in the constructor and never
	 * replaced.
	 */
	private SDKContainerCallback containerCallback;
	SDKResponse baseInfo;
	
	//方法中的activity对象为你的游戏的Activity
	private FYPlatform fyPlatform = null;
	/**
	 * Order id from the last doPay call, and empty before any payment. The pay failure and cancel
	 * callbacks report it.
	 */
	private String orderSting = "";
	private ShakeListener listener;
	
	public SDKContainer(SDKContainerCallback callback){
		containerCallback = callback;
	}

	//初始化回调
	//游戏加载完SDK后直接调用的方法，请在该方法中完成SDK的初始化
	public void doInit(final Activity activity, SDKInitInfo info, SDKResponse baseInfo) {
		// The config combines SDKConfig constants, the device id from FYData and the game version
		// from info, with orientation fixed at "0".
		fyPlatform = FYPlatform.getInstance();
		FYInitConfig fyInitConfig = new FYInitConfig();
		fyInitConfig.setAppId(SDKConfig.FY_PLATFORM_APPID);
		fyInitConfig.setAppKey(SDKConfig.FY_PLATFORM_APPKEY);
		fyInitConfig.setChannelId(SDKConfig.FY_DATA_CHANNELID);
		fyInitConfig.setDeviceId(FYData.getInstance().getDeviceId(activity));
		fyInitConfig.setOrientation("0");
		fyInitConfig.setPlatform(SDKConfig.FY_PLATFORM_NAME);
		fyInitConfig.setQqAppId(SDKConfig.getPlatformExtra("qqid"));
		fyInitConfig.setWeiboAppId(SDKConfig.getPlatformExtra("weiboid"));
		fyInitConfig.setWeixinAppId(SDKConfig.getPlatformExtra("weixinid"));
		fyInitConfig.setAppversion(info.getGameVersion());
		// Each callback below builds a fresh SDKResponse and forwards it to containerCallback, so
		// results reach the game through callbacks, not as return values of doInit or the other do
		// methods.
		fyPlatform.fyInit(activity, fyInitConfig, new FYPlatformListener() {
			
			@Override
			public void paySuccess() {
				SDKResponse baseInfo = new SDKResponse();//存放返回值
				baseInfo.setCode(SDKResponse.SUCCESS);
				// On success the order id comes from FYOrderInfo, not from orderSting.
				baseInfo.setData("order_id", FYOrderInfo.getInstance().getOrderId());
				containerCallback.payCallback(baseInfo);
			}
			
			@Override
			public void payFailure() {
				SDKResponse baseInfo = new SDKResponse();//存放返回值
				baseInfo.setData("order_id", orderSting);
				baseInfo.setCode(SDKResponse.PAY_FAILURE);
				containerCallback.payCallback(baseInfo);
			}
			
			@Override
			public void payCancel() {
				SDKResponse baseInfo = new SDKResponse();//存放返回值
				baseInfo.setData("order_id", orderSting);
				baseInfo.setCode(SDKResponse.PAY_CANCEL);
				containerCallback.payCallback(baseInfo);
			}
			
			@Override
			public void logoutFinish() {
				SDKResponse baseInfo = new SDKResponse();//存放返回值
				baseInfo.setCode(SDKResponse.SUCCESS);
				containerCallback.logoutCallback(baseInfo);
			}
			
			@Override
			public void loginSuccess(FYUserInfo vo) {
				// Records a login event with step 22 only for this data app id; login failure
				// records the same event.
				if(SDKConfig.FY_DATA_APPID.equals("10010")){
					Map<String, String> param = new HashMap<String, String>();
					param.put("step", "22");
					FYData.getInstance().doRecordEvent("event_login", param);
				}
				JSONObject datajson = new JSONObject();
				try {
					datajson.put("benefits", "1");
					datajson.put("customer", "1");
					datajson.put("questionnaire", "1");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				SDKResponse baseInfo = new SDKResponse();//存放返回值
				// The session id is passed under the key code, and the uuid is sent twice, as uuid
				// and as param_ext.
				baseInfo.setData("code", vo.getSessionid());
				baseInfo.setData("uid", vo.getUid());
				baseInfo.setData("uuid", vo.getUuid());
				baseInfo.setData("platform", SDKConfig.FY_PLATFORM_NAME);
				baseInfo.setData("nickname", vo.getNickname());
				baseInfo.setData("username", vo.getUsername());
				baseInfo.setData("param_ext", vo.getUuid());
				baseInfo.setCode(SDKResponse.SUCCESS);
				containerCallback.loginCallback(baseInfo);
			}
			
			@Override
			public void loginFailure() {
				if(SDKConfig.FY_DATA_APPID.equals("10010")){
					Map<String, String> param = new HashMap<String, String>();
					param.put("step", "22");
					FYData.getInstance().doRecordEvent("event_login", param);
				}
				SDKResponse baseInfo = new SDKResponse();//存放返回值
				baseInfo.setCode(SDKResponse.LOGIN_FAILURE);
				containerCallback.loginCallback(baseInfo);
			}
			
			@Override
			public void loginCancel() {
				SDKResponse baseInfo = new SDKResponse();//存放返回值
				// Cancel sends only the result code, with no user data.
				baseInfo.setCode(SDKResponse.LOGIN_CANCEL);
				containerCallback.loginCallback(baseInfo);
			}
			
			@Override
			public void initFinish() {
				SDKResponse baseInfo = new SDKResponse();//存放返回值
				baseInfo.setCode(SDKResponse.SUCCESS);
				containerCallback.initCallback(baseInfo);
			}
		});
	}
	
	//登陆
	public void doLogin(Activity activity, SDKResponse baseInfo) {
		Log.e("FYSDK", "SDK调用登录***");
		// A call within 2 seconds of the last accepted login call is dropped silently, and the
		// game gets no callback for it.
		if(!isFastClick()){
			if(SDKConfig.FY_GAME_DEBUG.equals("1")){
				FYToast.show(activity, "调试中!正式版请使用打包工具");
			}
			// Needs doInit to have run, since fyPlatform is only assigned there.
			fyPlatform.fyLogin();
		}
	}

	//注销
	public void doLogout(Activity activity, SDKResponse baseInfo) {
		fyPlatform.fyLogout();
	}
	
	//切换账号
	public void doSwitchAccount(Activity activity, SDKResponse baseInfo) {
		Log.e("FYSDK", "SDK调用切换账号");
		fyPlatform.fySwitchAccount();
	}

    //支付
	public void doPay(Activity activity, SDKPayInfo info, SDKResponse baseInfo) {
		// baseInfo must carry order_id, notify_uri and a JSONObject under data; optString is
		// called on data, so a missing data entry throws a NullPointerException.
		String orderId = (String) baseInfo.getData("order_id");
		String amount = (String) baseInfo.getData("amount");
		String notify_uri = (String) baseInfo.getData("notify_uri");
		JSONObject data = (JSONObject) baseInfo.getData("data");
		String publish_company = data.optString("publish_company");
		// Saved before paying so that the failure and cancel callbacks can report this order.
		orderSting = orderId;
		FYPayInfo payInfo = new FYPayInfo();
		payInfo.setAppid(SDKConfig.FY_PLATFORM_APPID);
    	payInfo.setAmount(info.getAmount());
    	payInfo.setUuid(SDKUser.getInstance().getUuid());
    	payInfo.setCallbackExt(info.getExt());
    	payInfo.setCoinType(info.getCoinType());
    	payInfo.setCallbackUri(notify_uri);
    	payInfo.setChannelid(SDKConfig.FY_DATA_CHANNELID);
    	payInfo.setDeviceid(SDKAccount.getInstance().getDiviceId(activity));
    	payInfo.setOid(orderId);
    	payInfo.setPlatformUserid(SDKUser.getInstance().getUid());
    	payInfo.setRid(info.getRoleId());
    	payInfo.setRname(info.getRoleName());
    	// The publishing company comes from the platform extras in SDKConfig.
    	payInfo.setPublish_company(SDKConfig.getPlatformExtra("FY_PLATFORM_PUBLISH_COMPANY"));
    	// The user fields come from different sources: uuid and the platform user id from SDKUser,
    	// and uid from FYUserData.
    	payInfo.setUid(FYUserData.getInstence().getUid());
    	payInfo.setVipLevel(info.getVipLevel());
    	payInfo.setZid(info.getServerId());
    	payInfo.setZname(info.getServerName());
    	payInfo.setLevel(info.getRoleLevel());
    	payInfo.setPid(info.getProductId());
    	payInfo.setPlatform(SDKConfig.FY_PLATFORM_NAME);
    	payInfo.setProduct_name(info.getProductName());
    	payInfo.setCallbackExt(info.getExt());
    	fyPlatform.fyPay(payInfo);
	}

    
    //开启悬浮窗
	public void doSetting(Activity activity,boolean isvisable,SDKResponse baseInfo) {
		// The toolbar is shown only when the caller asks for it and the platform reports
		// isCustomShow; in every other case it is hidden.
		if(isvisable && FYPlatform.getInstance().isCustomShow()){
			Log.d("FYSDK", "isvisable" + isvisable);
			fyPlatform.fyToolbar(true);
		}else{
			fyPlatform.fyToolbar(false);
		}
	}
    
    // 打开用户资料
    public void doUserCenter(Activity activity, SDKResponse baseInfo) {
    	fyPlatform.fyUserCenter();
	}
    
    //防沉迷
    public void doAntiAddiction(Activity activity, SDKResponse baseInfo) {
	}
    
    //收集信息
    public void doCollectInfo(Activity activity, HashMap map, SDKResponse baseInfo) {
	}
   
    //退出游戏回调（未处理）
    public void doExitGame(Activity activity, SDKResponse baseInfo) {
		// Reports FAILURE straight away for every exit request, without calling the platform.
		SDKResponse response = new SDKResponse();
		response.setCode(SDKResponse.FAILURE);
		containerCallback.exitGameCallback(response);
	}
	
    //生命周期中的一些方法
	public void onCreate(Activity activity, SDKResponse baseInfo) {
	}

	public void onStart(Activity activity, SDKResponse baseInfo) {
	}

	public void onResumed(Activity activity, SDKResponse baseInfo) {
	}

	public void onPaused(Activity activity, SDKResponse baseInfo) {
	}

	public void onStop(Activity activity, SDKResponse baseInfo) {
	}

	@SuppressLint("NewApi")
	public void onDestroy(Activity activity, SDKResponse baseInfo) {
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, SDKResponse baseInfo) {
	}

	public void onNewIntent(Activity activity, Intent intent, SDKResponse baseInfo) {
	}

	public void onRestart(Activity activity, SDKResponse baseInfo) {
	}

	// 两次调用间隔小于2秒时视为重复点击
	public static boolean isFastClick() {  
        // Returns true when less than 2000 ms have passed since the last accepted call.
        // lastClickTime only moves on accepted calls: after an accepted call at 10000, a call at
        // 11500 is rejected and one at 12100 is accepted. If the clock moves backwards, the
        // difference is zero or less, so the call is accepted and the window restarts.
        long time = System.currentTimeMillis();     
        if ( time - lastClickTime > 0 && (time - lastClickTime) < 2000) {  
            return true;     
        }     
        lastClickTime = time;     
                    return false;     
     }     
}
