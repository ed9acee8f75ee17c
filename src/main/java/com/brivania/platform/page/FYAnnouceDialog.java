/*
 * Shows an announcement page in a web view inside a dialog, with a check toggle whose state is
 * reported to the server when the dialog is closed. onCreateView signs the stored user and config
 * values, posts a load of the page with them, and sets the toggle row's starting visibility from
 * the user's announcement flag. Clicks on the toggle views flip a check mark. Closing clears web
 * view cookies and, if the mark is showing, starts FYAnnouceReq, whose response rewrites that same
 * flag for the next time the dialog opens. onResume sizes the window from the screen's longer and
 * shorter sides.
 */
package com.brivania.platform.page;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivania.platform.config.FYConfig;
import com.brivania.platform.help.FYJsonUtil;
import com.brivania.platform.help.FYLogUtils;
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYReSourceUtil;
import com.brivania.platform.help.FYUrlConnection;
import com.brivania.platform.help.FyGetViewUtils;
import com.brivania.platform.model.FYUserData;
import com.brivania.platform.service.AdvancedWebView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件名: FYAnnouceDialog
 * 描述: 公告弹窗
 */
public class FYAnnouceDialog extends DialogFragment implements View.OnClickListener {
    /**
     * The visibility of fyRebtnYes is the toggle's state: onClick flips it, and the close branch
     * reads it to decide whether to report.
     */
    private TextView fyLabCheckAndAgree, fyRebtnYes;
    private Button fyannoucementclose, iconButton;
    private RelativeLayout fyannoucementcloselayout, fyRebtnYesView, liLayout;
    private ProgressBar fyannoucementmainLayout_progress_bar;
    private AdvancedWebView advancedWebView;
    private View view;
    private String appid, channlid, deviceid, username, uuid;

    public FYAnnouceDialog() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // These seven values feed the signature, and the same values plus the sign are appended to
        // the page query below. getParameterStr builds an identical map, so a change here must be
        // matched in both places.
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // The uuid parameter is the MD5 hex of a fixed prefix plus the user's uuid, while
        // platform_user_id carries the raw uuid.
        paramMap.put("uuid", md5Encrypt("acmeco_"+FYUserData.getInstence().getUuid()));
        paramMap.put("app_id", FYConfig.getInstance(getActivity()).getAppId());
        paramMap.put("platform", "android");
        paramMap.put("username", FYUserData.getInstence().getUsername());
        paramMap.put("platform_user_id", FYUserData.getInstence().getUuid());
        paramMap.put("channel_id", FYConfig.getInstance(getActivity()).getChannelId());
        paramMap.put("device_id", FYConfig.getInstance(getActivity()).getDeviceId());
        // This is declared final so the posted Runnable can capture it.
        final String sign = FYPlatformUtils.generateSign(paramMap, FYConfig.getInstance(getActivity()).getAppKey());

