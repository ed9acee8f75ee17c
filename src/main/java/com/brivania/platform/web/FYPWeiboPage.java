/*
 * Shows the Weibo login web page and reports a cancel to the listener held by FYListenerHolder. It
 * runs the same flow as the QQ page: setWebSeting loads getUrl() and bridge calls reach
 * loadMethod. The close button cancels and finishes the activity, and the first Back press posts a
 * single cancel.
 */
package com.brivania.platform.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.brivania.platform.config.FYConfig;
import com.brivania.platform.control.FYListenerHolder;
import com.brivania.platform.help.FYLogUtils;
import com.brivania.platform.help.FYReSourceUtil;

import java.util.Map;

public class FYPWeiboPage extends FYWebLoginBase implements View.OnClickListener{

    private View view;
    private ImageButton fyWeiboLoginPageClose;
    /**
     * Set true in onCreateView and cleared on the first Back event, so one press, which gives
     * onKey both a down and an up event, cancels only once.
     */
    private Boolean flag;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(),"fyweibologin"),container,false);
        fyWeiboLoginPageClose = (ImageButton) view.findViewById(FYReSourceUtil.getId(getActivity(), "fyWeiboLoginHeadViewClose"));
        fyWebView = (WebView) view.findViewById(FYReSourceUtil.getId(getActivity(), "fyWeiboLoginWeb"));
        setWebSeting(fyWebView);
        fyWeiboLoginPageClose.setOnClickListener(this);
        flag = true;
        fyWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK && flag){
                    handler.sendEmptyMessage(1);
                    flag = false;
                }
                // The event is not consumed, so Back still continues to its normal handling.
                return false;
            }
        });
        return view;
    }
    public FYPWeiboPage(Context context) {
        super(context);
    }
    @Override
    public String getUrl() {
        FYConfig config = FYConfig.getInstance(getActivity());
        String url = super.getUrl() + "weibo/login?app_id=" + config.getAppId() + "&channel_id=" + config.getChannelId() + "&device_id=" + config.getDeviceId();
        // Logs the full login address, device id included.
        FYLogUtils.d(url);
        return url;
    }
    /**
     * Separate from the base class handler; message 1 reports loginCancel on the looper of the
     * thread that constructed this page.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    FYListenerHolder.getInstence().getListener().loginCancel();

            }
        }
    };
    @SuppressLint("NewApi")
    @Override
    public void loadMethod(String method, Map parameter) {
        super.loadMethod(method, parameter);
        CookieManager mCookieManager = CookieManager.getInstance();
        SharedPreferences settting = getActivity().getSharedPreferences("weblogintype", Context.MODE_PRIVATE);
        // Records weibo as the last web login type on every bridge call, whichever method it
        // names.
        settting.edit().putString("weblogin","weibo").apply();
        // On loginSuccess, super.loadMethod has already stored the user; only then are all WebView
        // cookies removed and synced, so this session's cookies do not carry into the next page
        // load.
        if ("loginSuccess".equals(method)) {
            CookieSyncManager.createInstance(getActivity());
            mCookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == FYReSourceUtil.getId(getActivity(), "fyWeiboLoginHeadViewClose")) {
            FYListenerHolder.getInstence().getListener().loginCancel();
            getActivity().finish();
        }
    }
}
