/*
 * Shows a fixed privacy page in a WebView whose close button finishes the whole hosting activity.
 */
package com.brivania.platform.web;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.brivania.platform.help.FYReSourceUtil;

public class FYPProtocolPage extends FYWebBasePage implements View.OnClickListener{
	
	private View view;
	private Button fyAgreeClose;
	
	public FYPProtocolPage(Context context) {
		super(context);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "fy_webagree_view"), container, false);
		fyAgreeClose = (Button) view.findViewById(FYReSourceUtil.getId(getActivity(), "fyAgreeClose"));
		fyWebView = (WebView) view.findViewById(FYReSourceUtil.getId(getActivity(), "fyAgreeView"));
		setWebSeting(fyWebView);
		fyAgreeClose.setOnClickListener(this);
		return view;
	}
	
	@Override
	public String getUrl() {
		// A constant address with no query values, config or sign, unlike the other pages.
		return "https://pass-and.platform.example/privacy.html" ;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == FYReSourceUtil.getId(getActivity(), "fyAgreeClose")){
			// The other pages pop the fragment back stack, but this ends the entire activity,
			// together with any other fragments it holds.
			getActivity().finish();
		}
	}
	
}
