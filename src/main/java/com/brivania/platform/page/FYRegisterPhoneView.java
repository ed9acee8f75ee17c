/*
 * Fragment on FYBaseView that only inflates the "starregister" layout, found by name through
 * FYReSourceUtil, and keeps its root in a field; it wires no listeners.
 */
package com.brivania.platform.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivania.platform.help.FYReSourceUtil;

public class FYRegisterPhoneView extends FYBaseView {
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "starregister"),
				container, false);
		return view;
	}

}
