/*
 * Lets a visitor choose to bind a phone or sign into an account. Each button replaces the current
 * page, through the inherited switchFragment, with FYUserVistorReigsterView or FYUserLoginPage,
 * and the back image finishes the hosting activity instead of popping a fragment.
 */
package com.brivania.platform.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.brivania.platform.help.FYReSourceUtil;
import com.brivania.platform.help.FyGetViewUtils;

public class FYUsercenterbindVistor extends  FYBaseView implements View.OnClickListener{

	private View view;
	private Button fyphoneLoginButton;
	private ImageView fyphoneBack;
	private Button fyuserLoginButton;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "fyuserbindvistor"), container, false);
		initView(view);
		return view;
	}
	

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == FYReSourceUtil.getId(getActivity(), "fyphoneLoginButton")) {
			switchFragment(new FYUserVistorReigsterView());
		} else if (id == FYReSourceUtil.getId(getActivity(), "fyuserLoginButton")) {
			switchFragment(new FYUserLoginPage());
        	
        } else if (id == FYReSourceUtil.getId(getActivity(), "fyphoneBack")) {
        	// Finishing the activity closes every page it hosts at once.
        	getActivity().finish();
        	
        }
	}


	/**
	 * Binds the three controls and routes every click to onClick, which matches them by ids looked
	 * up by name.
	 */
	private void initView(View view) {
		fyphoneLoginButton = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyphoneLoginButton"));
		fyphoneBack = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyphoneBack"));
		fyuserLoginButton = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyuserLoginButton"));
		
		fyphoneLoginButton.setOnClickListener(this);
		fyuserLoginButton.setOnClickListener(this);
		fyphoneBack.setOnClickListener(this);
	}

}
