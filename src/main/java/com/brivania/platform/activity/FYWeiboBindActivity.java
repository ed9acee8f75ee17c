/*
 * Authorizes the user through the Weibo SDK's SSO handler and binds the returned Weibo account to
 * the signed-in user on the server. onCreate installs the SDK with the configured app key,
 * redirect URL and scope, then starts authorize. onActivityResult passes results back to the
 * handler so its listener fires. On success, WeiboBindToken posts the uid, the Weibo token and the
 * user's session token to the login action marked as a bind, then sends the reply to success or
 * failure on the main thread. Results are passed on through FYQqControl's qqaction string
 * ("weiboBindSuccess" or "qqonBind") and through toasts.
 */
package com.brivania.platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.brivania.platform.config.FYConfig;
import com.brivania.platform.control.FYListenerHolder;
import com.brivania.platform.control.FYQqControl;
import com.brivania.platform.help.FYJsonUtil;
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYUrlConnection;
import com.brivania.platform.model.FYUserData;
import com.brivania.platform.view.widget.FYToast;

import java.util.HashMap;
import java.util.Map;

public class FYWeiboBindActivity extends Activity {
    //微博
    private SsoHandler mSsoHandler;
    /**
     * Holds the configured Weibo app id and is passed to AuthInfo as its app key.
     */
    private String sxd2Appkey = "";
    public static final String REDIRECT_URL = "https://pass-m.platform.example/weibo/check";
    /**
     * A comma-separated permission list passed to AuthInfo together with the redirect URL.
     */
    public static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog,"
                    + "invitation_write";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        sxd2Appkey = FYConfig.getInstance(this).getWeiboappid();
        // The SDK is installed before the SsoHandler is created and authorize is called.
        WbSdk.install(getApplicationContext(), new AuthInfo(this, sxd2Appkey, REDIRECT_URL, SCOPE));

        mSsoHandler = new SsoHandler(this);
        mSsoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(final Oauth2AccessToken token) {

                // The Weibo uid is sent as the openid parameter.
                String openid = token.getUid();
                String acccentoken = token.getToken();
                // The fourth argument is the user's session token. It is stored in the task's code
                // field and sent as the "token" parameter.
                WeiboBindToken weiboToken = new WeiboBindToken(FYWeiboBindActivity.this,
                        openid, acccentoken, FYUserData.getInstence().getToken());
                weiboToken.execute();

            }

            @Override
            public void onFailure(WbConnectErrorMessage errorMessage) {
                // The listener is notified before the activity finishes.
                FYListenerHolder.getInstence().getListener().loginFailure();
                FYWeiboBindActivity.this.finish();
            }

            @Override
            public void cancel() {
                FYListenerHolder.getInstence().getListener().loginCancel();
                FYWeiboBindActivity.this.finish();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 微博授权回调
        if (mSsoHandler != null) {
            // Without this hand-off the SSO listener above never receives the authorization
            // result.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

    }
    //微博绑定
    class WeiboBindToken extends AsyncTask<Void, Void, Map> {
        private String openid;
        private String accesstoken;
        private Activity activity;
        private String code;
        private String channelId = ""; //cp商Id
        private String deviceId = ""; // 设备Id
        private String appId = ""; //app_id
        private String appversion = "";

        public WeiboBindToken(Activity activity, String openid,
                              String accesstoken, String code) {
            super();
            this.activity = activity;
            this.openid = openid;
            this.accesstoken = accesstoken;
            this.code=code;
            channelId = FYConfig.getInstance(activity).getChannelId(); //cp商Id

            deviceId = FYConfig.getInstance(activity).getDeviceId(); // 设备Id
            appId = FYConfig.getInstance(activity).getAppId(); //app_id
            appversion = FYConfig.getInstance(activity).getAppversion();
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * A null or empty reply becomes a code "1" network-error map; otherwise resp_code and
         * resp_desc are copied to code and desc for failure.
         */
        protected void onPostExecute(Map result) {
            super.onPostExecute(result);
            if (result == null || result.isEmpty()) {
                Map errorMap = new HashMap();
                errorMap.put("code", "1");
                errorMap.put("desc", "网络异常，请重试");
                failure(errorMap);
            } else {
                // Expects "resp_code" to be parsed as an Integer; 0 means bound. For example,
                // resp_code 2 becomes code 2 and is handled as "already bound" in failure.
                if ((Integer) result.get("resp_code") == 0) {
                    success(result);
                } else {
                    result.put("code", result.get("resp_code"));
                    result.put("desc", result.get("resp_desc"));
                    failure(result);
                }
                Log.i("FYPlatform", "---登陆请求返回的Map---" + result);
            }
        }

        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        protected void onCancelled(Map result) {
            super.onCancelled(result);
        }

        protected void onCancelled() {
            super.onCancelled();
        }

        protected Map doInBackground(Void... params) {
            String action = "https://passport.platform.example/" + getAction();
            FYUrlConnection conn = new FYUrlConnection();
            Log.i("FYPlatform", "---登陆请求的action---" + action);
            String dataStr = conn.doPost(action, getParameterStr());
            HashMap map = (HashMap) FYJsonUtil.jsonStringToMap(dataStr);
            return map;
        }

        protected String getAction() {
            return "weibo2/login";
        }

        /**
         * Only the access token, openid and session token are URL-encoded; app, channel and device
         * ids and app_version are sent as stored. from=bind makes the login action perform a bind.
         */
        protected String getParameterStr() {

            return "app_id=" + appId + "&channel_id=" + channelId + "&device_id="
                    + deviceId + "&app_version=" + appversion + "&platform=android" +
                    "&access_token=" + FYPlatformUtils.urlEncoding(accesstoken)+ "&openid=" + FYPlatformUtils.urlEncoding(openid)
                    + "&from=bind&token=" + FYPlatformUtils.urlEncoding(code);
        }

        protected void success(Map result) {
            Toast.makeText(activity, "微博绑定成功", Toast.LENGTH_LONG).show();
            // Callers read this qqaction value to learn that the bind succeeded.
            FYQqControl.getInstance().setQqaction("weiboBindSuccess");
            FYWeiboBindActivity.this.finish();
        }

        /**
         * A non-numeric code shows desc. Code 2 records "qqonBind" and shows no toast. Any other
         * number shows desc. For example, the network-error map's code "1" is numeric and not 2,
         * so its desc is shown. Appending "" turns a null desc into "null". Every branch finishes
         * the activity.
         */
        protected void failure(Map result) {
            if (!isNumeric(String.valueOf((result.get("code"))))) {
                String desc = (String) result.get("desc");
                String errorMessage = desc + "";
                FYToast.show(activity, errorMessage);
                activity.finish();
            } else {

                if (Integer.parseInt(String.valueOf(result.get("code"))) == 2) {
                    FYQqControl.getInstance().setQqaction("qqonBind");
                    activity.finish();
                } else {
                    String desc = (String) result.get("desc");
                    String errorMessage = desc + "";

                    FYToast.show(activity, errorMessage);
                    activity.finish();
                }
            }
        }
    }
    /**
     * Scans from the last character to the first and returns false at the first character outside
     * '0'–'9' (codes 48–57). An empty string returns true, and "-1" returns false.
     */
    private static boolean isNumeric(String str) {
        for (int i = str.length(); --i >= 0; ) {
            int chr = str.charAt(i);
            if (chr < 48 || chr > 57)
                return false;
        }
        return true;
    }
}
