/*
 * Shows the server announcement page in a WebView with a "don't remind me" tick box, and can tell
 * the server to stop showing it. onCreateView signs the user, app, channel and device values and
 * loads the page with them. It also sets the tick-box controls from the stored announcement flag
 * and keeps the back arrow and progress bar in step with page loads. onClick toggles the tick. On
 * close, if the tick is shown, it starts FYAnnouceReq before finishing the activity. That task
 * posts the same signed values and writes the server's answer back into the shared FYUserData
 * announcement flag, which the next onCreateView reads.
 */
package com.brivania.platform.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class FYAnnouceLoginPage extends FYBaseView implements View.OnClickListener {

    private  RelativeLayout   fyannoucementcloselayout;
    private  Button   fyannoucementclose;
    private  View view;
    private AdvancedWebView advancedWebView;
    private  ProgressBar fyannoucementmainLayout_progress_bar;
    private  Button  iconButton;
    private RelativeLayout fyRebtnYesView;
    private TextView fyRebtnYes, fyLabCheckAndAgree;
    private String username;
    private String deviceid;
    private String appid;
    private String channlid;
    private String uuid;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The sign is computed over this map, and the query string below sends the same seven
        // values plus the sign. Any parameter added or renamed must change in both places, and in
        // FYAnnouceReq.getParameterStr, or the sent values no longer match what was signed.
        HashMap<String,String> paramMap=new HashMap<String,String>();
        // The uuid parameter is the lowercase MD5 hex of the platform user id with a fixed prefix,
        // while platform_user_id carries the raw id.
        paramMap.put("uuid",md5Encrypt("acme_"+FYUserData.getInstence().getUuid()));
        paramMap.put("app_id", FYConfig.getInstance(getActivity()).getAppId());
        paramMap.put("platform", "android");
        paramMap.put("username", FYUserData.getInstence().getUsername());
        paramMap.put("platform_user_id", FYUserData.getInstence().getUuid());
        paramMap.put("channel_id", FYConfig.getInstance(getActivity()).getChannelId());
        paramMap.put("device_id", FYConfig.getInstance(getActivity()).getDeviceId());
        String sign = FYPlatformUtils.generateSign(paramMap,  FYConfig.getInstance(getActivity()).getAppKey());

        view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "fyplatformannouncement"), container, false);
        advancedWebView=FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(),"loadwebview"));
        fyannoucementclose=FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(),"fyannoucementclose"));
        fyannoucementmainLayout_progress_bar=FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(),"fyannoucementmainLayout_progress_bar"));
        fyRebtnYes = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyRebtnYes"));
        fyannoucementcloselayout=FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(),"fyannoucementcloselayout"));
        fyannoucementcloselayout.setOnClickListener(this);
        fyannoucementclose.setOnClickListener(this);
        // Values are concatenated without URL encoding, so a username holding characters such as
        // '&' or spaces reaches the page as written.
        advancedWebView.loadUrl("https://pass.platform.example/announcement?app_id="+FYConfig.getInstance(getActivity()).getAppId()+"&platform=" +
                "android&channel_id="+FYConfig.getInstance(getActivity()).getChannelId()+"&username="+FYUserData.getInstence().getUsername()+"" +
                "&platform_user_id="+FYUserData.getInstence().getUuid()+"&device_id="+FYConfig.getInstance(getActivity()).getDeviceId()+"" +
                "&sign="+sign+"&uuid="+md5Encrypt("acme_"+FYUserData.getInstence().getUuid()));

        fyLabCheckAndAgree = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyLabCheckAndAgree"));
        iconButton = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "iconback"));
        fyRebtnYesView = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyRebtnYesView"));
        fyRebtnYesView.setOnClickListener(this);

        fyLabCheckAndAgree.setOnClickListener(this);
        fyRebtnYes.setOnClickListener(this);

        // The back arrow navigates inside the WebView history only; the page listener below hides
        // it whenever there is nothing to go back to.
        iconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advancedWebView.goBack();
            }
        });

        fyRebtnYesView = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyRebtnYesView"));

        // The flag read here is the one FYAnnouceReq writes: "0" hides the whole tick-box row. "1"
        // shows the row and label but starts with the tick itself hidden, meaning unticked. Any
        // other value leaves the visibilities the layout declares.
        if (FYUserData.getInstence().getAnnouncement().equals("0")){
            fyRebtnYesView.setVisibility(View.GONE);
            fyLabCheckAndAgree.setVisibility(View.GONE);
            fyRebtnYes.setVisibility(View.GONE);
        }else if (FYUserData.getInstence().getAnnouncement().equals("1")){
            fyRebtnYesView.setVisibility(View.VISIBLE);
            fyLabCheckAndAgree.setVisibility(View.VISIBLE);
            fyRebtnYes.setVisibility(View.GONE);
        }

        advancedWebView.setBackgroundColor(Color.TRANSPARENT);
        advancedWebView.setListener(getActivity(), new AdvancedWebView.Listener() {
            @Override
            public void onPageStarted(String url, Bitmap favicon) {
                fyannoucementmainLayout_progress_bar.setVisibility(View.VISIBLE);
                if (advancedWebView.canGoBack()){
                    iconButton.setVisibility(View.VISIBLE);
                }else if (!advancedWebView.canGoBack()){
                    iconButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageFinished(String url) {
                fyannoucementmainLayout_progress_bar.setVisibility(View.GONE);
                if (advancedWebView.canGoBack()){
                    iconButton.setVisibility(View.VISIBLE);
                }else if (!advancedWebView.canGoBack()){
                    iconButton.setVisibility(View.GONE);
                }
            }
            @Override
            public void onPageError(int errorCode, String description, String failingUrl) {
            }
            @Override
            public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
            }
            @Override
            public void onExternalPageRequest(String url) {
            }
        });
        advancedWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            // Feeds the raw 0 to 100 load progress straight into the bar that onPageStarted shows
            // and onPageFinished hides.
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
        return view;
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name through FYReSourceUtil at click time, so the same comparisons
        // work without compile-time R constants.
        int id=v.getId();
        if (id == FYReSourceUtil.getId(getActivity(), "fyRebtnYesView") ||
                id== FYReSourceUtil.getId(getActivity(), "fyLabCheckAndAgree") ||
                id==  FYReSourceUtil.getId(getActivity(), "fyRebtnYes"))
        {
            // The tick's visibility is the only record of whether the user chose not to be
            // reminded; the close branch below reads it back.
            if (fyRebtnYes.getVisibility() == View.VISIBLE) {
                fyRebtnYes.setVisibility(View.GONE);
            } else if (fyRebtnYes.getVisibility() == View.GONE) {
                fyRebtnYes.setVisibility(View.VISIBLE);
            }

        }else if (id==FYReSourceUtil.getId(getActivity(), "fyannoucementcloselayout") ||
                id==FYReSourceUtil.getId(getActivity(), "fyannoucementclose")){
            // The request is started before finish so it runs on in the background. It gets the
            // activity as its context and reports nothing back to this screen.
            if (getActivity()!= null){
                if (fyRebtnYes.getVisibility() == View.VISIBLE){
                    FYAnnouceReq annouceReq = new FYAnnouceReq(getActivity());
                    annouceReq.execute();
                }

                getActivity().finish();
            }
        }
    }

    /**
     * Returns 32 lowercase hex characters, two per digest byte. Null or empty input is returned
     * unchanged, and so is the input if hashing throws.
     */
    public static String md5Encrypt(String str)
    {
        if (str != null && !str.equals(""))
        {
            try
            {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                char HEX[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

                // The string is hashed as UTF-8 bytes, so non-ASCII ids give a stable result
                // across devices.
                byte[] md5Byte = md5.digest(str.getBytes("UTF8"));
                StringBuffer sb = new StringBuffer();

                for (int i = 0; i < md5Byte.length; i++)
                {

                    // Each byte is masked to 0..255, then split into its high and low four bits by
                    // /16 and %16. For example, byte -85 masks to 171, giving 10 then 11, which
                    // are 'a' and 'b'.
                    sb.append(HEX[(md5Byte[i] & 0xff) / 16]);
                    sb.append(HEX[(md5Byte[i] & 0xff) % 16]);
                }

                str = sb.toString();
            }
            catch (NoSuchAlgorithmException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return str;
    }

    /**
     * Posts the signed parameters to the announcement remind endpoint off the main thread, then
     * records the result in FYUserData on the main thread.
     */
    class FYAnnouceReq extends AsyncTask<Void, Void, Map> {
        private String appId="";
        private Context context;
        public FYAnnouceReq(Context context) {
            // The app id is copied at construction, but the request parameters are rebuilt later
            // in getParameterStr from the enclosing fragment.
            this.appId = FYConfig.getInstance(context).getAppId();
            this.context = context;
        }

        @Override
        protected Map doInBackground(Void... params) {
            String action = "https://pass.platform.example/announcement/remind?";
            FYUrlConnection     conn    = new FYUrlConnection();
            Log.e("FYPlatform", "---ToolBarConfig请求的action---" + action);
            Log.e("FYPlatform", "---ToolBarConfig请求的Parameter---" + getParameterStr());
            // The response body is parsed into a flat map; a null or empty map is handled in
            // onPostExecute as a network failure.
            String dataStr      = conn.doPost(action, getParameterStr());
            HashMap<String, String> map = (HashMap<String, String>)FYJsonUtil.jsonStringToMap(dataStr);
            return map;
        }

        @Override
        protected void onPostExecute(Map res) {
            super.onPostExecute(res);
            // No response or an empty body builds a code "1" map with a fixed description and
            // hands it to failure, whose body is empty. The stored flag stays as it was.
            if (null == res || res.isEmpty()) {
                Map<String,String> map = new HashMap<String, String>();
                map.put("code", "1");
                map.put("desc", "网络异常，请重试");
                failure(map);
            } else {
                // String.valueOf makes this match whether resp_code was parsed as a number or a
                // string. Only "0" stores "0", which hides the tick-box row next time. A missing
                // key gives "null" and any other code stores "1".
                if ("0".equals(String.valueOf(res.get("resp_code")))) {
                    FYUserData.getInstence().setAnnouncement("0");
                } else {
                    FYUserData.getInstence().setAnnouncement("1");
                }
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
         * Builds the same seven signed values as onCreateView, but formatted as a form-encoded
         * POST body instead of a query string.
         */
        protected String getParameterStr() {
            HashMap<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("uuid", md5Encrypt("acme_"+FYUserData.getInstence().getUuid()));
            paramMap.put("app_id", FYConfig.getInstance(getActivity()).getAppId());
            paramMap.put("platform", "android");
            paramMap.put("username", FYUserData.getInstence().getUsername());
            paramMap.put("platform_user_id", FYUserData.getInstence().getUuid());
            paramMap.put("channel_id", FYConfig.getInstance(getActivity()).getChannelId());
            paramMap.put("device_id", FYConfig.getInstance(getActivity()).getDeviceId());

            String sign = FYPlatformUtils.generateSign(paramMap, FYConfig.getInstance(getActivity()).getAppKey());
            return "app_id="+ FYConfig.getInstance(getActivity()).getAppId()+"&platform=android&channel_id="+FYConfig
                    .getInstance(getActivity()).getChannelId()
                    +"&username="+FYUserData.getInstence().getUsername()+"&platform_user_id="+FYUserData.getInstence().getUuid()+"" +
                    "&device_id="+ FYConfig.getInstance(getActivity()).getDeviceId()+"&sign="+sign+"&uuid="+md5Encrypt("acme_"+FYUserData.getInstence().getUuid());
        }

        /**
         * Empty hooks; only failure is called, from onPostExecute.
         */
        protected void success(Map res) {
        }

        protected void failure(Map res) {
        }

    }
}
