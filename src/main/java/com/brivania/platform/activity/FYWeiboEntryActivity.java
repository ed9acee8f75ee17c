/*
 * Runs a Weibo sign-in and then a login against the platform's passport server. onCreate installs
 * the Weibo SDK with the key, redirect address and scopes below and starts SSO authorization.
 * onActivityResult hands the returned result back to the same SsoHandler. When a token is granted,
 * the inner WeiboLoginToken task posts the uid and token, with app, channel, device and version
 * values from FYConfig, to the weibo2/login endpoint off the main thread. Its onPostExecute turns
 * the JSON reply into success or failure. Success fills and saves the shared FYUserData, records
 * weibo as the login type and hands an FYUserInfo to the listener.
 */
package com.brivania.platform.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.brivania.platform.config.FYConfig;
import com.brivania.platform.control.FYListenerHolder;
import com.brivania.platform.help.FYJsonUtil;
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYUrlConnection;
import com.brivania.platform.help.FYUserDataStorage;
import com.brivania.platform.model.FYUserData;
import com.brivania.platform.model.FYUserInfo;
import com.brivania.platform.view.widget.FYHelloBar;
import com.brivania.platform.view.widget.FYToast;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs Weibo OAuth login as soon as it is created and reports the outcome through
 * FYListenerHolder. Success, failure and cancel finish the activity.
 */
public class FYWeiboEntryActivity extends Activity {

    /**
     * Redirect address given to AuthInfo; OAuth requires it to match the callback registered for
     * the app, and FYAppliction repeats the same value.
     */
    public static final String REDIRECT_URL = "https://pass-m.game-portal.example/weibo/check";

    /**
     * Comma-separated Weibo permission scopes requested during authorization.
     */
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog,invitation_write";

    /**
     * Weibo app key handed to AuthInfo in onCreate.
     */
    private String sxd2Appkey = "YOUR_WEIBO_APP_KEY";

    /**
     * Kept in a field because onActivityResult must route the authorization result to the same
     * handler that called authorize.
     */
    private SsoHandler mSsoHandler;

    private Oauth2AccessToken mAccessToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content is set, since requestWindowFeature throws once the content
        // view exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Installs the SDK with this activity's key, redirect and scopes before the SsoHandler is
        // created and authorize runs.
        WbSdk.install(getApplicationContext(),new AuthInfo(this, sxd2Appkey, REDIRECT_URL, SCOPE));
        mSsoHandler = new SsoHandler(FYWeiboEntryActivity.this);
        // One of the three callbacks below ends the SDK step; onSuccess does not finish the
        // activity itself but leaves that to WeiboLoginToken.
        mSsoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(Oauth2AccessToken token) {
                // The token's uid becomes the openid parameter and its token string the
                // access_token parameter of the server login.
                String openid = token.getUid();
                String acccentoken = token.getToken();
                WeiboLoginToken wbLoginToken = new WeiboLoginToken(FYWeiboEntryActivity.this,
                        openid, acccentoken);
                // The activity stays open until the task's onPostExecute reports the outcome.
                wbLoginToken.execute();
            }

            @Override
            public void onFailure(WbConnectErrorMessage errorMessage) {
                // An SDK-level failure skips the server call and reports loginFailure without
                // showing a toast.
                FYListenerHolder.getInstence().getListener().loginFailure();
                FYWeiboEntryActivity.this.finish();
            }

