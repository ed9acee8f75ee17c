/*
 * Drives WeChat sign-in, account binding and unbinding against the passport server. WXLogin sends
 * an authorization request through the WeChat SDK, and the resulting code is handed to
 * checkWxLogin, checkWxBind or checkUnBind. Each of those starts an AsyncTask that POSTs signed
 * form parameters in the background and parses the JSON reply into a Map. On the main thread,
 * onPostExecute treats status 0 as success and any other status, or an empty reply, as failure; it
 * then updates user or bind state, shows a toast and finishes the calling activity. The singleton
 * holds the SDK handle, the last action string and an activity shared by the tasks.
 */
package com.brivania.platform.control;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.brivania.platform.config.FYConfig;
import com.brivania.platform.help.FYJsonUtil;
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYSDKMetaDataUtils;
import com.brivania.platform.help.FYUrlConnection;
import com.brivania.platform.help.FYUserCenterInfo;
import com.brivania.platform.help.FYUserDataStorage;
import com.brivania.platform.model.FYUserData;
import com.brivania.platform.model.FYUserInfo;
import com.brivania.platform.view.widget.FYHelloBar;
import com.brivania.platform.view.widget.FYToast;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FYweixinControl{
    //微信登陆微信SDK
    private IWXAPI wxApi;
    private String wxAppId;
    /**
     * Lazily created by getInstance; the inner tasks reach this same object through it to record
     * BindSuccess or UnBindSuccess.
     */
    public static FYweixinControl fyWeixinControl = null;
    /**
     * Last action recorded by WXLogin or by the bind and unbind success paths; it holds the
     * literal "action" until one of them runs.
     */
    private String action = "action";
    /**
     * Activity shared by every task of this instance. checkWxBind and checkUnBind overwrite it,
     * and the tasks read configuration through it, so the latest caller wins.
     */
    private Activity mActivity;


    /******************************************************************
     * 微信操作入口控制
     ******************************************************************/
    public static FYweixinControl getInstance(){
        // Creates the instance on the first call and returns that same one on every later call.
        if (fyWeixinControl == null) {
            fyWeixinControl = new FYweixinControl();
        }
        return fyWeixinControl;
    }
    //微信登陆
    public void WXLogin(Activity activity, String action){
        // Builds a fresh SDK handle and registers the app id on every call, replacing whatever
        // IsWXIntalled or an earlier login left in wxApi.
        wxAppId = FYConfig.getInstance(activity).getWeixinappid();
        wxApi = WXAPIFactory.createWXAPI(activity, wxAppId, false);
        wxApi.registerApp(wxAppId);
        SendAuth.Req req = new SendAuth.Req();
        // State is the platform app id followed by the current system time, so two requests differ
        // whenever the time differs.
        String state =  String.format("%s%s",FYConfig.getInstance(activity).getAppId(),FYPlatformUtils.getSystemTime());
        req.scope = "snsapi_userinfo" ;
        req.state = state;
        wxApi.sendReq(req);
        // The action is stored after the request goes out; with "login" the calling activity is
        // closed at once, and any other action leaves it open.
        setAction(action);
        if (action.equals("login")) {
            activity.finish();
        }
    }

    /**
     * 用于判断手机是否安装微信客户端
     * **/
    public Boolean IsWXIntalled(Activity activity){
        Boolean isInstalled = false;
        wxAppId = FYConfig.getInstance(activity).getWeixinappid();
        wxApi = WXAPIFactory.createWXAPI(activity, wxAppId, false);
        wxApi.registerApp(wxAppId);
        // The result is just the SDK's isWXAppInstalled answer; the second check is only reached
        // when the first was false.
        if (wxApi.isWXAppInstalled()) {
            isInstalled = true;
        }else if (!wxApi.isWXAppInstalled()){
            isInstalled = false;
        }
        return isInstalled;
    }

    /**
     * 微信登录请求
     * @param activity
     * @param code
     * @param appId
     * @param channeId
     */
    public void checkWxLogin(Activity activity, String code, String appId, String channeId) {
        // Each call builds a new task, because an AsyncTask instance can be executed only once.
        WXLoginReq wLoginReq = new WXLoginReq(activity, code, appId, channeId);
        wLoginReq.execute();
    }

    /**
     * 微信绑定请求
     * @param activity
     * @param code
     * @param appId
     * @param channelId
     */
    public void checkWxBind(Activity activity, String code, String appId, String channelId){
        WXBindReq wxbind = new WXBindReq(activity, code, appId, channelId);
        // Assigned before execute because the task builds its parameters from configuration read
        // through mActivity and shows its success toast with it.
        mActivity = activity;
        wxbind.execute();
    }

    /**
     * 微信解绑请求
     * @param activity
     * @param code
     * @param appId
     * @param channelId
     */
    public void checkUnBind(Activity activity, String code, String appId, String channelId){
        WXUnbinLoginReq wxUnbind = new WXUnbinLoginReq(activity, code, appId, channelId);
        // Same ordering as in checkWxBind: the background parameter build reads configuration
        // through mActivity.
        mActivity = activity;
        wxUnbind.execute();
    }

    /****************************************************************
     * 微信回调
     ****************************************************************/
    /**
     * 微信登录，继承 AsyncTask 后台执行
     */
    class WXLoginReq extends AsyncTask<Void,Void,Map>{
        /**
         * Activity that receives the toast, greeting and finish calls; the null checks in success
         * and failure guard those uses.
         */
        private Activity activity;

        private String channelId = "";
        private String deviceId = "";
        private String appId = "";
        private String code = "";
        private String appversion = "";
        private String platform = "";
        /**
         * 使用构造方法，完成其他需要的参数的传递
         */
        public WXLoginReq(Activity activity, String code, String appId, String channeId){
            this.code = code;
            this.activity = activity;
            channelId = channeId;
            // The device id is captured once here, at construction, and this captured value is
            // what the query string sends.
            deviceId = FYConfig.getInstance(activity.getApplicationContext()).getDeviceId();
            this.appId = appId;
            this.appversion = FYConfig.getInstance(activity.getApplicationContext()).getAppversion();
            this.platform = FYSDKMetaDataUtils.getStringMetaData(mActivity,"FY_PLATFORM_NAME");
        }

        @Override
        protected void onPostExecute(Map result) {
            super.onPostExecute(result);
            // A null or empty map stands for a failed or unparsable reply. The substitute map has
            // no "message" key, so failure shows its default text.
            if (result == null || result.isEmpty()) {
                HashMap<String, String> stringHashMap = new HashMap<>();
                stringHashMap.put("code", "1");
                stringHashMap.put("desc", "网络异常，请重试");
                failure(stringHashMap);
                return;
            }

            // Status 0 is the only success value. On any other status, status and message are
            // copied to code and desc before failure runs, but failure's toast still reads
            // message.
            int code = (Integer) result.get("status");
            if (code == 0) {
                success(result);
            } else {
                result.put("code", result.get("status"));
                result.put("desc", result.get("message"));
                failure(result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Map doInBackground(Void... params) {
            // Runs off the main thread: the endpoint is the passport base plus getAction(), and
            // the reply is parsed into a Map for onPostExecute.
            String url = "https://passport.example/" + getAction();
            FYUrlConnection urlConnection = new FYUrlConnection();
            String result = urlConnection.doPost(url,getParameterStr());
            HashMap<String, String> hashMap = (HashMap<String, String>) FYJsonUtil.jsonStringToMap(result);
            return hashMap;
        }

        protected String getAction() {
            return "wechat/login";
        }

        protected String getParameterStr(){
            // Code, app id and channel id come from the constructor; the other values are read
            // from FYConfig.
            HashMap<String, String> map = new HashMap<>();
            map.put("code", code);
            map.put("app_id", appId);
            map.put("channel_id", channelId);
            map.put("sub_channel_id", FYConfig.getInstance(mActivity).getSub_channel_id());
            map.put("device_id", FYConfig.getInstance(mActivity).getDeviceId());
            map.put("os","android");
            map.put("platform", FYConfig.getInstance(mActivity).getPlatform());
            map.put("from_channel", "1");
            // The signature is computed over this map with the configured app key. The query
            // string below carries the same fields plus sign, in its own order.
            String sign = FYPlatformUtils.generateSign(map,FYConfig.getInstance(mActivity).getAppKey());

            return "code="+ code+
                    "&app_id=" + appId +
                    "&channel_id=" + channelId +
                    "&sub_channel_id=" + FYConfig.getInstance(mActivity).getSub_channel_id() +
                    "&device_id=" + deviceId +
                    "&os=android" +
                    "&from_channel=1" +
                    "&sign=" + sign +
                    "&platform=" + FYConfig.getInstance(mActivity).getPlatform();

        }

        /**
         * 登录成功
         * 1，成功弹出提示框
         * 2，更新本地用户数据
         * 3，关闭当前界面
         * @param result
         */
        protected void success(Map result) {
            // "data" must be present, because optJSONObject returns null when missing and the calls
            // after it would throw; without "extra" the login count is "1".
            JSONObject jsonObject = new JSONObject(result);
            JSONObject data = jsonObject.optJSONObject("data");
            JSONObject extra = data.optJSONObject("extra");
            FYUserData userData = FYUserData.getInstence();
            // The username fills account, username and nickname alike, so the greeting shows the
            // username.
            userData.setUid(data.optString("uid"));
            userData.setUuid(data.optString("uuid"));
            userData.setAccount(data.optString("username"));
            userData.setUsername(data.optString("username"));
            userData.setNickname(data.optString("username"));
            userData.setTime(FYPlatformUtils.getSystemTime());
            userData.setToken(data.optString("token"));
            userData.setSessionid(data.optString("session_id"));
            userData.setLogincount(extra == null ? "1" : extra.optString("app_login_times","1"));
            userData.setIsvisitor(data.optString("is_visitor"));
            // A missing is_identity_authed counts as "1", which the real-name branch below treats
            // as verified.
            userData.setIsRealName(data.optString("is_identity_authed","1"));

            // The user is saved both as the current user and as the fast-login entry before any
            // listener is told.
            FYUserDataStorage.saveUser(activity, userData);
            FYUserDataStorage.saveFastLoginUser(activity,userData);

            FYUserInfo userInfo = new FYUserInfo();
            userInfo.setUuid(userData.getUuid());
            userInfo.setAccount(userData.getAccount());
            userInfo.setUsername(userData.getUsername());
            userInfo.setSessionid(userData.getSessionid());
            userInfo.setNickname(userData.getNickname());
            userInfo.setIsvistor(userData.getIsvisitor());
            userInfo.setRealname(userData.getIsRealName());
            userInfo.setUid(userData.getUid());

            // Records WeChat as the login type in the weblogintype preferences.
            SharedPreferences sp =  activity.getSharedPreferences("weblogintype", Context.MODE_PRIVATE);
            sp.edit().putString("weblogin", "weixin").apply();
            // Compares the configured threshold with the login count. Example: threshold 3 and
            // count "2" give 3 >= 2, so the user is greeted and logged in with no real-name check;
            // count "5" moves to the branch below. Integer.parseInt throws if the count is not
            // numeric.
            if (Integer.valueOf(FYToolBarConfigHolder.getInstance().getIdentityauth_times()) >= Integer.parseInt(userData.getLogincount())) {
                if (activity != null) {
                    FYHelloBar.show(activity,activity.getApplicationContext(),userData.getNickname());
                }
                if (activity != null){
                    activity.finish();
                }
                // The listener is called after finish, and it receives the FYUserInfo copy built
                // above rather than the stored FYUserData.
                FYListenerHolder.getInstence().getListener().loginSuccess(userInfo);
            } else if (Integer.valueOf(FYToolBarConfigHolder.getInstance().getIdentityauth_times()) < Integer.parseInt(userData.getLogincount())){
                // Past the threshold, a verified user ("1") takes the same path as above. For "0"
                // the outcome depends on force_identityauth, and any other value does nothing.
                if (userInfo.getRealname().equals("1")) {
                    if (activity != null) {
                        FYHelloBar.show(activity,activity.getApplicationContext(),userData.getNickname());
                    }
                    if (activity != null){
                        activity.finish();
                    }
                    FYListenerHolder.getInstence().getListener().loginSuccess(userInfo);
                } else if (userInfo.getRealname().equals("0")){
                    //未实名的
                    if (Integer.valueOf(FYToolBarConfigHolder.getInstance().getForce_identityauth())==1){
                        FYConfig.getInstance(activity).setIsRealName(false);
                        if (activity != null) {
                            FYHelloBar.show(activity,activity.getApplicationContext(),userData.getNickname());
                        }
                        FYListenerHolder.getInstence().getListener().loginCancel();
                        // onPostExecute runs on the main thread, so this Handler posts to the main
                        // looper; the runnable still fires after activity.finish() below.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (activity != null) {
                                    FYNativePageActivityManage.getInstance().gotoFragment(activity,"FYRename",null);
                                }
                            }
                        },500);
                        activity.finish();
                    } else if (Integer.valueOf(FYToolBarConfigHolder.getInstance().getForce_identityauth())==0){
                        FYConfig.getInstance(activity).setIsRealName(false);
                        FYListenerHolder.getInstence().getListener().loginSuccess(userInfo);
                            if (activity != null) {
                                FYHelloBar.show(activity, activity.getApplicationContext(), userData.getNickname());
                            }
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (activity != null) {
                                        FYNativePageActivityManage.getInstance().gotoFragment(activity, "FYRename",null);
                                    }
                                }
                            },850);
                        activity.finish();
                        }
                    }
            }
        }

        /**
         * 登录失败，显示失败原因
         * @param map
         */
        protected void failure(Map map){
            // Reads only "message", defaulting to 网络不给力. The activity is finished before the
            // listener hears of the failure.
            JSONObject jsonObject = new JSONObject(map);
            FYToast.show(activity, jsonObject.optString("message","网络不给力"));
            if (activity != null) {
                activity.finish();
            }
            FYListenerHolder.getInstence().getListener().loginFailure();
        }
    }

    /**
     * 微信绑定
     */
    class WXBindReq extends AsyncTask<Void, Void, Map>{

        private Activity activity;

        private String channelId = "";
        private String deviceId = "";
        private String appId = "";
        private String code = "";
        private String appversion = "";
        public WXBindReq(Activity activity, String code, String appId, String channelId) {
            this.code = code;
            this.activity = activity;
            this.channelId = channelId;
            deviceId = FYConfig.getInstance(activity.getApplicationContext()).getDeviceId();
            this.appId = appId;
            this.appversion = FYConfig.getInstance(activity.getApplicationContext()).getAppversion();

        }

        @Override
        protected Map doInBackground(Void... params) {

            // Same request flow as the login task, posted to the wechat/bind path.
            String url = "https://passport.example/" + getAction();
            FYUrlConnection urlConnection = new FYUrlConnection();
            String result = urlConnection.doPost(url,getParameterStr());
            HashMap<String, String> hashMap = (HashMap<String, String>) FYJsonUtil.jsonStringToMap(result);
            return hashMap;
        }

        @Override
        protected void onPostExecute(Map result) {
            super.onPostExecute(result);
            if (result == null || result.isEmpty()) {
                HashMap<String, String> stringHashMap = new HashMap<>();
                stringHashMap.put("code", "1");
                stringHashMap.put("desc", "网络异常，请重试");
                failure(stringHashMap);
                return;
            }

            // Same status rule as login: 0 is success, and anything else goes to failure with code
            // and desc copied from status and message.
            int code = (Integer) result.get("status");
            if (code == 0) {
                success(result);
            } else {
                result.put("code", result.get("status"));
                result.put("desc", result.get("message"));
                failure(result);
            }
        }

        protected String getAction() {
            return "wechat/bind";
        }

        protected String getParameterStr() {

            HashMap<String, String> map = new HashMap<String, String>();

            map.put("code",code);
            map.put("app_id",appId);
            map.put("sub_channel_id",  channelId);
            map.put("channel_id", channelId);
            map.put("sub_channel_id", FYConfig.getInstance(mActivity).getSub_channel_id());
            map.put("device_id", FYConfig.getInstance(mActivity).getDeviceId());
            map.put("os", "android");
            map.put("platform", FYConfig.getInstance(mActivity).getPlatform());
            map.put("from_channel", "1");
            // The stored token is URL-encoded, and this encoded form is both signed and sent.
            map.put("token",FYPlatformUtils.urlEncoding(FYUserData.getInstence().getToken()));
            String sign = FYPlatformUtils.generateSign(map, FYConfig.getInstance(mActivity).getAppKey());
            return "&code=" + code
                    + "&app_id=" + appId
                    + "&channel_id=" + channelId
                    + "&sub_channel_id=" + FYConfig.getInstance(mActivity).getSub_channel_id()
                    + "&device_id=" + deviceId
                    + "&os=android"
                    + "&sign=" + sign
                    + "&token=" + FYPlatformUtils.urlEncoding(FYUserData.getInstence().getToken())
                    + "&from_channel=1"
                    + "&platform="+ FYConfig.getInstance(mActivity).getPlatform();
        }

        /**
         * 微信绑定成功
         * @param result
         */
        protected void success(Map result) {
            // The toast uses the shared mActivity, while finish is called on the task's own
            // activity.
            Toast.makeText(mActivity, "微信绑定成功", Toast.LENGTH_LONG).show();
            getInstance().setAction("BindSuccess");
            // Bind state in the user-center info becomes "1" here and "0" on any bind failure.
            FYUserCenterInfo.getInstance().setWechat_bind("1");
            activity.finish();
        }

        /**
         * 微信绑定失败
         * @param map
         */
        protected void failure(Map map) {
            FYUserCenterInfo.getInstance().setWechat_bind("0");
            JSONObject jsonObject = new JSONObject(map);
            FYToast.show(activity, jsonObject.optString("message","网络不给力"));
            // Logs the same text shown in the toast, under the tag "message".
            Log.e("message", jsonObject.optString("message","网络不给力"));
            activity.finish();
        }
    }

    /**
     * 微信解绑
     */
    class WXUnbinLoginReq extends AsyncTask<Void, Void, Map>{

        private Activity activity;

        private String channelId = "";
        private String deviceId = "";
        private String appId = "";
        private String code = "";
        private String appversion = "";
        private String platform = "";

        public WXUnbinLoginReq(Activity activity, String code, String appId, String channelId) {
            this.code = code;
            this.activity = activity;
            this.channelId = channelId;
            deviceId = FYConfig.getInstance(activity.getApplicationContext()).getDeviceId();
            this.appId = appId;
            this.appversion = FYConfig.getInstance(activity.getApplicationContext()).getAppversion();
            this.platform = FYSDKMetaDataUtils.getStringMetaData(mActivity,"FY_PLATFORM_NAME");

        }

        @Override
        protected void onPostExecute(Map result) {
            super.onPostExecute(result);
            if (result == null || result.isEmpty()) {
                HashMap<String, String> stringHashMap = new HashMap<>();
                stringHashMap.put("code", "1");
                stringHashMap.put("desc", "网络异常，请重试");

                failure(stringHashMap);
                return;
            }

            // Same status rule as the login and bind tasks.
            int code = (Integer) result.get("status");
            if (code == 0) {
                success(result);
            } else {
                result.put("code", result.get("status"));
                result.put("desc", result.get("message"));
                failure(result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Map doInBackground(Void... params) {

            String url = "https://passport.example/" + getAction();
            FYUrlConnection urlConnection = new FYUrlConnection();
            String result = urlConnection.doPost(url,getParameterStr());
            HashMap<String, String> hashMap = (HashMap<String, String>) FYJsonUtil.jsonStringToMap(result);
            return hashMap;
        }

        protected String getAction() {
            return "wechat/unbind";
        }

        protected String getParameterStr() {

            HashMap<String, String> map = new HashMap<String, String>();
            // Encoded once and reused, so the signed token and the sent token are identical.
            String token = FYPlatformUtils.urlEncoding(FYUserData.getInstence().getToken());

            map.put("code", code);
            // Unlike the bind request, unbinding adds type=unbind to both the signed map and the
            // query string.
            map.put("type", "unbind");
            map.put("app_id",appId);
            map.put("channel_id", channelId);
            map.put("sub_channel_id", FYConfig.getInstance(mActivity).getSub_channel_id());
            map.put("device_id", FYConfig.getInstance(mActivity).getDeviceId());
            map.put("os", "android");
            map.put("platform", FYConfig.getInstance(mActivity).getPlatform());
            map.put("from_channel", "1");
            map.put("token", token);
            String sign = FYPlatformUtils.generateSign(map, FYConfig.getInstance(mActivity).getAppKey());
            return "code=" + code
                    + "&app_id=" + appId
                    + "&channel_id=" + channelId
                    + "&sub_channel_id=" + FYConfig.getInstance(mActivity).getSub_channel_id()
                    + "&device_id=" + deviceId
                    + "&os=android"
                    + "&type=unbind"
                    + "&sign=" + sign
                    + "&token=" + token
                    + "&from_channel=1"
                    + "&platform="+ FYConfig.getInstance(mActivity).getPlatform();
        }


        /**
         * 微信解绑成功
         * @param result
         */
        protected void success(Map result) {
            // Success marks the account unbound and toasts the server's message, falling back to
            // 网络不给力 when there is none.
            getInstance().setAction("UnBindSuccess");
            FYUserCenterInfo.getInstance().setWechat_bind("0");
            JSONObject jsonObject = new JSONObject(result);
            FYToast.show(activity, jsonObject.optString("message","网络不给力"));
            if (activity != null) {
                activity.finish();
            }
        }

        /**
         * 微信解绑失败
         * @param map
         */
        protected void failure(Map map){
            // Failure leaves the stored bind state as it was, unlike bind failure; it only toasts
            // and finishes.
            JSONObject jsonObject = new JSONObject(map);
            FYToast.show(activity, jsonObject.optString("message","网络不给力"));
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * 微信解绑
     */
    class WXUnbindreq extends AsyncTask<Void, Void, Map>{

        @Override
        protected Map doInBackground(Void... params) {
            return null;
        }
    }

    /**
     * Returns the last action set on the singleton. The tasks' own getAction methods return
     * endpoint paths instead and do not read this.
     */
    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * True when every character is an ASCII digit. The loop scans from the last character down, so
     * "12a" fails at 'a'; an empty string returns true because the loop never runs, and a null
     * argument throws.
     */
    public static boolean isNumeric(String str){
        for (int i = str.length() ; --i >= 0; ){
            int chr = str.charAt(i);
            if (chr < 48 || chr > 57)
                return false;
        }
        return true;
    }

}