        view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "fyplatformannouncement"),
                container, false);
        advancedWebView = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(),
                "loadwebview"));
        fyannoucementclose = FyGetViewUtils.findViewId(view,
                FYReSourceUtil.getId(getActivity(), "fyannoucementclose"));
        fyannoucementmainLayout_progress_bar = FyGetViewUtils.findViewId(view,
                FYReSourceUtil.getId(getActivity(), "fyannoucementmainLayout_progress_bar"));
        fyRebtnYes = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyRebtnYes"));

        // The Handler is created on the thread running onCreateView, so the posted load runs on
        // that thread after this method returns.
        Handler handler = new Handler();


        handler.post(new Runnable() {
            @Override
            public void run() {
                // The query repeats the signed values in a fixed order; the sign itself was
                // computed from the map above, not from this string.
                advancedWebView.loadUrl("https://pass.sdk.example/announcement?app_id=" + FYConfig.getInstance(getActivity()).getAppId() + "&platform=android" + "&channel_id=" + FYConfig.getInstance(getActivity()).getChannelId() + "&username=" + FYUserData.getInstence().getUsername() + "&platform_user_id=" + FYUserData.getInstence().getUuid() + "&device_id=" + FYConfig.getInstance(getActivity()).getDeviceId() + "&sign=" + sign + "&uuid=" + md5Encrypt("acmeco_" +FYUserData.getInstence().getUuid()));
            }
        });

        fyannoucementcloselayout = FyGetViewUtils.findViewId(view,
                FYReSourceUtil.getId(getActivity(), "fyannoucementcloselayout"));
        fyLabCheckAndAgree = FyGetViewUtils.findViewId(view,
                FYReSourceUtil.getId(getActivity(), "fyLabCheckAndAgree"));
        iconButton = FyGetViewUtils.findViewId(view,
                FYReSourceUtil.getId(getActivity(), "iconback"));
        fyRebtnYesView = FyGetViewUtils.findViewId(view,
                FYReSourceUtil.getId(getActivity(), "fyRebtnYesView"));

        // The flag is compared as a string and must not be null. "0" hides the whole toggle row.
        // "1" shows the row and label but starts with the mark off. Any other value keeps the
        // layout's own visibility.
        if (FYUserData.getInstence().getAnnouncement().equals("0")) {
            fyRebtnYesView.setVisibility(View.GONE);
            fyLabCheckAndAgree.setVisibility(View.GONE);
            fyRebtnYes.setVisibility(View.GONE);

        } else if (FYUserData.getInstence().getAnnouncement().equals("1")) {
            fyRebtnYesView.setVisibility(View.VISIBLE);
            fyLabCheckAndAgree.setVisibility(View.VISIBLE);
            fyRebtnYes.setVisibility(View.GONE);


        }
        // The back icon is shown at first; the page listener hides it again whenever the web view
        // has no history.
        iconButton.setVisibility(View.VISIBLE);

        // The row, the label and the mark all reach the same branch of onClick, so tapping any of
        // them flips the mark.
        fyRebtnYesView.setOnClickListener(this);
        fyLabCheckAndAgree.setOnClickListener(this);
        fyRebtnYes.setOnClickListener(this);
        fyannoucementcloselayout.setOnClickListener(this);

        // The back icon steps back through web history instead of closing the dialog.
        iconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advancedWebView.goBack();
            }
        });
        fyannoucementclose.setOnClickListener(this);
        advancedWebView.setBackgroundColor(Color.TRANSPARENT);
        // Page start shows the progress bar and page finish hides it. Both show the back icon only
        // while canGoBack is true. A page error only hides the bar.
        advancedWebView.setListener(getActivity(), new AdvancedWebView.Listener() {
            @Override
            public void onPageStarted(String url, Bitmap favicon) {
                fyannoucementmainLayout_progress_bar.setVisibility(View.VISIBLE);
                if (advancedWebView.canGoBack()) {
                    iconButton.setVisibility(View.VISIBLE);
                } else if (!advancedWebView.canGoBack()) {
                    iconButton.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageFinished(String url) {
                fyannoucementmainLayout_progress_bar.setVisibility(View.GONE);
                if (advancedWebView.canGoBack()) {
                    FYLogUtils.d(advancedWebView.canGoBack() + "");
                    iconButton.setVisibility(View.VISIBLE);
                } else if (!advancedWebView.canGoBack()) {
                    iconButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageError(int errorCode, String description, String failingUrl) {
                fyannoucementmainLayout_progress_bar.setVisibility(View.GONE);
            }

            @Override
            public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition,
                                            String userAgent) {

            }

            @Override
            public void onExternalPageRequest(String url) {
            }

        });
        // Of these overrides, only onProgressChanged adds behaviour: it feeds the 0–100 load
        // progress into the bar. The others defer to the defaults.
        advancedWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url,
                                     String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url,
                                       String message, final JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url,
                                      String message, String defaultValue,
                                      final JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                fyannoucementmainLayout_progress_bar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        // These window settings are made on the dialog before DialogFragment attaches the returned
        // view. requestWindowFeature has to come before the dialog's content is set.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        super.onResume();
        // getDialog is null when the fragment is not being shown as a dialog, so sizing is skipped
        // in that case.
        if (getDialog() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            FYLogUtils.d(dm.widthPixels + "w" + dm.heightPixels + "h");
            // Width is always 76% of the longer side and height 95% of the shorter side, so the
            // dialog keeps a wide shape in either orientation. Example: a 1080×2340 portrait
            // screen gives (int)(2340×0.76)=1778 by (int)(1080×0.95)=1026, and a 2340×1080
            // landscape screen gives the same.
            if (dm.widthPixels <= dm.heightPixels) {
                getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.76), (int) (dm.widthPixels * 0.95));
            } else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.76), (int) (dm.heightPixels * 0.95));
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * MD5加密
     */
    public static String md5Encrypt(String str) {
        // Null or empty input comes back unchanged. Any exception below also falls through to
        // returning the input itself, so the result is not always a hash.
        if (str == null || str.equals("")) {
            return str;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            char HEX[] = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
                    'f'};

            // The string is encoded as UTF-8 before hashing, giving a 16-byte digest.
            byte[] md5Byte = md.digest(str.getBytes("UTF8"));
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < md5Byte.length; i++) {
                // Each byte is masked to 0–255 and split into a high and a low nibble, giving 32
                // lowercase hex characters. For example, byte -1 becomes 255, which gives 'f' then
                // 'f'.
                sb.append(HEX[((md5Byte[i] & 0xFF) / 16)]);
                sb.append(HEX[((md5Byte[i] & 0xFF) % 16)]);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Ids are resolved by resource name on every click and compared with the clicked view's
        // id.
        if (id == FYReSourceUtil.getId(getActivity(), "fyRebtnYesView") || id == FYReSourceUtil.getId(getActivity(), "fyLabCheckAndAgree")
                || id == FYReSourceUtil.getId(getActivity(), "fyRebtnYes")) {

            // The mark flips between VISIBLE and GONE; any other state is left as it is.
            if (fyRebtnYes.getVisibility() == View.VISIBLE) {
                fyRebtnYes.setVisibility(View.GONE);

            } else if (fyRebtnYes.getVisibility() == View.GONE) {
                fyRebtnYes.setVisibility(View.VISIBLE);

            }


        } else if (id == FYReSourceUtil.getId(getActivity(), "fyannoucementclose") || id == FYReSourceUtil.getId(getActivity(), "fyannoucementcloselayout")) {
            // From API 21, flush writes pending cookies and removeAllCookies clears them without a
            // callback. Older versions need CookieSyncManager created before removeAllCookie, then
            // sync to apply the change.
            CookieManager cookieManager = CookieManager.getInstance();
            int sdk = Build.VERSION.SDK_INT;
            if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.flush();
                CookieManager.getInstance().removeAllCookies(null);
            } else {
                CookieSyncManager.createInstance(getActivity());
                cookieManager.removeAllCookie();
                CookieSyncManager.getInstance().sync();
            }


            // The report is sent only when the mark is showing at close time. The task is started
            // before the dismiss.
            if (fyRebtnYes.getVisibility() == View.VISIBLE) {
                FYAnnouceReq annouceReq = new FYAnnouceReq(getActivity());

                annouceReq.execute();
            }
            // dismissAllowingStateLoss lets the close go through even after the activity has saved
            // its state.
            dismissAllowingStateLoss();
        }

    }


    /**
     * This inner AsyncTask posts the signed parameters off the main thread and maps the JSON reply
     * onto the announcement flag. Its parameter string reads config through the enclosing
     * fragment's getActivity(), not through the stored context.
     */
    class FYAnnouceReq extends AsyncTask<Void, Void, Map> {

        private String appId = "";
        private Context context;

        public FYAnnouceReq(Context context) {

            appId = FYConfig.getInstance(context).getAppId();
            this.context = context;

        }

        @Override
        protected Map doInBackground(Void... params) {
            String action = "https://pass.sdk.example/announcement/remind?";

            FYUrlConnection conn = new FYUrlConnection();
            Log.e("FYPlatform", "---ToolBarConfig请求的action---" + action);
            Log.e("FYPlatform", "---ToolBarConfig请求的Parameter---" + getParameterStr());
            // getParameterStr is built again here. The body is the same string the page used as
            // its query, so the server sees identical signed fields.
            String dataStr = conn.doPost(action, getParameterStr());

            // The parse result may be null or empty, and onPostExecute treats both as a network
            // failure.
            Map map = FYJsonUtil.jsonStringToMap(dataStr);
            return map;
        }

        @Override
        protected void onPostExecute(Map result) {
            super.onPostExecute(result);
            Log.i("FYPlatform", "---ToolBar请求返回的Map---" + result);
            // A missing or empty reply is replaced by a local error map with code "1" and a
            // message. That map goes to failure, which only logs it, and the announcement flag
            // keeps its old value.
            if (result == null || result.isEmpty()) {
                result = new HashMap();
                result.put("code", "1");
                result.put("desc", "网络异常，请重试");
                failure(result);
                return;
            }

            Log.e("FYSDK", "" + result.toString());
            // String.valueOf makes a numeric 0 and a string "0" match alike, and turns a missing
            // resp_code into "null", which counts as non-zero. So 0 stores flag "0", which hides
            // the row next time, and anything else stores "1".
            if ("0".equals(String.valueOf(result.get("resp_code")))) {
                FYUserData.getInstence().setAnnouncement("0");
            } else {
                FYUserData.getInstence().setAnnouncement("1");
            }
        }

        protected String getAction() {
            return "";
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        /**
         * This rebuilds the same signed map as onCreateView and returns the form body in the same
         * field order as the page query.
         */
        protected String getParameterStr() {
            HashMap<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("uuid", md5Encrypt("acmeco_"+FYUserData.getInstence().getUuid()));
            paramMap.put("app_id", FYConfig.getInstance(getActivity()).getAppId());
            paramMap.put("platform", "android");
            paramMap.put("username", FYUserData.getInstence().getUsername());
            paramMap.put("platform_user_id", FYUserData.getInstence().getUuid());
            paramMap.put("channel_id", FYConfig.getInstance(getActivity()).getChannelId());
            paramMap.put("device_id", FYConfig.getInstance(getActivity()).getDeviceId());
            final String sign = FYPlatformUtils.generateSign(paramMap, FYConfig.getInstance(getActivity()).getAppKey());

            return "app_id=" + FYConfig.getInstance(getActivity()).getAppId() + "&platform=android" + "&channel_id=" + FYConfig.getInstance(getActivity()).getChannelId() + "&username=" + FYUserData.getInstence().getUsername() + "&platform_user_id=" + FYUserData.getInstence().getUuid() + "&device_id=" + FYConfig.getInstance(getActivity()).getDeviceId() + "&sign=" + sign + "&uuid=" + md5Encrypt("acmeco_" + FYUserData.getInstence().getUuid());
        }

        protected void success(Map result) {
            Log.e("FYSDK", "fy" + result.toString());
        }

        protected void failure(Map result) {
            Log.e("FYSDK", "fy" + result.toString());
        }


    }

}
