/*
 * Fragment base whose switchFragment swaps the shown page inside the user-center container with
 * slide animations.
 */
package com.brivania.platform.page;

import android.app.Fragment;
import android.app.FragmentTransaction;

import com.brivania.platform.help.FYReSourceUtil;

/**
 * Base of the user-center pages, which FYUserPageActivity hosts in userfragmentlayout.
 */
public class FYUserBaseCenter extends Fragment {

	//切换fragment
	public void switchFragment(Fragment fragment) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// The arguments are enter, exit, pop-enter and pop-exit, so going back plays the
		// right-side pair.
		ft.setCustomAnimations(FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_in"),
				FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_out"), FYReSourceUtil.getAnimId
						(getActivity(), "fy_push_right_in"), FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_out"));
		ft.replace(FYReSourceUtil.getId(getActivity(), "userfragmentlayout"), fragment);
		// The back-stack entry lets the opened page return here with popBackStack.
		ft.addToBackStack(null);
		// Unlike commit, this does not throw after the activity has saved its state, but the
		// change can be lost if the activity is then recreated.
		ft.commitAllowingStateLoss();
	}
}
