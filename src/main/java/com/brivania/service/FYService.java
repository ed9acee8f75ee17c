/*
 * Routes bridge calls, each a function name plus a JSON string, to customer-service actions: a
 * red-dot init query, the service window, the message list and a questionnaire.
 * bridgeDoServiceInit stores a listener that forwards the init result to the bridge callback, then
 * dispatches doServiceInit through bridgeCallFunc. doServiceInit places that listener in
 * FYServiceListenerHolder, signs app_id, pid and login_type, and starts FYSerivceReq. The request
 * posts in the background and, back on the UI thread, maps the reply to an FYResponse with a hint
 * of 1 or 0 for the holder's listener. The show calls copy the player fields into FYServiceInfo
 * and pass them on to CustomService, MessageServiveInfo or QuestionnaireService.
 */
package com.brivania.service;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.brivania.platform.help.FYJsonUtil;
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYUrlConnection;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FYService{
	/**
	 * Created lazily by getInstance. Because the constructor is private, all callers share this
	 * one object and its fields.
	 */
	private static FYService instance;
	private Activity activity;
	/**
	 * This is the listener that bridgeCallFunc hands to doServiceInit. bridgeDoServiceInit, doInit
	 * and doServiceInit all overwrite it, so the last of them to run wins.
	 */
	private FYServiceListener sdkListener;
	private String question_id = "1";
	private String if_closed = "1";
	private String appext = "";
	private String callbackUrl = "";
	private String memo = "";
	private FYService(){
		
	}
	public static FYService getInstance(){
		// The outer check skips the lock once the instance exists. The inner check stops two
		// threads that both saw null from each creating an instance.
		if(instance == null){
			synchronized(FYService.class){
				if(instance == null){
					instance = new FYService();
				}
			}
		}
		return instance;
	}
	public void bridgeDoServiceInit(Activity activity, String infoJson,final FYServiceBridgeCallback fyBridgeCallback){
		// Forwards only the init result, tagged InitServiceCallback, with the response formatted
		// as a string; every other callback does nothing while this listener is active.
		sdkListener = new FYServiceListener() {
			
			@Override
			public void fysServiceInitCallback(FYResponse data) {
				Log.e("FYSDK", "InitServiceCallback");
				fyBridgeCallback.callback("InitServiceCallback", data.formatString());
			}
			
			@Override
			public void fysServiceCloseCallback(FYResponse data) {
				
			}
			
			@Override
			public void fysQuestionnaireCloseCallback(FYResponse data) {
				
			}
			
			@Override
			public void fysQuestionnaireCallback(FYResponse data) {
				
			}
			
			@Override
			public void fysInitCallback(FYResponse data) {
				
			}
			
			@Override
			public void fysConversationCloseCallback(FYResponse data) {
				
			}
			
			@Override
			public void fysConversationCallback(FYResponse data) {
				
			}
			
			@Override
			public void fysCloseCallBack(FYResponse data) {
				
			}
		};
		// The listener built above reaches doServiceInit through the sdkListener field, not as an
		// argument.
		bridgeCallFunc(activity, "doServiceInit", infoJson);
	}
	/**
	 * Delegates to the singleton, so calling it on any reference gives the same result as
	 * bridgeCallFunc.
	 */
	public String FYServiceBridgeCallFunc(Activity activity, String funcName, String infoJson){
		return getInstance().bridgeCallFunc(activity, funcName, infoJson);
	}
	/**
	 * Checks activity and funcName, parses infoJson once, then picks a branch by name. A null
	 * activity, an empty name, an unknown name or JSON that fails to parse only produce a log
	 * line. The return value is an empty string in every case.
	 */
	public String bridgeCallFunc(Activity activity, String funcName, String infoJson) {
		Log.i("FYSDK", "#callFunc->funcName:"+funcName+"->infoJson:" + infoJson);

		if (activity == null) {
            Log.w("FYSDK", "#callFunc:activity null");
        } else if (funcName == null || funcName.length() == 0) {
            Log.w("FYSDK", "#callFunc:funcName empty");
        } else {
            JSONObject infoJsonObj = FYJsonUtil.stringToJson(infoJson);

            // Reads only gameVersion, playerId, uuid and serverId, and passes on the sdkListener
            // field. bridgeDoServiceInit or doInit must run first for the result to reach a
            // listener.
            if ("doServiceInit".equals(funcName)) {
                //初始化客服
                if (infoJsonObj == null) {
                    Log.w("FYSDK", "#callFunc:infoJson error");
                } else {
                	FYServiceInfo sdkserverInfo = new FYServiceInfo();
                	sdkserverInfo.setGameVersion(infoJsonObj.optString("gameVersion"));
                	sdkserverInfo.setPlayerId(infoJsonObj.optString("playerId"));
                	sdkserverInfo.setUuid(infoJsonObj.optString("uuid"));
                	sdkserverInfo.setServerId(infoJsonObj.optString("serverId"));
                	doServiceInit(activity, sdkserverInfo, sdkListener);
                }
            } else if ("showService".equals(funcName)) {
            	//显示客服
            	if(infoJsonObj == null){
            		Log.w("FYSDK", "#callFunc:infoJson error");
            	}else{
            	Log.e("FYSDK", "infoJsonObj=" + infoJsonObj.toString() + "sid=" + infoJsonObj.optString("serverId") + "pid=" + infoJsonObj.optString("playerId"));
            	FYServiceInfo info = new FYServiceInfo();
            	// Only this branch gives serverId a default. For example, {"playerId":"7"} yields
            	// serverId 100 here but an empty string in the conversation and questionnaire
            	// branches, because optString returns an empty string for a missing key.
            	info.setServerId(infoJsonObj.optString("serverId", "100"));
            	info.setPlayerId(infoJsonObj.optString("playerId"));
            	info.setPlayerName(infoJsonObj.optString("playerName"));
            	info.setplayerLevel(infoJsonObj.optString("playerLevel"));
            	info.setVipLevel(infoJsonObj.optString("vipLevel"));
            	info.setGameVersion(infoJsonObj.optString("gameVersion"));
            	info.setUuid(infoJsonObj.optString("uuid"));
            	showService(activity, info);
            	}
            } else if ("showConversation".equals(funcName)) {
            	//显示留言列表
            	if(infoJsonObj == null){
            		Log.w("FYSDK", "#callFunc:infoJson error");
            	}else{
            	FYServiceInfo info = new FYServiceInfo();
            	info.setServerId(infoJsonObj.optString("serverId"));
            	info.setPlayerId(infoJsonObj.optString("playerId"));
            	info.setPlayerName(infoJsonObj.optString("playerName"));
            	info.setplayerLevel(infoJsonObj.optString("playerLevel"));
            	info.setVipLevel(infoJsonObj.optString("vipLevel"));
            	info.setGameVersion(infoJsonObj.optString("gameVersion"));
            	info.setUuid(infoJsonObj.optString("uuid"));
            	showConversation(activity, info);
            	}
            } else if ("showQuestionnaire".equals(funcName)) {
            	//显示问卷调查
            	if(infoJsonObj == null){
            		Log.w("FYSDK", "#callFunc:infoJson error");
            	}else{
            	FYServiceInfo info = new FYServiceInfo();
            	info.setServerId(infoJsonObj.optString("serverId"));
            	info.setPlayerId(infoJsonObj.optString("playerId"));
            	info.setPlayerName(infoJsonObj.optString("playerName"));
            	info.setplayerLevel(infoJsonObj.optString("playerLevel"));
            	info.setVipLevel(infoJsonObj.optString("vipLevel"));
            	info.setGameVersion(infoJsonObj.optString("gameVersion"));
            	info.setUuid(infoJsonObj.optString("uuid"));
            	info.setCompany_id("1");
            	
            	doQuestionnaire(activity, info);
            	}
            }
        }

		return "";
	}
	//sdk初始化
	public void doInit(Activity activity, FYServiceInfo sdkserverInfo, FYServiceListener sdkListener) {
		this.sdkListener = sdkListener;
		FYServiceListenerHolder.getInstence().setListener(sdkListener);
		FYServiceConfig.initConfig(activity);
	}
	//客服初始化，查询红点提示
	public void doServiceInit(Activity activity, FYServiceInfo sdkserverInfo, FYServiceListener sdkListener){
		this.sdkListener = sdkListener;
		FYServiceListenerHolder.getInstence().setListener(sdkListener);
		FYServiceConfig.initConfig(activity);
		String pid = sdkserverInfo.getPlayerId();
		
		String app_id = FYServiceConfig.FY_DATA_APPID;
		String login_type = "4";
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("app_id", app_id);
		param.put("pid", pid);
		param.put("login_type", login_type);
		// Signs app_id, pid and login_type with the app key. The same three values and the sign
		// form the request body, so they must stay in step with getParameterStr.
		String sig = generateSignStr(param, FYServiceConfig.FY_DATA_APPKEY);
		//初始化信息
		FYSerivceReq fySerivceReq = new FYSerivceReq(activity, app_id, pid, sig);
		// AsyncTask runs doInBackground off the UI thread and onPostExecute back on it, so the
		// listener callback arrives on the UI thread.
		fySerivceReq.execute();
	}
	
	public void doConversationInit(Activity activity, FYServiceInfo sdkserverInfo, FYServiceListener sdkListener){
		
	}
	//问卷调查初始化
	public void doQuestionnaireInit(Activity activity, FYServiceInfo sdkserverInfo, FYServiceListener sdkListener) {
		FYServiceListenerHolder.getInstence().setListener(sdkListener);
		FYServiceConfig.initConfig(activity);
		String sid = sdkserverInfo.getServerId();
		String pid = sdkserverInfo.getPlayerId();
		String app_id = FYServiceConfig.FY_DATA_APPID;
		String channel_id = FYServiceConfig.FY_DATA_CHANNELID;
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("sid", sid);
		param.put("app_id", app_id);
		param.put("pid", pid);
		param.put("channel_id", channel_id);
		generateSignStr(param, FYServiceConfig.FY_DATA_APPKEY);
	}



	//显示客服
	public void showService(Activity activity, FYServiceInfo sdkserverInfo) {
		// Takes a fresh millisecond timestamp on every call, passes the uuid as username and uses
		// a fixed companyid.
		String ts = String.valueOf(System.currentTimeMillis());
		String server_id = sdkserverInfo.getServerId();
		String player_id = sdkserverInfo.getPlayerId();
		String username = sdkserverInfo.getUuid();
		String nickname = sdkserverInfo.getPlayerName();
		String player_level = sdkserverInfo.getplayLevel();
		String player_vip_level = sdkserverInfo.getVipLevel();
		String gameversion = sdkserverInfo.getGameVersion();
		String companyid = "1";
		CustomService.getInstance().openCustomService(activity, ts, server_id, player_id, username, nickname, player_level, player_vip_level, gameversion, companyid);
	}

	//显示留言列表
	public void showConversation(Activity activity, FYServiceInfo sdkServiceInfo) {
		// Uses the same field mapping as showService but opens the message list instead.
		String ts = String.valueOf(System.currentTimeMillis());
		String server_id = sdkServiceInfo.getServerId();
		String player_id = sdkServiceInfo.getPlayerId();
		String username = sdkServiceInfo.getUuid();
		String nickname = sdkServiceInfo.getPlayerName();
		String player_level = sdkServiceInfo.getplayLevel();
		String player_vip_level = sdkServiceInfo.getVipLevel();
		String gameversion = sdkServiceInfo.getGameVersion();
		String company_id = "1";
		MessageServiveInfo.getInstance().openMessageService(activity, ts, server_id, player_id, username, nickname, player_level, player_vip_level, gameversion, company_id);
	}

	//显示问卷调查
	public void doQuestionnaire(Activity activity, FYServiceInfo sdkServiceInfo) {
		// Loads the config itself instead of relying on an earlier init call, because the bridge's
		// showQuestionnaire branch makes none.
		FYServiceConfig.initConfig(activity);
		String sid = sdkServiceInfo.getServerId();
		String pid = sdkServiceInfo.getPlayerId();
		String p_name = sdkServiceInfo.getPlayerName();
		// Both p_name and p_nickname come from the player name.
		String p_nickname = sdkServiceInfo.getPlayerName();
		String player_level = sdkServiceInfo.getplayLevel();
		String player_vip_level = sdkServiceInfo.getVipLevel();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("app_id", FYServiceConfig.FY_DATA_APPID);
			jsonObject.put("sid", sid);
			jsonObject.put("pid", pid);
			jsonObject.put("p_name", p_name);
			jsonObject.put("p_nickname", p_nickname);
			jsonObject.put("player_level", player_level);
			jsonObject.put("pf", "android");
			jsonObject.put("p_vip_level", player_vip_level);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		QuestionnaireService.getInstance().openQuestion(activity, jsonObject);
	}

	/**
	 * Wrapper that makes both request paths sign through FYPlatformUtils.generateSign.
	 */
	public String generateSignStr(final HashMap<String, String> param, String APPKEY) {
		return FYPlatformUtils.generateSign(param, APPKEY);
	}
	/**
	 * Posts the red-dot query and turns the reply into an FYResponse with a hint field, delivered
	 * through the holder's listener.
	 */
	class FYSerivceReq extends AsyncTask<Void, Void, Map> {

		private String player_id;
		private String channelId = "";
		private String appId = "";
		private String nickname;
		private String appversion = "";
		private String server_id;
		private String sig;
		private String username;
		private String ts;

		private Context context;

		public FYSerivceReq(Context context, String appId, String player_id, String sig) {

			this.context = context;
			this.appId = appId;
			this.player_id = player_id;
			this.sig = sig;

		}

		/**
		 * Runs on the UI thread. A null or empty map becomes a failure with code 1. Otherwise code
		 * 0 means success, and any other code becomes a failure that carries the server message as
		 * desc.
		 */
		@Override
		protected void onPostExecute(Map result) {
			if (result == null || result.isEmpty()) {
				Map failureResult = new HashMap();
				failureResult.put("code", "1");
				failureResult.put("data", "false");
				failureResult.put("desc", "网络异常，请重试");
				failure(failureResult);

			} else {
				if ((Integer) result.get("code") == 0) {
					Map successTemp = new HashMap();
					// The server's success value is passed on as data, and success() turns it into
					// the hint.
					successTemp.put("data", result.get("success"));
					successTemp.put("code", result.get("code"));
					successTemp.put("message", result.get("message"));
					success(successTemp);
				} else {
					result.put("code", result.get("code"));
					result.put("data", "false");
					result.put("desc", result.get("message"));
					failure(result);
				}
			}

		}

		@Override
		protected Map doInBackground(Void... params) {
			// The host name is prefixed with the configured app id. getAction's suffix, which is
			// empty here, is appended to the path.
			String action = "http://" + FYServiceConfig.FY_DATA_APPID + "-open-nebula.vendor.example/v1/csclient/isShowRedPoint" + getAction();

			FYUrlConnection questonconn = new FYUrlConnection();

			String dataStr = questonconn.doPost(action, getParameterStr());
			Log.e("FYSDK", action + getParameterStr());
			// Runs off the UI thread; the parsed map goes to onPostExecute.
			return FYJsonUtil.jsonStringToMap(dataStr);

		}

		protected String getAction() {
			return "";

		}

		protected String getParameterStr() {

			// Sends the same values that doServiceInit signed, with the sign appended last.
			return "app_id=" + appId + "&pid=" + player_id + "&login_type=4&sign=" + sig;
		}

		protected void success(Map result) {
			FYResponse resp = new FYResponse();
			resp.setCode(FYResponse.SUCCESS);
			// Only a Boolean true gives hint 1. The string "true", false or null all give 0.
			if(Boolean.TRUE.equals(result.get("data"))){
				resp.setData("hint", "1");
			}else{
				resp.setData("hint", "0");
			}
			Log.e("FYSDK", result.toString() + "---");
			FYServiceListenerHolder.getInstence().getListener().fysServiceInitCallback(resp);

		}

		/**
		 * Failures always report FAILURE with hint 0; the map is only logged.
		 */
		protected void failure(Map result) {
			FYResponse resp = new FYResponse();
			resp.setCode(FYResponse.FAILURE);
			resp.setData("hint", "0");
			Log.e("FYSDK", result.toString() + "---");

			FYServiceListenerHolder.getInstence().getListener().fysServiceInitCallback(resp);
		}

	}

	/**
	 * Sends the questionnaire button query with the same pattern as FYSerivceReq. The reply
	 * carries status and text instead of code and message, and both outcomes go to
	 * fysQuestionnaireCallback without data.
	 */
	class FYQuestionInitReq extends AsyncTask<Void, Void, Map> {

		private String channel_id = "";
		private String app_id = "";
		private String nickname;
		private String appversion = "";
		private String sig;
		private String username;
		private String ts;
		private String pid;
		private String sid;

		private Context context;

		public FYQuestionInitReq(Context context, String pid, String sid, String ts, String sig, String channel_id) {

			this.context = context;
			// app_id comes from the config, not from a constructor argument.
			app_id = FYServiceConfig.FY_DATA_APPID;
			this.pid = pid;
			this.sid = sid;
			this.sig = sig;
			this.channel_id = channel_id;

		}

		@Override
		protected void onPostExecute(Map result) {
			if (result == null || result.isEmpty()) {
				Map failureResult = new HashMap();
				failureResult.put("code", "1");
				failureResult.put("data", "false");
				failureResult.put("desc", "网络异常，请重试");
				failure(failureResult);

			} else {
				// Status 0 is success. Any other status becomes a failure with the reply's text as
				// desc.
				if ((Integer) result.get("status") == 0) {
					Map successTemp = new HashMap();
					successTemp.put("data", result.get("data"));
					successTemp.put("code", result.get("status"));
					successTemp.put("text", result.get("text"));
					success(successTemp);
				} else {
					result.put("code", result.get("status"));
					result.put("data", "false");
					result.put("desc", result.get("text"));
					failure(result);
				}
			}

		}

		@Override
		protected Map doInBackground(Void... params) {
			String action = "http://" + FYServiceConfig.FY_DATA_APPID + "-open-nebula.vendor.example/v1/qnc/showButton";
			FYUrlConnection questonconn = new FYUrlConnection();

			String dataStr = questonconn.doPost(action, getParameterStr());
			return FYJsonUtil.jsonStringToMap(dataStr);

		}

		protected String getAction() {
			return "";

		}

		protected String getParameterStr() {

			// The body carries the same four fields that doQuestionnaireInit signs, plus the sign.
			String url = "app_id=" + app_id + "&channel_id=" + channel_id + "&pid=" + pid + "&sid=" + sid + "&sign=" + sig;
			return url;
		}

		protected void success(Map result) {
			FYResponse resp = new FYResponse();
			resp.setCode(FYResponse.SUCCESS);
			FYServiceListenerHolder.getInstence().getListener().fysQuestionnaireCallback(resp);
		}

		protected void failure(Map result) {
			FYResponse resp = new FYResponse();
			resp.setCode(FYResponse.FAILURE);
			FYServiceListenerHolder.getInstence().getListener().fysQuestionnaireCallback(resp);
		}

	}
	/**
	 * Plain accessors: values are stored and returned as given, null included.
	 */
	public String getQuestion_id() {
		return question_id;
	}
	public void setQuestion_id(String question_id) {
		this.question_id = question_id;
	}
	public String getIf_closed() {
		return if_closed;
	}
	public void setIf_closed(String if_closed) {
		this.if_closed = if_closed;
	}
	public String getAppext() {
		return appext;
	}
	public void setAppext(String appext) {
		this.appext = appext;
	}
	public String getCallbackUrl() {
		return callbackUrl;
	}
	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	
}
