/*
 * Shows a web page in an AdvancedWebView. The page is loaded from a URL whose query carries app,
 * device and player values plus a signature over them, and is framed by back, forward, reload and
 * close controls. onCreate gathers the values from FYConfig, the device build and the launching
 * Intent's string extras, then signs them with FYPlatformUtils.generateSign and the app key. It
 * posts the page load to the main thread's queue, and the web view's listener keeps the navigation
 * icons and progress bar in step with each page. Pressing back in the web view, or either close
 * control, calls loginFailure on the listener in FYListenerHolder and opens FYWelcomeView 400 ms
 * later; the close controls also finish the activity. onDestroy tears down the web view and clears
 * cookies.
 */
package com.brivania.platform.service;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.brivania.platform.config.FYConfig;
import com.brivania.platform.control.FYListenerHolder;
import com.brivania.platform.control.FYNativePageActivityManage;
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYReSourceUtil;

import java.util.HashMap;
import java.util.Map;

public class FYServiceActivity extends Activity implements View.OnClickListener {

	/**
	 * Request timestamp as milliseconds since the epoch in text form; set in onCreate and replaced
	 * by a non-empty "ts" extra.
	 */
	private String ts;
	
	/**
	 * Starts as FYConfig's app version and is replaced by a non-empty "gameversion" extra; sent
	 * under the key game_version.
	 */
	private String gameversion = "";

	private String appid = "";

	/**
	 * Filled in onCreate from getOSVersion and getDeviceModel; the model has its spaces stripped,
	 * so manufacturer "Acme" and model "X 1" are sent as "Acme-X1".
	 */
	private String os_version = "";
	private String device_model = "";

	/**
	 * Taken from FYConfig only (no extra overrides it) and sent under the key "channel".
	 */
	private String channelId = "";

	/**
	 * Player values come only from the launching Intent's extras and stay empty strings when the
	 * extras are absent or empty.
	 */
	private String player_id = "";
	private String server_id = "";
	private String username = "";
	private String nickname = "";

	/**
	 * Result of FYPlatformUtils.generateSign over the parameter map and the app key, sent in the
	 * query as "sig".
	 */
	private String sign = "";

	private String player_level = "";

	private String player_vip_level = "";

	private AdvancedWebView fyforgetadvanceView;
	private ProgressBar fyforgetadvancewebview_progress_bar;

	private Button fyforgetadbuttonhoutui;
	private Button fyforgetadbuttonqianjin;
	private Button fyforgetadbuttonshuaxin;
	private Button fyforgetadbuttonclose;

	private RelativeLayout fyforgetadbuttonhoutuirelayout;
	private RelativeLayout fyforgetadbuttonqianjinrelayout;
	private RelativeLayout fyforgetadbuttonshuaxinrelayout;
	/**
	 * Second close target; onClick treats a tap on it the same as a tap on fyforgetadbuttonclose.
	 */
	private RelativeLayout fyforgetadrelayoutClose;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is handed to the web view after the framework's own handling.
		fyforgetadvanceView.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Keeps the web view's resume and pause in step with the activity's lifecycle.
		fyforgetadvanceView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		fyforgetadvanceView.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and view ids are resolved by name at run time, so the "fyservice" layout must
		// contain every id looked up below; a missing id gives null, and the listener calls on it
		// throw.
		this.setContentView(FYReSourceUtil.getLayoutId(this, "fyservice"));

		fyforgetadvanceView = (AdvancedWebView) this.findViewById(FYReSourceUtil.getId(this, "fyforgetadvancewebview"));
		// JavaScript is enabled and caching is off, so each load fetches the page from the network
		// instead of the cache.
		fyforgetadvanceView.getSettings().setJavaScriptEnabled(true);
		fyforgetadvanceView.getSettings().setAppCacheEnabled(false);
		fyforgetadvanceView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		fyforgetadvancewebview_progress_bar = (ProgressBar) this.findViewById(FYReSourceUtil.getId(this, "fyforgetadvancewebview_progress_bar"));   

		fyforgetadbuttonhoutui = (Button) this.findViewById(FYReSourceUtil.getId(getApplicationContext(), "fyforgetadbuttonhoutui"));  
		fyforgetadbuttonqianjin = (Button) this.findViewById(FYReSourceUtil.getId(getApplicationContext(), "fyforgetadbuttonqianjin"));  
		fyforgetadbuttonshuaxin = (Button) this.findViewById(FYReSourceUtil.getId(getApplicationContext(), "fyforgetadbuttonshuaxin"));  
		fyforgetadbuttonclose = (Button) this.findViewById(FYReSourceUtil.getId(getApplicationContext(), "fyforgetadbuttonclose"));  

