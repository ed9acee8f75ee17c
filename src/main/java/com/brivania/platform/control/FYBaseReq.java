/*
 * Sends one POST request to the passport service on a background thread and turns the JSON reply
 * into a map. Each constructor reads the app, channel, sub-channel and device IDs from FYConfig
 * and the platform name from manifest metadata. Subclasses give the path through getAction and can
 * change the parameters by overriding getParameterStr. onPostExecute then hands the map to success
 * when status is 0 and to failure otherwise, so those two empty hooks are where subclasses act on
 * the result.
 */
package com.brivania.platform.control;

import android.content.Context;
import android.os.AsyncTask;

import com.brivania.platform.config.FYConfig;
import com.brivania.platform.help.FYJsonUtil;
import com.brivania.platform.help.FYSDKMetaDataUtils;
import com.brivania.platform.help.FYUrlConnection;
import com.brivania.platform.view.widget.FYToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FYBaseReq extends AsyncTask<Void, Void, Map> {
    private Context context;
    private String channelId = "";
    private String deviceId = "";
    private String appId = "";
    private String appversion = "";
    private String sub_channel_id;
    private String platform;

    private FYToastUtil toastUtil;

    public FYBaseReq(Context context) {
        sub_channel_id = FYConfig.getInstance(context).getSub_channel_id();
        channelId = FYConfig.getInstance(context).getChannelId();
        deviceId = FYConfig.getInstance(context).getDeviceId();
        appId = FYConfig.getInstance(context).getAppId();
        platform = FYSDKMetaDataUtils.getStringMetaData(context, "FY_PLATFORM_NAME");
    }

    /**
     * The code argument is not stored, and the fields get the same values as in the one-argument
     * constructor.
     */
    public FYBaseReq(Context context,String code) {
        channelId = FYConfig.getInstance(context).getChannelId();
        deviceId = FYConfig.getInstance(context).getDeviceId();
        appId = FYConfig.getInstance(context).getAppId();
        sub_channel_id = FYConfig.getInstance(context).getSub_channel_id();
        platform = FYSDKMetaDataUtils.getStringMetaData(context,"FY_PLATFORM_NAME");
    }

    public FYBaseReq(Context context, JSONObject data) {
        channelId = FYConfig.getInstance(context).getChannelId();
        deviceId = FYConfig.getInstance(context).getDeviceId();
        appId = FYConfig.getInstance(context).getAppId();
        sub_channel_id = FYConfig.getInstance(context).getSub_channel_id();
        platform = FYSDKMetaDataUtils.getStringMetaData(context, "FY_PLATFORM_NAME");
    }

    @Override
    protected Map doInBackground(Void... params) {
          // The base getAction returns an empty string, so a subclass that does not override it
          // posts to the bare base address.
          String action = "https://passport.platform.example/" + getAction();

        FYUrlConnection u = new FYUrlConnection();
        String dataStr = u.doPost(action, getParameterStr());
        HashMap dataObj = (HashMap) FYJsonUtil.jsonStringToMap(dataStr);
        return dataObj;
    }

    @Override
    protected void onPostExecute(Map result) {

        if (result != null && !result.isEmpty()) {
            int status = (Integer) result.get("status");
            if (status == 0) {
                success(result);
            } else {
                // Copies status and message under code and desc, so failure gets the same keys as
                // the network-error map built below.
                result.put("code", result.get("status"));
                result.put("desc", result.get("message"));
                failure(result);
            }
        } else {
            // A null or empty map means there was no usable reply, and failure gets code "1" with
            // a retry message.
            Map errorMap = new HashMap();
            errorMap.put("code", "1");
            errorMap.put("desc", "网络异常，请重试");
            failure(errorMap);

        }
    }

    protected String getAction() {
        return "";
    }




    protected String getParameterStr() {
        // Values are joined without URL encoding, so appId 10 and channelId 3 give
        // app_id=10&channel_id=3&sub_channel_id=... and so on.
        return "app_id=" + appId + "&" + "channel_id=" + channelId+ "&sub_channel_id="+sub_channel_id+"&device_id=" + deviceId + "&os=" + "android" + "&platform=" + platform  ;
    }

    protected void success(Map result) {
    }

    protected void failure(Map result) {
    }
}
