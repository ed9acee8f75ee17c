/*
 * Shows a page that hosts a WebView, supplies the signed address it loads, and closes itself from
 * its title controls. getUrl puts app id, platform, username, user id, channel id and device id
 * into a map, signs that map with the app key through FYPlatformUtils.generateSign, and appends
 * the same values plus the sign as query parameters. onCreateView inflates the layout and hands it
 * to initview, which binds the controls and passes the WebView to setWebSeting. Both title
 * controls share one click handler that pops the fragment back stack.
 */
package com.brivania.platform.page;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brivania.platform.config.FYConfig;
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYReSourceUtil;
import com.brivania.platform.help.FYUserCenterInfo;
import com.brivania.platform.help.FyGetViewUtils;
import com.brivania.platform.model.FYUserData;
import com.brivania.platform.web.FYWebBasePage;

import java.util.HashMap;

public class FYUserCenterMessage extends FYWebBasePage implements View.OnClickListener{
	
	private View view;
	private LinearLayout mymsgtitleLeftBtn_layout;
	private WebView webviewplatformfuli;
	private Button mymsgnicknameRightBtn;
	private String urlAction="";

	public FYUserCenterMessage(Context context) {
		super(context);
	}

	/**
	 * The map and the query string are built separately, so a parameter added to one has to be
	 * added to the other to keep the sign covering what is sent; values are concatenated into the
	 * query without URL encoding here.
	 */
	@Override
	public String getUrl() {
        HashMap<String, String> paramstring = new HashMap<String, String>();
        paramstring.put("app_id", FYConfig.getInstance(getActivity())
                .getAppId());
        paramstring.put("platform", "android");
        paramstring.put("username", FYUserCenterInfo.getInstance().getUsername());
        paramstring.put("platform_user_id", FYUserData.getInstence().getUuid());
        paramstring.put("channel_id", FYConfig.getInstance(getActivity()).getChannelId());
        paramstring.put("device_id", FYConfig.getInstance(getActivity()).getDeviceId());
        String sign = FYPlatformUtils.generateSign(paramstring,
                FYConfig.getInstance(getActivity()).getAppKey());
		return "https://pass.example/bonus?"+
                "app_id="+FYConfig.getInstance(getActivity()).getAppId()+
                "&platform=android&"+
                "channel_id="+FYConfig.getInstance(getActivity()).getChannelId()+
                "&username="+FYUserCenterInfo.getInstance().getUsername()+
                "&platform_user_id="+FYUserData.getInstence().getUuid()+
                "&device_id="+FYConfig.getInstance(getActivity()).getDeviceId()+
                "&sign="+sign;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		// The layout is resolved by name at runtime through FYReSourceUtil; attachToRoot is false
		// because the fragment manager attaches the returned view itself.
		view = inflater.inflate(
		        FYReSourceUtil.getLayoutId(getActivity(), "fy_my_msg"),
		        container, false);
		initview(view); 
		return view;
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
	 * Each view is looked up by resource name inside the layout just inflated, so this must run
	 * after inflation and before any click can arrive.
	 */
	public void initview(View view){
		 mymsgnicknameRightBtn=FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "mymsgnicknameRightBtn"));
		 mymsgtitleLeftBtn_layout = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "mymsgtitleLeftBtn_layout"));
		 webviewplatformfuli = FyGetViewUtils.findViewId(view, 	        FYReSourceUtil.getId(getActivity(), "webviewplatformfuli"));
		  mymsgnicknameRightBtn.setOnClickListener(this);
		  setWebSeting(webviewplatformfuli);
		 mymsgtitleLeftBtn_layout.setOnClickListener(this);
	}
	/**
	 * Ids are resolved by name on every click; the right button and the left title layout both
	 * close the page, and any other id is ignored.
	 */
	public void onClick(View v) {
		 int id = v.getId();
		if (id==FYReSourceUtil.getId(getActivity(), "mymsgnicknameRightBtn")||
		id==FYReSourceUtil.getId(getActivity(), "mymsgtitleLeftBtn_layout")) {
			getFragmentManager().popBackStack();
		}
	}
 
	


}