		fyforgetadbuttonhoutuirelayout = (RelativeLayout) this.findViewById(FYReSourceUtil.getId(getApplicationContext(), "fyforgetadbuttonhoutuirelayout")); 
		fyforgetadbuttonqianjinrelayout = (RelativeLayout) this.findViewById(FYReSourceUtil.getId(getApplicationContext(), "fyforgetadbuttonqianjinrelayout")); 
		fyforgetadbuttonshuaxinrelayout = (RelativeLayout) this.findViewById(FYReSourceUtil.getId(getApplicationContext(), "fyforgetadbuttonshuaxinrelayout")); 
		fyforgetadrelayoutClose = (RelativeLayout) this.findViewById(FYReSourceUtil.getId(this, "fyforgetadrelayoutClose")); 

		os_version = getOSVersion();
		device_model = getDeviceModel().replace(" ", "");

		fyforgetadbuttonhoutui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fyforgetadvanceView.goBack();
			}
		});

		fyforgetadbuttonqianjin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fyforgetadvanceView.goForward();
			}
		});

		fyforgetadbuttonshuaxin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fyforgetadvanceView.reload();
			}
		});

		// Both close targets use this activity's onClick, which tells them apart by view id.
		fyforgetadbuttonclose.setOnClickListener(this);
		fyforgetadrelayoutClose.setOnClickListener(this);

		// Default timestamp, taken before the extras are read so that a caller-supplied "ts" takes
		// precedence.
		ts = String.valueOf(System.currentTimeMillis());

		// appid and channelId come from config alone; gameversion from config can still be
		// replaced by an extra below.
		appid = FYConfig.getInstance(getApplicationContext()).getAppId();
		channelId = FYConfig.getInstance(this).getChannelId();
		gameversion = FYConfig.getInstance(this).getAppversion();

		// The opener's values, where it gave them.
		ts = extra("ts", ts);
		server_id = extra("server_id", server_id);
		player_id = extra("player_id", player_id);
		username = extra("username", username);
		nickname = extra("nickname", nickname);
		player_level = extra("player_level", player_level);
		player_vip_level = extra("player_vip_level", player_vip_level);
		gameversion = extra("gameversion", gameversion);

		// Holds the same thirteen values, under the same keys, that the query string below sends;
		// sig itself is not one of them.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("ts", ts);
		param.put("server_id", server_id);
		param.put("appid", appid);
		param.put("player_id", player_id);
		param.put("channel", channelId);
		param.put("pf", "android");
		param.put("username", username);
		param.put("nickname", nickname);
		param.put("game_version", gameversion);
		param.put("device_model", device_model);
		param.put("os_version", os_version);

		param.put("player_level", player_level);
		param.put("player_vip_level", player_vip_level);

		sign = FYPlatformUtils.generateSign(param, FYConfig.getInstance(this).getAppKey());

		// The Handler is made on the main thread, so the load runs after onCreate returns, by
		// which time the listener below is already set.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			public void run() {
				fyforgetadvanceView.loadUrl("https://api-open.service-host.example/v2/service/index?ts=" + ts
						+ "&server_id=" + server_id + "&appid=" + appid + "&player_id=" + player_id + "&channel="
						+ channelId + "&pf=android&username=" + username+"&nickname="+nickname+"&player_level="+player_level+"&player_vip_level="+player_vip_level+"&sig=" + sign + "&device_model="
						+ device_model + "&os_version=" + os_version + "&game_version=" + gameversion);
			}
		});

		// At each page start, the back and forward icons switch between the normal and "noend"
		// drawables according to canGoBack and canGoForward, and the progress bar appears; it
		// hides at page finish. The error, download and external-page callbacks have empty bodies.
		fyforgetadvanceView.setListener(this, new AdvancedWebView.Listener() {
			public void onPageStarted(String url, Bitmap favicon) {

				if (fyforgetadvanceView.canGoBack()) {
					fyforgetadbuttonhoutui.setBackgroundResource(FYReSourceUtil.getDrawableId(getApplicationContext(),"lefticon"));

				} else if (!fyforgetadvanceView.canGoBack()) {
					// 不可以返回了
					fyforgetadbuttonhoutui.setBackgroundResource(FYReSourceUtil.getDrawableId(getApplicationContext(),"lefticonnoend"));
				}

				if (fyforgetadvanceView.canGoForward()) {
					fyforgetadbuttonqianjin.setBackgroundResource(FYReSourceUtil.getDrawableId(getApplicationContext(),"righticon"));
				} else if (!fyforgetadvanceView.canGoForward()) {
					// 不可以前进了
					fyforgetadbuttonqianjin.setBackgroundResource(FYReSourceUtil.getDrawableId(getApplicationContext(),"righticonnoend"));
				}

				fyforgetadvancewebview_progress_bar.setVisibility(View.VISIBLE);

			}

			public void onPageFinished(String url) {

				fyforgetadvancewebview_progress_bar.setVisibility(View.GONE);

			}

			public void onPageError(int errorCode, String description, String failingUrl) {

			}

			public void onDownloadRequested(String url, String suggestedFilename,
					String mimeType, long contentLength, String contentDisposition,
					String userAgent) {
			}

			public void onExternalPageRequest(String url) {
			}
		});

		fyforgetadvanceView.setOnKeyListener(new View.OnKeyListener() {
	            
			@Override
	        public boolean onKey(View v, int keyCode, KeyEvent event) {
	            // Only the key-down of BACK is acted on. The method returns false in every case,
	            // so the key is never consumed and continues to the normal back handling.
	            if (event.getAction() == KeyEvent.ACTION_DOWN) {
	                if (keyCode == KeyEvent.KEYCODE_BACK){
		                // With no listener registered, this does nothing extra and the welcome
		                // page is not scheduled.
		                if(FYListenerHolder.getInstence().getListener()!=null){
		                	FYListenerHolder.getInstence().getListener().loginFailure();
		                	// After 400 ms the welcome page is opened through
		                	// FYNativePageActivityManage with an empty parameter map.
		                	Handler handler = new Handler();
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									if(FYServiceActivity.this!=null){
										Map para = new HashMap();
										  FYNativePageActivityManage.getInstance().gotoFragment(
												  FYServiceActivity.this,"FYWelcomeView",para);
									}
								}

							},400);
		                }
		            }
	            }
	            return false;
	        }
	    });
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		// Both branches do the same three steps: notify loginFailure if a listener exists,
		// schedule FYWelcomeView 400 ms ahead, and finish at once. finish does not cancel the
		// posted task, so it still runs later against this activity reference.
		int id = v.getId();
		if (id == FYReSourceUtil.getId(this, "fyforgetadrelayoutClose")) {
			if(FYListenerHolder.getInstence().getListener()!=null){
            	FYListenerHolder.getInstence().getListener().loginFailure();
            	Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if(FYServiceActivity.this!=null){
							Map para = new HashMap();
							  FYNativePageActivityManage.getInstance().gotoFragment(
									  FYServiceActivity.this,"FYWelcomeView",para);
						}
					}

				},400);
            }
			finish();
		}else if (id == FYReSourceUtil.getId(this, "fyforgetadbuttonclose")){
			if(FYListenerHolder.getInstence().getListener()!=null){
            	FYListenerHolder.getInstence().getListener().loginFailure();
            	Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if(FYServiceActivity.this!=null){
							Map para = new HashMap();
							  FYNativePageActivityManage.getInstance().gotoFragment(
									  FYServiceActivity.this,"FYWelcomeView",para);
						}
					}

				},400);
            }
			finish();
		}
	}

	private String extra(String name, String value) {
		// Returns the extra called name, or value when that extra is missing or empty. For
		// example, extra("ts", "1000") gives "1000" for an empty extra and "2000" for an extra of
		// "2000". An extra stored under a non-String type also reads as null and falls back.
		String given = getIntent().getStringExtra(name);
		return given == null || given.equals("") ? value : given;
	}

	// 手机型号
	public static String getDeviceModel() {
		// Joins manufacturer and model with a hyphen; space removal happens in onCreate, not here.
		return Build.MANUFACTURER + "-" + Build.MODEL;

	}

	// 操作系统版本
	public static String getOSVersion() {
		// User-visible release string of the platform, not the numeric SDK level.
		return Build.VERSION.RELEASE;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// After the web view is destroyed, the cookies in the process-wide CookieManager are
		// cleared; this affects every WebView in the app, not only this one.
		fyforgetadvanceView.destroy();
		CookieManager cookieManager = CookieManager.getInstance();
		// From Lollipop on, flush writes pending cookies to storage and removeAllCookies(null)
		// clears them without a callback. Earlier versions need CookieSyncManager created before
		// sync can be called.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			cookieManager.flush();
			CookieManager.getInstance().removeAllCookies(null);
		} else { 
			CookieSyncManager.createInstance(this);
			cookieManager.removeAllCookie();
			@SuppressWarnings("deprecation")
			CookieSyncManager cookieSyncManager = CookieSyncManager.getInstance();         
			cookieSyncManager.sync();
		}

	}

}
