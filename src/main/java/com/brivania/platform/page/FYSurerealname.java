/*
 * Shows the signed-in user's real name and identity number, both partly masked, in a read-only
 * fragment. onCreateView inflates the layout found by name and calls initview, which finds each
 * widget through FYReSourceUtil, reads both values from the FYUserCenterInfo singleton, masks them
 * and sets the two back controls to this listener. The submit button is hidden, so going back by
 * popping the fragment back stack is the only action.
 */
package com.brivania.platform.page;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivania.platform.help.FYReSourceUtil;
import com.brivania.platform.help.FYUserCenterInfo;
import com.brivania.platform.help.FyGetViewUtils;
import com.brivania.platform.view.widget.FYToastUtil;

public class FYSurerealname extends FYUserBaseCenter implements View.OnClickListener {
	private FYToastUtil fyToast;

	private View view;
	private Button nicknameRightBtn;
	private LinearLayout usertitleLeftBtn_layout;// 返回按钮
	private Button fyrealnameButton;
	private TextView msgtextname;
	private TextView realnametextname;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		view = inflater.inflate(
				FYReSourceUtil.getLayoutId(getActivity(), "starrealname"),
				container, false);
		fyToast=new FYToastUtil(getActivity());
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

	public void initview(View view) {
		nicknameRightBtn = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "nicknameRightBtn"));
		fyrealnameButton = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "fyrealnameButton"));
		msgtextname = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "msgtextname"));
		realnametextname = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "realnametextname"));

		usertitleLeftBtn_layout = FyGetViewUtils.findViewId(
				view,
				FYReSourceUtil.getId(getActivity(), "usertitleLeftBtn_layout"));

		String maskedIdentityNo = null;
		String identityNo = FYUserCenterInfo.getInstance().getIdentity_no();
		// A non-empty number keeps indices 0 to 5 and everything from index 14, with eight
		// asterisks in between, so it needs at least 14 characters; an 18-character number shows
		// as 6 + 8 + 4 characters.
		if (identityNo.length() != 0) {
			maskedIdentityNo = identityNo.substring(0, 6) + "********"
					+ identityNo.substring(14);
		}else{
			maskedIdentityNo="";
		}

		// With frontNum 1 and endNum 0 only the first character of the name stays visible.
		msgtextname.setText(plusXing(FYUserCenterInfo.getInstance().getName(), 1, 0));
		realnametextname.setText(maskedIdentityNo);
		
	
		msgtextname.setEnabled(false);
		realnametextname.setEnabled(false);
		usertitleLeftBtn_layout.setOnClickListener(this);
		nicknameRightBtn.setOnClickListener(this);
		fyrealnameButton.setVisibility(View.GONE);

	}
	
	@Override
	public void switchFragment(Fragment fragment) {
		super.switchFragment(fragment);
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onClick(View v) {
		int id = v.getId();
		// Ids are resolved by name on each click, the same lookup initview used to find the views.
		if (id == FYReSourceUtil.getId(getActivity(),
				"usertitleLeftBtn_layout")
				|| id == FYReSourceUtil.getId(getActivity(), "nicknameRightBtn")) {
			getFragmentManager().popBackStack();
		}

	}
	
	/**
	 * 星号加密 
	 */
	private String plusXing(String content, int frontNum, int endNum) {
		// One asterisk per character between the kept prefix and suffix, so content must be at
		// least frontNum + endNum long. For a 4-character name with 1 and 0, starNum is 3, giving
		// the first character plus three asterisks, and substring(length - 0) adds nothing.
		int starNum = content.length() - frontNum - endNum;
		String starStr = "";
		for (int i = 0; i < starNum; i++) {
			starStr = starStr + "*";
		}
		return content.substring(0, frontNum) + starStr
				+ content.substring(content.length() - endNum);
	}

}
