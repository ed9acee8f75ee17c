/*
 * Prompt shown over the real-name page when verification is forced and the user picks "next time";
 * touching outside does not close it. The forceok button only dismisses the dialog and returns to
 * the form. The forcecancelok button finishes the host activity, dismisses the dialog and asks
 * FYPlatform to switch account.
 */
package com.brivania.platform.page;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.brivania.platform.help.FYReSourceUtil;
import com.brivania.platform.help.FyGetViewUtils;
import com.brivania.platform.main.FYPlatform;

/**
 * 实名制提示dialog
 */
public class FYRealnameDialog extends DialogFragment implements View.OnClickListener {

	private Button forcecancelok;
	private Button fangchengmiclose;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(),
				"fyrealnamedialog"), container, false);
		view.getBackground().setAlpha(240);

		fangchengmiclose = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "forceok"));
		
		//确定 立即退出
        forcecancelok = FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(),"forcecancelok"));

		// 点击外部不能使弹出框退出
		getDialog().setCanceledOnTouchOutside(false);
        // Dropping the title and clearing the window background leaves only the inflated layout,
        // drawn at alpha 240, visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		fangchengmiclose.setOnClickListener(this);
		forcecancelok.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == FYReSourceUtil.getId(getActivity(), "forceok")) {
			dismiss();
		} else if (v.getId() == FYReSourceUtil.getId(getActivity(), "forcecancelok")) {
			getActivity().finish();
			dismiss();
			FYPlatform.getInstance().fySwitchAccount();  //切换账号
		}
	}

	
}
