/*
 * Holds the SDK's feature switches as strings in one process-wide instance and refreshes them from
 * the server. initToolConfig must run first: it writes defaults and then starts an FYToolBarReq
 * task that sends a GET with the app, channel and device parameters. When the reply has status 0,
 * setPlatformConfig copies its data object into the fields. On any other status or an empty reply,
 * failure writes the defaults again. Until the task ends the getters return the defaults, and
 * before initToolConfig runs most fields are null because they have no initializer.
 */
package com.brivania.platform.control;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.brivania.platform.config.FYConfig;
import com.brivania.platform.help.FYJsonUtil;
import com.brivania.platform.help.FYSDKMetaDataUtils;
import com.brivania.platform.help.FYUrlConnection;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FYToolBarConfigHolder {

    /**
     * Server status as text, which is "99" from the defaults until a reply with status 0 replaces
     * it.
     */
    private String status;
    private String message;

    //7、广告开关
    private String ad_switch;
    /**
     * Holds "0" from the defaults, or "1" after a reply that contains data; no server value is
     * ever stored here.
     */
    private String ad_url;
    private String ad_version;

    //1、通知开关
    private String announce_switch;

    //2、福利开关
    private String welfare_switch;

    //3、客服开关
    private String service_switch;

    //4、强制绑定手机
    private String force_mobile_bind;

    //5、强制实名认证
    private String force_identityauth;
        //a、支付时强制实名认证
        private String pay_identityauth;
        //     游客登陆时实名认证
        private String visitor_identityauth;
    //6、实名认证接口使用次数
    private String identityauth_times = "999";


    //8、微信登陆开关
    private String wechat_login;
    
    //9、QQ登陆开关
    private String qq_login;

    //10.游客登陆开关
    private String visitor_login;

    //11.公告地址
    private String annouce_uri = "";

    //12.福利地址
    private String welfare_uri = "";

    private Context context;

    /**
     * getInstance creates this lazily without locking. The task's results are written in
     * onPostExecute, which AsyncTask runs on the main thread.
     */
    private static FYToolBarConfigHolder instance;

    private FYToolBarConfigHolder() {
    }

    public static FYToolBarConfigHolder getInstance() {
        if (instance == null) {
            instance = new FYToolBarConfigHolder();
        }
        return instance;
    }

    /**
     * Each call writes the defaults before the new request goes out, so the getters return
     * defaults again until that reply arrives. The announce and welfare addresses are not reset
     * here.
     */
    public void initToolConfig(Context context) {
        this.context = context;
        //以下为默认配置
        setStatus("99");
        setMessage("error");
        setAd_switch("0");
        setAd_url("0");
        setAd_version("00");
        setAnnounce_switch("0");
        setWelfare_switch("0");
        setService_switch("0");
        setForce_mobile_bind("0");
        setForce_identityauth("0");
            setPay_identityauth("0");
            setVisitor_identityauth("0");
        setIdentityauth_times("999");
        setWechat_login("1");
        setQq_login("1");
            setVisitor_identityauth("1");
            setVisitor_login("1");



        // execute returns at once, and the fields change later, when onPostExecute runs success or
        // failure.
        FYToolBarReq fyToolBarReq = new FYToolBarReq(context);
        fyToolBarReq.execute();
    }

    /**
     * As a non-static inner class, it can call the enclosing holder's setters and
     * setPlatformConfig directly from success and failure.
     */
    class FYToolBarReq extends AsyncTask<Void, Void, Map> {
        private Context context;
        private String appId = "";
        private String channelId = "";
        private String deviceId = "";
        private String appversion = "";
        private String platform = "";
        private String sub_channel_id;

        public FYToolBarReq(Context context) {
            appId = FYConfig.getInstance(context).getAppId();
            sub_channel_id = FYConfig.getInstance(context).getChannelId();
            channelId = FYConfig.getInstance(context).getChannelId();
            deviceId = FYConfig.getInstance(context).getDeviceId();
            appId = FYConfig.getInstance(context).getAppId();
            platform = FYSDKMetaDataUtils.getStringMetaData(context, "FY_PLATFORM_NAME");

            this.context = context;
        }

        @Override
        protected Map doInBackground(Void... params) {
             String action = "https://passport.platform.example/api/config";

            FYUrlConnection u = new FYUrlConnection();
            Log.e("FYPlatform","---ToolBarConfig请求的action---"+action);
            Log.e("FYPlatform","---ToolBarConfig请求的Parameter---"+getParameterStr());
            // Parameters go in the query string of a GET, for example
            // action?app_id=10&channel_id=3..., unlike FYBaseReq, which passes them to doPost.
            String getUrl = action+"?"+getParameterStr();
            String dataStr = u.doGet(getUrl);
            HashMap dataObj = (HashMap) FYJsonUtil.jsonStringToMap(dataStr);
            return dataObj;
        }

        @Override
        protected void onPostExecute(Map result) {
            super.onPostExecute(result);
            if (result != null && !result.isEmpty()) {
                // A missing or non-numeric status, or any non-zero value, is handled like a network failure.
                int status = new JSONObject(result).optInt("status", -1);
                if (status == 0) {
                    success(result);
                } else {
                    failure(result);
                }
            } else {
                // failure ignores its argument, so the code and desc put here are never read.
                Map errorMap = new HashMap();
                errorMap.put("code", "1");
                errorMap.put("desc", "网络异常，请重试");
                failure(errorMap);

            }
        }

        protected String getAction() {
            return "";
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        protected String getParameterStr() {
            // Builds the same parameter string as FYBaseReq and joins the values without URL
            // encoding.
            return "app_id=" + appId + "&" + "channel_id=" + channelId+ "&sub_channel_id="+sub_channel_id+"&device_id=" + deviceId + "&os=" + "android" + "&platform=" + platform  ;
        }

        protected void success(Map result) {

            setPlatformConfig(result);
        }

        /**
         * Ignores result and writes the defaults, so a failed refresh also drops values that an
         * earlier successful reply had set. Unlike initToolConfig, it also clears both addresses
         * to empty strings.
         */
        protected void failure(Map result) {
            //默认配置
            setStatus("99");
            setMessage("error");
            setAd_switch("0");
            setAd_url("0");
            setAd_version("00");
            setAnnounce_switch("0");
            setWelfare_switch("0");
            setService_switch("0");
            setForce_mobile_bind("0");
            setForce_identityauth("0");
                setPay_identityauth("0");
                setVisitor_identityauth("0");
            setIdentityauth_times("999");
            setWechat_login("1");
            setQq_login("1");
            setAnnouce_uri("");
            setWelfare_uri("");
            setVisitor_identityauth("1");
        }
    }

    /**
     * Only success calls this, after onPostExecute has checked that the map is non-empty with
     * status 0.
     */
    private void setPlatformConfig(Map result) {
        if (result == null) {

            Log.w("FYPlatform", "----result is null----");
            return;
        }

        // Wrapping the map gives access to the opt getters, which return the given fallback when a
        // key is missing or cannot be converted.
        JSONObject obj = new JSONObject(result);
        JSONObject data = obj.optJSONObject("data");

        // status and message are stored even when data is absent; in that case the switches keep
        // their current values.
        setStatus(String.valueOf(obj.optInt("status")));
        setMessage(obj.optString("message"));
        // The 0/1 switches below go through optInt and back to a string, so a reply value of "1"
        // or 1.0 is stored as "1". The fallback is 1 for service_switch and 0 for the other 0/1
        // switches, and a missing identityauth_times falls back to 999.
        if (data != null) {

            //广告开关为字符串类型
            setAd_switch(data.optString("ad_switch", "1"));
            // ad_url becomes "1" whatever the reply holds. For example, data {"ad_switch":"0"}
            // stores ad_switch "0" and gives ad_version its fallback "1".
            setAd_url("1");
            setAd_version( data.optString("ad_version","1"));

            //活动公告开关(0/1)
            setAnnounce_switch(String.valueOf(data.optInt("announce_switch",0)));

            //福利中心开关(0/1)
            setWelfare_switch(String.valueOf(data.optInt("welfare_switch",0)));

            //客服开关(0/1)
            setService_switch(String.valueOf(data.optInt("service_switch",1)));

            //强制手机绑定(0/1)
            setForce_mobile_bind(String.valueOf(data.optInt("force_mobile_bind",0)));

            //实名认证开关(0/1)
            setForce_identityauth(String.valueOf(data.optInt("force_identityauth",0)));
                //a、支付时强制实名认证
                setPay_identityauth(String.valueOf(data.optInt("pay_identityauth",0)));
                //     游客登陆时实名认证
                setVisitor_identityauth(String.valueOf(data.optInt("visitor_identityauth",0)));
            //实名认证接口使用次数
            setIdentityauth_times(String.valueOf(data.optInt("identityauth_times",999)));

            // When missing, the login switches fall back to 1, which matches their defaults.
            setWechat_login(String.valueOf(data.optInt("wechat_login",1)));

            setQq_login(String.valueOf(data.optInt("qq_login",1)));

            // optString without a fallback stores an empty string for a missing key. After these
            // lines, visitor_login is set to "1" whatever the reply holds.
            setAnnouce_uri(data.optString("announce_uri"));
            setWelfare_uri(data.optString("welfare_uri"));

            //游客登陆开关
            setVisitor_login(String.valueOf(1));

        }
    }


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAd_switch() {
        return ad_switch;
    }

    public void setAd_switch(String ad_switch) {
        this.ad_switch = ad_switch;
    }

    public String getAd_url() {
        return ad_url;
    }

    public void setAd_url(String ad_url) {
        this.ad_url = ad_url;
    }

    public String getAd_version() {
        return ad_version;
    }

    public void setAd_version(String ad_version) {
        this.ad_version = ad_version;
    }

    public String getAnnounce_switch() {
        return announce_switch;
    }

    public void setAnnounce_switch(String announce_switch) {
        this.announce_switch = announce_switch;
    }

    public String getWelfare_switch() {
        return welfare_switch;
    }

    public void setWelfare_switch(String welfare_switch) {
        this.welfare_switch = welfare_switch;
    }

    public String getService_switch() {
        return service_switch;
    }

    public void setService_switch(String service_switch) {
        this.service_switch = service_switch;
    }

    public String getForce_mobile_bind() {
        return force_mobile_bind;
    }

    public void setForce_mobile_bind(String force_mobile_bind) {
        this.force_mobile_bind = force_mobile_bind;
    }

    public String getForce_identityauth() {
        return force_identityauth;
    }

    public void setForce_identityauth(String force_identityauth) {
        this.force_identityauth = force_identityauth;
    }

    public String getPay_identityauth() {
        return pay_identityauth;
    }

    public void setPay_identityauth(String pay_identityauth) {
        this.pay_identityauth = pay_identityauth;
    }

    public String getVisitor_identityauth() {
        return visitor_identityauth;
    }

    public void setVisitor_identityauth(String visitor_identityauth) {
        this.visitor_identityauth = visitor_identityauth;
    }

    public String getIdentityauth_times() {
        return identityauth_times;
    }

    public void setIdentityauth_times(String identityauth_times) {
        this.identityauth_times = identityauth_times;
    }

    public String getWechat_login() {
        return wechat_login;
    }
    
    public String getQq_login() {
        return qq_login;
    }
    /**
     * Each new value is also written to the error log under the FYSDK tag.
     */
    public void setWechat_login(String wechat_login) {
        Log.e("FYSDK",wechat_login);
        this.wechat_login = wechat_login;
    }
    
    public void setQq_login(String qq_login) {
        this.qq_login = qq_login;
    }

    public String getVisitor_login() {
        return visitor_login;
    }

    public void setVisitor_login(String visitor_login) {
        this.visitor_login = visitor_login;
    }

    public String getAnnouce_uri() {
        return annouce_uri;
    }

    public void setAnnouce_uri(String annouce_uri) {
        this.annouce_uri = annouce_uri;
    }

    public String getWelfare_uri() {
        return welfare_uri;
    }

    public void setWelfare_uri(String welfare_uri) {
        this.welfare_uri = welfare_uri;
    }
}
