/*
 * Hosts a payment web page and turns the page's actions into listener callbacks. getUrl builds the
 * page address from payInfo's parameters plus a sign keyed with the app key. The page then calls
 * loadMethod with action names that set payStatus and notify the listener from FYListenerHolder,
 * or that store an order id. payStatus starts at payCancel, so leaving through the back key, the
 * close button or payCloseAction before any result reports a cancel, while a result already
 * reported leaves nothing to report on exit. Every exit path clears WebView cookies in a way that
 * depends on the Android version.
 */
package com.brivania.platform.web.pay;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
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
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYReSourceUtil;
import com.brivania.platform.model.FYOrderInfo;
import com.brivania.platform.model.FYPayInfo;

import java.util.HashMap;
import java.util.Map;

public class FYPayPage extends FYPayBasePage implements View.OnClickListener {
    private View view;

    private ImageButton fyPayPageClose;

    private FYPayInfo payInfo;
    /**
     * Starts at payCancel, so an exit before the page sends any result counts as a cancel.
     * paySuccess, payFailure or null each stop the exit paths from reporting.
     */
    private FYPayStatus payStatus = FYPayStatus.payCancel;

    public FYPayPage(Context context) {
        super(context);
    }

    /**
     * This is the only constructor that sets payInfo; a page built with the one-argument
     * constructor gets an empty URL from getUrl.
     */
    public FYPayPage(Context context, FYPayInfo payInfo) {
        super(context);
        this.payInfo = payInfo;
    }

    private enum FYPayStatus {
        paySuccess, payCancel, payFailure;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout and view ids are looked up by resource name at run time, so the layout must
        // define fyPayInfoBarClose and fyPayInfoWebView or the calls below fail on null.
        view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "fy_payinfo_view"), container, false);

        fyPayPageClose = (ImageButton) view.findViewById(FYReSourceUtil.getId(getActivity(), "fyPayInfoBarClose"));
        fyWebView = (WebView) view.findViewById(FYReSourceUtil.getId(getActivity(), "fyPayInfoWebView"));


        fyPayPageClose.setOnClickListener(this);

        setWebSeting(fyWebView);
        fyWebView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the down event, so one back press runs this block once rather than
                // twice.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {//keydown back执行
                    CookieManager cookieManager = CookieManager.getInstance();
                    // From API 21 up, CookieManager alone flushes and clears cookies; older
                    // releases need a CookieSyncManager instance before clearing and an explicit
                    // sync afterwards.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        cookieManager.flush();
                        CookieManager.getInstance().removeAllCookies(null);
                    } else {
                        CookieSyncManager.createInstance(FYPayPage.this.getActivity());
                        cookieManager.removeAllCookie();
                        CookieSyncManager.getInstance().sync();
                    }
                    // Reports a cancel only while no result has arrived; listener errors are
                    // swallowed so that key handling still finishes.
                    if (payStatus == FYPayStatus.payCancel) {
						try {
                       	 FYListenerHolder.getInstence().getListener().payCancel();
						} catch (Exception e) {
						}
                    }
                }
                // Returning false leaves the key unconsumed, so the default back handling still
                // runs after the cookies are cleared.
                return false;
            }
        });
        return view;
    }

    /**
     * Entry point for actions sent from the web page. Each result action first updates payStatus
     * through its private helper and then notifies the listener, so a later close sees the new
     * status and does not report again. Unknown names do nothing beyond the base call.
     */
    @Override
    public void loadMethod(String method, Map parameter) {

        Log.e("FYSDK", "method:" + method);
        super.loadMethod(method, parameter);

        if ("paySuccessAction".equals(method)) {
            paySuccessAction(parameter);
            FYListenerHolder.getInstence().getListener().paySuccess();

        } else if ("payCancelAction".equals(method)) {

            payCancelAction(parameter);
            FYListenerHolder.getInstence().getListener().payCancel();

        } else if ("payFailureAction".equals(method)) {

            payFailureAction(parameter);
            FYListenerHolder.getInstence().getListener().payFailure();

        } else if ("payCloseAction".equals(method)) {

            payCloseAction(parameter);

        } else if ("getOrderIdAction".equals(method)) {

            getOrderIdAction(parameter);

        }
    }

    @Override
    public String getUrl() {

        String url = "";

        // With no payInfo the page gets an empty URL, and the warning is the only signal.
        if (this.payInfo == null) {

            Log.w("FYPlatform", "---FYPayInfo no be null---");

        } else {

            HashMap<String, String> parameters = payInfo.getParameters();

            String urlParameters = FYPlatformUtils.getUrlParameters(parameters);
            // The sign is computed over the same parameter map used for the query, keyed with the
            // app key from FYConfig, and is appended last as sign=.
            String sign = FYPlatformUtils.generateSign(parameters, FYConfig.getInstance(getActivity()).getAppKey());

            url = "https://mpay.vendor.example/index?" + urlParameters + "&sign=" + sign;

            Log.e("FYSDK", "url:" + url);

        }
        return url;
    }

    /**
     * A missing orderId stores null, and a value that is not a String throws ClassCastException.
     */
    public void getOrderIdAction(Map parameter) {
        String orderId = (String) parameter.get("orderId");
        FYOrderInfo.getInstance().setOrderId(orderId);
    }

    private void paySuccessAction(Map parameter) {
        payStatus = FYPayStatus.paySuccess;
    }

    private void payCancelAction(Map parameter) {
        // The cancel is reported by the caller; no status is left that would report it again on close.
        payStatus = null;
    }

    private void payFailureAction(Map parameter) {
        payStatus = FYPayStatus.payFailure;
    }

    /**
     * Follows the same exit sequence as the close button: report a pending cancel, clear the
     * cookies, then finish the host activity.
     */
    private void
    payCloseAction(Map parameter) {
        if (payStatus == FYPayStatus.payCancel) {
            FYListenerHolder.getInstence().getListener().payCancel();
        }
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
            CookieManager.getInstance().removeAllCookies(null);
        } else {
            CookieSyncManager.createInstance(FYPayPage.this.getActivity());
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        // The id is resolved by name on every click, using the same lookup as onCreateView.
        int viewId = v.getId();
        if (viewId == FYReSourceUtil.getId(getActivity(), "fyPayInfoBarClose")) {
			try {
            if (payStatus == FYPayStatus.payCancel) {
                FYListenerHolder.getInstence().getListener().payCancel();
            }
			} catch (Exception e) {
			}
            CookieManager cookieManager = CookieManager.getInstance();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.flush();
                CookieManager.getInstance().removeAllCookies(null);
            } else {
                CookieSyncManager.createInstance(FYPayPage.this.getActivity());
                cookieManager.removeAllCookie();
                CookieSyncManager.getInstance().sync();
            }
            // Cookies are already cleared when the host activity finishes and closes the page.
            getActivity().finish();
        }
    }

}
