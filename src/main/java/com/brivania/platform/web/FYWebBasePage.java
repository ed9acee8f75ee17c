/*
 * Base fragment for the web pages. A subclass supplies its layout and getUrl(), then hands its
 * WebView to setWebSeting, which configures it, registers the fy JavaScript bridge and loads the
 * address. Page scripts call fy.call, which is passed to the overridable loadMethod only while the
 * shown page has the same origin as getUrl(). The WebViewClient records the shown page in pageUrl,
 * sends payment app links to other apps, and drives the loading dialog through handler messages 1
 * and 2.
 */
package com.brivania.platform.web;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYReSourceUtil;
import com.brivania.platform.view.widget.FYLoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class FYWebBasePage extends Fragment {


    public WebView fyWebView;
    public FYLoadingDialog loadingDialog;
    private Context context;
    // The bridge answers only pages of the origin of getUrl(); pageUrl is the page shown now.
    private String origin;
    /**
     * volatile because onPageStarted writes it on the main thread while bridge calls read it on
     * the WebView's JavaScript thread.
     */
    private volatile String pageUrl;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hides the navigation bar on the container; the subclasses shown override onCreateView
        // without calling super, so this applies only where it is inherited.
        container.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public FYWebBasePage(Context context) {
        this.context = context;
        loadingDialog = new FYLoadingDialog(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public void setWebSeting(final WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDefaultTextEncodingName("UTF-8");//设置编码格式
        webView.setWebChromeClient(new FYWebChromeClient());
        webView.setWebViewClient(new FYWebViewClient());
        // On API levels 11 to 18 the platform registers an interface named searchBoxJavaBridge_;
        // removing it keeps pages from reaching it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }

        Handler handler = new Handler();
        // The fy interface is added on a later pass of this thread's looper, after setWebSeting
        // has returned and loadUrl has been issued.
        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.addJavascriptInterface(new FYWebPageControl(), "fy");
            }
        });
        String url = getUrl();
        origin = originOf(url);
        webView.loadUrl(url);
    }

    /**
     * Keeps only scheme and authority, so path, query and fragment never affect the origin
     * comparison; the authority is compared as written.
     */
    private static String originOf(String url) {
        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getAuthority();
    }

    /**
     * Hook for bridge calls, empty here and overridden by subclasses. It runs on the thread that
     * delivers the JavaScript call, not the main thread.
     */
    public void loadMethod(String method, Map parameter) {

    }

    public String getUrl() {
        return "http://passport.platform.example/";
    }


    public void switchWebFragment(Fragment fragment) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_in"), FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_out"), FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_in"), FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_out"));
        ft.replace(FYReSourceUtil.getId(getActivity(), "fyUserWeb"), fragment);
        // The back stack entry lets Back or popBackStack return to the replaced page; commit()
        // throws if the activity state has already been saved.
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    class FYWebPageControl {
        @JavascriptInterface
        public void call(String parameterStr) {
            // Calls made before any page has started, or from a page of another origin, are
            // silently dropped.
            if (pageUrl == null || !originOf(pageUrl).equals(origin)) {
                return;
            }
            HashMap<String, String> parameter = FYPlatformUtils.parseToMap(parameterStr);
            String method = parameter.get("method");
            // method is removed so the map passed to loadMethod holds only the call's arguments; a
            // missing method key gives null, which no shown override matches.
            parameter.remove("method");
            loadMethod(method, parameter);
        }
    }

    class FYWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean ishand = false;

            // Any navigation the page attempts first hides the loading dialog.
            handler.sendEmptyMessage(2);
            if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true stops the WebView from loading the scheme itself, even when
                // startActivity failed.
                ishand = true;
            } else if (url != null && url.startsWith("weixin://")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ishand = true;
            }
            return ishand;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Records the page now loading before it can run scripts, so bridge calls are checked
            // against the newest page.
            pageUrl = url;
            handler.sendEmptyMessage(1);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            handler.sendEmptyMessage(2);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Replaces the failed page with the bundled error page; its file origin differs from
            // an http(s) getUrl(), so its bridge calls are dropped.
            view.loadUrl("file:///android_asset/fy_error.html");
            handler.sendEmptyMessage(2);
        }


    }

    class FYWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);

        }

    }

    // 1 shows the loading dialog, 2 hides it
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {

                // The isShowing checks make repeated 1 or 2 messages harmless, and exceptions from
                // show or dismiss are only printed.
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    try {
                        loadingDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            } else if (msg.what == 2) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        }
    };
}
