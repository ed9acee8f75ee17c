/*
 * Keeps account records as JSON text in several SharedPreferences files: the "FYPlatform" user
 * list, a one-entry fast-login list in "FYAutoLogin", a one-entry visitor list, a switch-account
 * slot and a tool config string. Each record is a JSON object stored under its uuid as key inside
 * one outer object. Save methods load the current text, parse it with FYJsonUtil.stringToJson,
 * replace the user's entry, trim by oldest "time" and write the result back. Remove methods write
 * "" once a list becomes empty. Loaders return "" for a null context and null when nothing is
 * stored.
 */
package com.brivania.platform.help;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivania.platform.model.FYUserData;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FYUserDataStorage {

	/**
	 * Key of the user list inside the "FYPlatform" file.
	 */
	public final static String KEY = "FYUserData";
	/**
	 * Name of the preferences file that holds the tool config; FYKeyCongFig is the key inside it.
	 */
	public final static String FYCongFig = "FYToolConfig";
	/**
	 * Key used for the list in both the "FYAutoLogin" and "FYSOTRAGESwitch" files.
	 */
	public final static String FastLoginKEY="FastLoginData";
	public final static String FYKeyCongFig = "FYKeyCongFig";
	/**
	 * Used both as the file name and as the key for the visitor list.
	 */
	public final static String FYVistorLogin = "FYVistorLogin";
	public final static String FYSwitchAccount = "FYSwitchAccount";

	public static String loadAllUsers(Context ctx) {
		if (ctx == null) {
			return "";
		}
		SharedPreferences sp = ctx.getSharedPreferences("FYPlatform", Context.MODE_PRIVATE);
		return sp.getString(KEY, null);
	}
	
	public static String loadFyConfig(Context ctx){
		if (ctx == null) {
			return "";
		}
		SharedPreferences sp = ctx.getSharedPreferences(FYCongFig, Context.MODE_PRIVATE);
		return sp.getString(FYKeyCongFig, null);
	}
	
     public static String loadAutoLoginUsers(Context ctx){
    	 if (ctx == null) {
 			return "";
 		}
 		SharedPreferences sp = ctx.getSharedPreferences("FYAutoLogin", Context.MODE_PRIVATE);
 		return sp.getString(FastLoginKEY, null);
     }
     public static String loadvistorLoginUsers(Context ctx){
    	 if (ctx == null) {
 			return "";
 		}else {
 			 FYLogUtils.d(FYVistorLogin);
 			 return ctx.getSharedPreferences(FYVistorLogin, Context.MODE_PRIVATE).getString(FYVistorLogin, null);
		}
     }
     /**
      * No method in this class writes "FYSOTRAGESwitch", so this only reads that file and gives
      * null when it holds nothing.
      */
     public static String loadSwitchUsers(Context ctx){
    	 if (ctx == null) {
  			return "";
  		}
  		return ctx.getSharedPreferences("FYSOTRAGESwitch", Context.MODE_PRIVATE).getString(FastLoginKEY, null);
     }
	
	/**
	 * Adds or replaces the record for the user's uuid in the main list, then drops the oldest
	 * record when more than four remain. This keeps the list at four entries at most, provided it
	 * held no more than four before.
	 */
	public static void saveUser(Context ctx, FYUserData user) {
		if (ctx == null) {
			return;
		}
		String users = loadAllUsers(ctx);
		try {
			JSONObject userAll=FYJsonUtil.stringToJson(users);
			if(userAll==null){
				return;
			}
			JSONObject userOne = new JSONObject();
			userOne.put("uid", user.getUid());
			userOne.put("uuid", user.getUuid());
			userOne.put("username", user.getUsername());
			userOne.put("time", user.getTime());
			userOne.put("nickname", user.getNickname());
			userOne.put("token",user.getToken());
			// This overwrites the "username" put a few lines above, so the stored username is the
			// account value.
			userOne.put("username", user.getAccount());
			userAll.remove(user.getUuid());
			userAll.put(user.getUuid(), userOne);
			removeEarliestUser(userAll);
			users= FYJsonUtil.JsonToString(userAll);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If building the record throws, users still holds the text loaded at the start, and that
		// text is written back.
		SharedPreferences sp = ctx.getSharedPreferences("FYPlatform", Context.MODE_PRIVATE);
		sp.edit().putString(KEY, users).apply();
	}
	
	public static void saveFastLoginUser(Context ctx, FYUserData user) {
		if (ctx == null) {
			return;
		}
		String users = loadAutoLoginUsers(ctx);
		try {
			JSONObject userAll=FYJsonUtil.stringToJson(users);
			if(userAll==null){
				return;
			}
			JSONObject userOne = new JSONObject();
			userOne.put("uid", user.getUid());
			userOne.put("uuid", user.getUuid());
			userOne.put("username", user.getUsername());
			userOne.put("time", user.getTime());
			userOne.put("nickname", user.getNickname());
			userOne.put("token",user.getToken());
			userOne.put("username", user.getAccount());
			userAll.remove(user.getUuid());
			userAll.put(user.getUuid(), userOne);
			// Trims the list to the single entry with the largest time. For example, with times
			// 100 and 200 the 100 entry is removed, so the record just saved stays only if its
			// time is the newest.
			while (userAll.length()>1) {
				removeFastLoginEarliestUser(userAll);
			}
			users= FYJsonUtil.JsonToString(userAll);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SharedPreferences sp = ctx.getSharedPreferences("FYAutoLogin", Context.MODE_PRIVATE);
		sp.edit().putString(FastLoginKEY, users).apply();
	}
	
	public static void saveVistorLoginUser(Context ctx, FYUserData user) {
		if (ctx == null) {
			return;
		}
		String users = loadvistorLoginUsers(ctx);
		try {
			JSONObject userAll=FYJsonUtil.stringToJson(users);
			if(userAll==null){
				return;
			}
			JSONObject userOne = new JSONObject();
			userOne.put("uid", user.getUid());
			userOne.put("uuid", user.getUuid());
			userOne.put("username", user.getUsername());
			userOne.put("time", user.getTime());
			userOne.put("nickname", user.getNickname());
			userOne.put("token",user.getToken());
			userOne.put("username", user.getAccount());
			userAll.remove(user.getUuid());
			userAll.put(user.getUuid(), userOne);
			// Same one-entry limit as the fast-login list.
			while (userAll.length()>1) {
				removeFastLoginEarliestUser(userAll);
			}
			users= FYJsonUtil.JsonToString(userAll);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SharedPreferences sp = ctx.getSharedPreferences(FYVistorLogin, Context.MODE_PRIVATE);
		sp.edit().putString(FYVistorLogin, users).apply();
	}
	
	/**
	 * Removes at most one entry per call, and only when there are more than four. The entry with
	 * the smallest numeric "time" is removed, and a record without "time" counts as 0, so it goes
	 * first. Stored times must parse as long values.
	 */
	private static void removeEarliestUser(JSONObject userAll) {
		FYLogUtils.d(userAll.length()+"--");
		if (userAll.length() > 4) {
			// Starting value that any smaller parsed time replaces. For example, entries with
			// times 300, 120 and 500 leave 120 and its key selected.
			String earliestTime = "9999999999999999";
			String removedUserId = "";
			try {
				Iterator<String> iterator = userAll.keys();
				while (iterator.hasNext()) {
					String userId = iterator.next();
					String lastLoginTime=userAll.getJSONObject(userId).optString("time", "0");
					if (Long.valueOf(lastLoginTime) < Long.valueOf(earliestTime)) {
						earliestTime = lastLoginTime;
						removedUserId = userId;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			userAll.remove(removedUserId);
		}
	}
	 /**
	  * Works like removeEarliestUser but acts whenever there is more than one entry, so callers
	  * loop on it to trim the list down to one.
	  */
	 private static void removeFastLoginEarliestUser (JSONObject userAll) {
		 if (userAll.length() > 1) {
	            String earliestTime = "9999999999999999";
	            String removedUserId = "";try {
					Iterator<String> iterator = userAll.keys();
					while (iterator.hasNext()) {
					String userId = iterator.next();
					String lastLoginTime=userAll.getJSONObject(userId).optString("time", "0");
					if (Long.valueOf(lastLoginTime) < Long.valueOf(earliestTime)) {
					    earliestTime = lastLoginTime;
					    removedUserId = userId;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
			       		  }
					userAll.remove(removedUserId);
		              }
	}
	 
	/**
	 * Clears every key in the config file, not only FYKeyCongFig.
	 */
	public static void removeFYConfig(Context ctx){
		if (ctx == null) {
			return;
		}
		SharedPreferences sp = ctx.getSharedPreferences(FYCongFig, Context.MODE_PRIVATE);
		sp.edit().clear().apply();
	}
	
	/**
	 * Empties only the fast-login list in "FYAutoLogin" and leaves the "FYPlatform" list
	 * untouched. commit writes synchronously.
	 */
	public static void removeAllUsers(Context ctx) {
		if (ctx == null) {
			return;
		}
		SharedPreferences sp = ctx.getSharedPreferences("FYAutoLogin", Context.MODE_PRIVATE);
		sp.edit().putString(FastLoginKEY, "").commit();
	}
	
	public static void removeVistorAllUsers(Context ctx) {
		if (ctx == null) {
			return;
		}
		SharedPreferences sp = ctx.getSharedPreferences(FYVistorLogin, Context.MODE_PRIVATE);
		sp.edit().putString(FYVistorLogin, "").commit();
	}
	/**
	 * 切换账号信息储存
	 */
	public static void updateUsers(Context ctx,JSONObject obj,String Uid) {
		if (ctx == null) {
			return;
		}
		FYUserData us=new FYUserData();
		try {
			us.setUid(obj.getString("uid"));
			us.setUsername(obj.getString("username"));
			us.setUuid(obj.getString("uuid"));
			// session_id is kept on us, but the save methods do not write it.
			us.setSessionid(obj.getString("session_id"));
			us.setToken(obj.getString("token"));
			us.setTime(FYPlatformUtils.getSystemTime());
			us.setNickname(obj.getString("nickname"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Entries are keyed by uuid, so Uid removes a record only when it equals a stored uuid.
		// The new record is then saved under us's uuid.
		removeUser(ctx,Uid);
		saveUser(ctx, us);
		removeFastLoginUser(ctx,Uid);
		saveFastLoginUser(ctx, us);
	}
	
	public static void removeUser(Context ctx, String userId) {
		if (ctx == null) {
			return;
		}
		String users = loadAllUsers(ctx);
		// user is never null here, because stringToJson falls back to an empty object when nothing
		// is stored.
		JSONObject user = FYJsonUtil.stringToJson(users);
		user.remove(userId);
		// An empty list is written as "" rather than "{}"; both parse back to an empty object.
		if (user.length() == 0) {
			SharedPreferences sp = ctx.getSharedPreferences("FYPlatform", Context.MODE_PRIVATE);
			sp.edit().putString(KEY, "").apply();
			return;
		} else {
			users = FYJsonUtil.JsonToString(user);
		}
		SharedPreferences sp = ctx.getSharedPreferences("FYPlatform", Context.MODE_PRIVATE);
		sp.edit().putString(KEY, users).commit();
	}
	
	public static void removeFastLoginUser(Context ctx, String userId) {
		if (ctx == null) {
			return;
		}
		String users = loadAutoLoginUsers(ctx);
		JSONObject user = FYJsonUtil.stringToJson(users);
		user.remove(userId);
		if (user.length() == 0) {
			SharedPreferences sp = ctx.getSharedPreferences("FYAutoLogin", Context.MODE_PRIVATE);
			sp.edit().putString(FastLoginKEY, "").apply();
			return;
		} else {
			users = FYJsonUtil.JsonToString(user);
		}
		SharedPreferences sp = ctx.getSharedPreferences("FYAutoLogin", Context.MODE_PRIVATE);
		sp.edit().putString(FastLoginKEY, users).commit();
	}
    
	/**
	 * Takes the same steps as removeFastLoginUser: it drops Uid from the fast-login list and
	 * writes "" when the list becomes empty.
	 */
	public static void UpdateAutoUser(Context ctx,String Uid) {
		if (ctx == null) {
			return;
		}
		String users = loadAutoLoginUsers(ctx);
		JSONObject us=FYJsonUtil.stringToJson(users);
		us.remove(Uid);
		if (us.length() == 0) {
			SharedPreferences sp = ctx.getSharedPreferences("FYAutoLogin", Context.MODE_PRIVATE);
			sp.edit().putString(FastLoginKEY, "").apply();
			return;
		} else {
			users = FYJsonUtil.JsonToString(us);
		}
		SharedPreferences sp = ctx.getSharedPreferences("FYAutoLogin", Context.MODE_PRIVATE);
		sp.edit().putString(FastLoginKEY, users).commit();
	}
	
	public static void saveFYToolInitConfig(Context ctx,String config) {
		if (ctx == null) {
			return;
		}
		// When a config is already stored, the whole file is cleared first. The later put still
		// lands, because both edits go to the same SharedPreferences object and apply updates its
		// in-memory state in call order.
		if (loadFyConfig(ctx)!=null) {
			removeFYConfig(ctx);
		}
		SharedPreferences sp = ctx.getSharedPreferences(FYCongFig, Context.MODE_PRIVATE);
		sp.edit().putString(FYKeyCongFig, config).apply();
		
	}
}