            @Override
            public void cancel() {
                FYListenerHolder.getInstence().getListener().loginCancel();
                FYWeiboEntryActivity.this.finish();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mSsoHandler != null) {
            // Without this forwarding, a result returned from the Weibo client never reaches the
            // WbAuthListener.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Posts the Weibo credentials to the passport server and hands the parsed reply, as a raw Map,
     * to onPostExecute on the main thread.
     */
    class WeiboLoginToken extends AsyncTask<Void, Void, Map> {
        private Activity mActivity;
        private String openid;
        private String access_key;
        private String channelId = "";
        private String deviceId = "";
        private String appId = "";
        private String appversion = "";
        private Context context;

        public WeiboLoginToken(Activity mActivity, String openid, String access_key) {
            this.mActivity = mActivity;
            this.openid = openid;
            this.access_key = access_key;
            // The four values are read once, here at construction, from the FYConfig singleton, so
            // later changes to FYConfig do not affect this request.
            this.channelId = FYConfig.getInstance(context).getChannelId();
            this.deviceId = FYConfig.getInstance(context).getDeviceId();
            this.appId = FYConfig.getInstance(context).getAppId();
            this.appversion = FYConfig.getInstance(context).getAppversion();
        }

        @Override
        protected Map doInBackground(Void... params) {
            // FY_BASE_URL ends with a slash, so this gives the base address followed directly by
            // weibo2/login.
            String action = FYConfig.FY_BASE_URL + getAction();
            FYUrlConnection conn = new FYUrlConnection();
            Log.i(FYConfig.FY_LOG_TAG, "---登陆请求的action---" + action);
            // 日志中不输出access_token
            String parameterStr = getParameterStr();
            // Replaces every occurrence of the token with ***; a null or empty token is logged
            // unchanged, because replace with an empty target would insert *** between every
            // character.
            Log.i(FYConfig.FY_LOG_TAG, "---登陆请求的Parameter---"
                    + (access_key == null || access_key.isEmpty() ? parameterStr : parameterStr.replace(access_key, "***")));
            // The body is built again here and sent unmasked, as name=value pairs joined by &.
            String dataStr = conn.doPost(action, getParameterStr());
            HashMap map = (HashMap) FYJsonUtil.jsonStringToMap(dataStr);
            return map;
        }

        @Override
        protected void onPostExecute(Map result) {
            // A null or empty reply is treated as a network failure with code 1 and a fixed retry
            // message, which failure then shows as a toast.
            if (result == null || result.isEmpty()) {
                result = new HashMap();
                result.put("code", "1");
                result.put("desc", "网络异常，请重试");
                failure(result);
            } else {
                // resp_code 0 means success; any other code is copied into code and desc, the keys
                // failure reads.
                if ((Integer) result.get("resp_code") == 0) {
                    success(result);
                } else {
                    result.put("code", result.get("resp_code"));
                    result.put("desc", result.get("resp_desc"));
                    failure(result);
                }
                // 日志中不输出包含token的data
                Map logResult = new HashMap(result);
                logResult.remove("data");
                Log.i(FYConfig.FY_LOG_TAG, "---登陆请求返回的Map---" + logResult);
            }
        }

        /**
         * Path appended to FY_BASE_URL; overriding it changes the endpoint this task posts to.
         */
        protected String getAction() {
            return "weibo2/login";
        }

        /**
         * Values are appended without URL encoding, so openid 123 and token abc end the body with
         * &access_token=abc&openid=123, and a null field appears as the text null.
         */
        protected String getParameterStr() {
            StringBuffer bufferBody = new StringBuffer();
            bufferBody.append("app_id=" + appId);
            bufferBody.append("&channel_id=" + channelId);
            bufferBody.append("&device_id=" + deviceId);
            bufferBody.append("&app_version=" + appversion);
            bufferBody.append("&platform=" + "android");
            bufferBody.append("&access_token=" + access_key);
            bufferBody.append("&openid=" + openid);
            return bufferBody.toString();
        }

        /**
         * Fills the shared user record from the reply's data map and stores it as both the saved
         * user and the fast-login user. It then builds FYUserInfo, marks weibo as the last
         * login type, greets the user, finishes and reports loginSuccess.
         */
        protected void success(Map result) {
            FYUserData userData = FYUserData.getInstence();
            // Flags below go through String.valueOf, so a key missing from data becomes the text
            // null rather than a null reference.
            Map<String, String> data = (Map<String, String>) result.get("data");
            userData.setUid(data.get("uid"));
            userData.setUuid(data.get("uuid"));
            userData.setUsername(data.get("account"));
            userData.setNickname(data.get("nickname"));
            // Login time is the device's current time, not a value from the reply.
            userData.setTime(FYPlatformUtils.getSystemTime());
            userData.setToken(data.get("token"));
            userData.setSessionid(data.get("session_id"));
            userData.setAccount(data.get("account"));
            userData.setIsvisitor(String.valueOf(data.get("is_visitor")));
            userData.setIsRealName(String.valueOf(data.get("is_identity_authed")));
            userData.setLogincount(String.valueOf(data.get("app_login_times")));
            userData.setAnnouncement(String.valueOf(data.get("show_announce")));

            FYUserDataStorage.saveUser(FYWeiboEntryActivity.this, userData);
            FYUserDataStorage.saveFastLoginUser(FYWeiboEntryActivity.this, userData);
            FYUserInfo userInfo = new FYUserInfo();
            userInfo.setUuid(userData.getUuid());
            userInfo.setAccount(userData.getAccount());
            userInfo.setUsername(userData.getUsername());
            // Only the copy handed to the listener is URL-encoded; the stored FYUserData keeps the
            // raw session id.
            userInfo.setSessionid(FYPlatformUtils.urlEncoding(userData.getSessionid()));
            userInfo.setNickname(userData.getNickname());
            userInfo.setIsvistor(userData.getIsvisitor());
            userInfo.setRealname(userData.getIsRealName());
            userInfo.setUid(userData.getUid());

            // 记录本次的登陆方式为微博
            SharedPreferences sp = getSharedPreferences("weblogintype", Context.MODE_PRIVATE);
            // apply writes asynchronously, so the value may not be on disk yet when the activity
            // finishes.
            sp.edit().putString("weblogin", "weibo").apply();
            FYHelloBar.show(FYWeiboEntryActivity.this, getApplicationContext(), userData.getNickname());
            FYWeiboEntryActivity.this.finish();
            FYListenerHolder.getInstence().getListener().loginSuccess(userInfo);
        }

        /**
         * desc is either the fixed network message or the server's resp_desc; the toast, finish
         * and loginFailure calls happen in that order.
         */
        protected void failure(Map result) {
            String desc = (String) result.get("desc");
            FYToast.show(FYWeiboEntryActivity.this, desc);
            if (FYWeiboEntryActivity.this != null) {
                FYWeiboEntryActivity.this.finish();
            }
            FYListenerHolder.getInstence().getListener().loginFailure();
        }
    }
}
