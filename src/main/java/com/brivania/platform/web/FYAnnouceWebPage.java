/*
 * Shows an announcement page in a WebView inside a fragment, with a button that pops the fragment
 * off the back stack. onCreateView inflates the layout, wires the views and stores the base
 * announcement address from FYToolBarConfigHolder in url. getUrl then appends a query of seven
 * device, channel and user values plus a sign computed from them with the app key, so getUrl
 * relies on onCreateView having run first.
 */
package com.brivania.platform.web;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.brivania.platform.config.FYConfig;
import com.brivania.platform.control.FYToolBarConfigHolder;
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYReSourceUtil;
import com.brivania.platform.help.FyGetViewUtils;
import com.brivania.platform.model.FYUserData;

import java.util.HashMap;

public class FYAnnouceWebPage extends FYWebBasePage implements View.OnClickListener{

	private View view;
	private WebView fyAnnouceView;
	private Button announcementRightBtn;
	/**
	 * Set only in onCreateView; while it is still null, the concatenation in getUrl yields an
	 * address that begins with the text "null".
	 */
	private String url;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "starannouce"), container,false);
		fyAnnouceView = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyAnnouceView"));
		announcementRightBtn = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "announcementRightBtn"));
		url = FYToolBarConfigHolder.getInstance().getAnnouce_uri();
		setWebSeting(fyAnnouceView);
		announcementRightBtn.setOnClickListener(this);
		return view;
	}
	
	@Override
	public String getUrl() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", FYUserData.getInstence().getUid());
		params.put("app_id", FYConfig.getInstance(getActivity()).getAppId());
		params.put("channel_id",FYConfig.getInstance(getActivity()).getChannelId());
		params.put("sub_channel_id",FYConfig.getInstance(getActivity()).getSub_channel_id());
		params.put("device_id",FYConfig.getInstance(getActivity()).getDeviceId());
		params.put("os", "android");
		params.put("platform",FYConfig.getInstance(getActivity()).getPlatform());
		// The sign is computed from exactly the seven entries in params plus the app key; the
		// query below repeats those seven values, so a key added to one and not the other makes
		// them differ.
		String sign = FYPlatformUtils.generateSign(params,
				FYConfig.getInstance(getActivity()).getAppKey());
		 
		// Values are appended as they are, without URL encoding; for example, with url "U" and
		// app_id "7" the result begins "U?app_id=7&channel_id=".
		return url + "?" + "app_id="
				+ FYConfig.getInstance(getActivity()).getAppId() + "&"
				+ "channel_id="
				+ FYConfig.getInstance(getActivity()).getChannelId()
				+ "&" + "sub_channel_id="
				+ FYConfig.getInstance(getActivity()).getSub_channel_id()
				+ "&" + "device_id="
				+ FYConfig.getInstance(getActivity()).getDeviceId() + "&"
				+ "os=android" + "&" + "platform="
				+ FYConfig.getInstance(getActivity()).getPlatform() + "&"
				+ "uid=" + FYUserData.getInstence().getUid() + "&"
				+ "sign=" + sign;
	}

	public FYAnnouceWebPage(Context context) {
		super(context);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Ids are looked up by resource name at run time, so the comparison goes through
		// FYReSourceUtil rather than a generated constant.
		if(id == FYReSourceUtil.getId(getActivity(), "announcementRightBtn")) {
			getFragmentManager().popBackStack();
		}
	}
	
}
