/*
 * Shows the help page in a WebView with a back-styled close button; closing pops the fragment back
 * stack instead of finishing the activity.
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

public class FYUserWebHelp extends FYWebBasePage implements View.OnClickListener{

    private Button fyAgreeClose;
    private View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(),"fywebhelp"),container,false);
        fyAgreeClose = (Button) view.findViewById(FYReSourceUtil.getId(getActivity(), "fyAgreeClose"));
        fyWebView = (WebView) view.findViewById(FYReSourceUtil.getId(getActivity(), "fyAgreeView"));
        // Replaces the button's layout background with the backbuttonnormal drawable, looked up by
        // name at runtime.
        fyAgreeClose.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "backbuttonnormal"));
        setWebSeting(fyWebView);
        fyAgreeClose.setOnClickListener(this);
        return view;
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == FYReSourceUtil.getId(getActivity(), "fyAgreeClose")) {
            // Returns to the fragment beneath this one; if the back stack is empty, the pop does
            // nothing and this page stays.
            getFragmentManager().popBackStack();
        }
    }
    @Override
    public String getUrl() {
        return "http://passport.platform.example/clause/help";
    }
    public FYUserWebHelp(Context context) {
        super(context);

    }

}
