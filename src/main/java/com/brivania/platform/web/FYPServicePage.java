/*
 * Shows the service terms page in a WebView. onCreateView inflates the layout, wires the close
 * button and passes the WebView to setWebSeting, which loads getUrl().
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

public class FYPServicePage extends FYWebBasePage implements  View.OnClickListener{

    private View view;
    private Button fyAgreeClose;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(),"fysericeprotol"),container,false);
        fyAgreeClose = (Button) view.findViewById(FYReSourceUtil.getId(getActivity(), "fySericeClose"));
        fyWebView = (WebView) view.findViewById(FYReSourceUtil.getId(getActivity(), "fySerivceView"));
        setWebSeting(fyWebView);
        fyAgreeClose.setOnClickListener(this);
        return view;
    }
    @Override
    public String getUrl() {
        return "https://passport.example/service.html";
    }
    public FYPServicePage(Context context) {
        super(context);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Closing finishes the whole hosting activity rather than popping a fragment.
        if (id == FYReSourceUtil.getId(getActivity(), "fySericeClose")) {
            getActivity().finish();
        }
    }

}
