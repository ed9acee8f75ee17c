/*
 * Holds SDK-wide settings in one lazily created FYConfig, plus static constants for endpoints, the
 * log tag and preference keys. Most string settings follow one pattern: the getter loads the value
 * from the FYPlatform preferences file on first use and caches it in a field, where null means not
 * yet loaded, and the setter commits the new value to that file and updates the cache. The Weibo
 * id, app version, real-name flag and logout flag live only in memory and reset with the process.
 * getInstance keeps the first Context it receives and ignores later ones.
 */
package com.brivania.platform.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivania.platform.help.FYSDKMetaDataUtils;

import java.util.Map;

public class FYConfig {

    public static final String FY_LOG_TAG = "FYPlatform";

    /**
     * Name of the preferences file used by every persisted setting here except the sub-channel id.
     */
    public static final String FY_SOTRAGE_FILE_NAME = "FYPlatform";
    public static final String FY_SOTRAGE_AutoLogin = "FYAutoLogin";

    public static final String FY_SOTRAGE_Switch = "FYSOTRAGESwitch";

    public static final String FY_Vistor_AutoLogin = "FYVistorLogin";


    /**
     * Request paths such as weibo2/login are appended directly, so this base keeps its trailing
     * slash.
     */
    public static final String FY_BASE_URL = "https://passport.game-portal.example/";
    public static final String PayUrl = "https://mpay.game-portal.example/";
     public static final String PayQyyUrl = "https://mpay.game-portal.example/";

    public static Map toolBarBtnLink;

    public static String[] toolBarBtnStatus;

    /**
     * Resolves to FY_BASE_URL followed by api/config.
     */
    public static final String FY_CONFIG_URL = FY_BASE_URL + "api/config";

    /**
     * Key of the sub-channel id, stored in the FY_STORAGE_PREFERENCES file rather than in
     * FYPlatform.
     */
    public static final String SUBCHILD = "FY_ACTIVITY_SUBCHILD";//子渠道

    /**
     * Created by the first getInstance call and never replaced.
     */
    private static FYConfig instance = null;
    /**
     * Context from that first call; every persisted getter and setter goes through it.
     */
    private Context context;

    /**
     * CP在注册appid
     */
    private String appId;

    /**
     * CP在注册appkey
     */
    private String appKey;

    /**
     * CP的Id
     */
    private String channelId;

    private String deviceId;

    /**
     * Keys under which the matching values are stored in the FYPlatform preferences file.
     */
    public static final String APPID = "APPID";
    public static final String APPKEY = "APPKEY";
    public static final String CHANNELID = "CHANNELID";
    public static final String DEVICEID = "DEVICEID";
    public static final String ORITATION = "ORITATION";//横竖屏

    public static final String PLATFORM = "PLATFORM";

    private String platform;//platform_name

    private String oritation;//横竖屏

    /**
     * Key the WeChat app id accessors read and write; WEIXINAPPID below is not used by them.
     */
    public static final String WeixinId = "WEIXINId";

    public static final String QQAPPID = "QQAPPID";

    public static final String WEIXINAPPID = "WEIXINAPPID";

    public static final String WEIBOAPPID = "WEIBOAPPID";

    /**
     * Memory only and empty until setAppversion runs; WeiboLoginToken sends this value as
     * app_version.
     */
    private String appversion = "";

    /**
     * 是否强制实名制
     */
    private Boolean isRealName = true;

    private String qqappid;

    private String weixinappid;

    /**
     * Memory only, unlike the QQ and WeChat ids, which are stored.
     */
    private String weiboappid = "";

    public Boolean getIsRealName() {
        return isRealName;
    }

    public void setIsRealName(Boolean isRealName) {
        this.isRealName = isRealName;
    }

    private String sub_channel_id = "";
    /**
     * Null until setUserLoginout is first called; not persisted.
     */
    private Boolean userLoginout;//用户注销

    public String getQqappid() {
        // An absent key caches empty text rather than null, so the file is read at most once.
        if (qqappid == null) {
            qqappid = context.getSharedPreferences(FY_SOTRAGE_FILE_NAME, Context.MODE_PRIVATE).getString(QQAPPID, "");
        }
        return qqappid;
    }

    public void setQqappid(String qqappid) {
        this.qqappid = qqappid;
        SharedPreferences sp = context.getSharedPreferences(FY_SOTRAGE_FILE_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously on the calling thread, so the value is on disk when the
        // setter returns.
        sp.edit().putString(QQAPPID, qqappid).commit();
    }

    public String getWeixinappid() {
        if (weixinappid == null) {
            weixinappid = context.getSharedPreferences(FY_SOTRAGE_FILE_NAME, Context.MODE_PRIVATE).getString(WeixinId, "");
        }
        return weixinappid;
    }

    public void setWeixinappid(String weixinappid) {
        this.weixinappid = weixinappid;
        SharedPreferences sp = context.getSharedPreferences(FY_SOTRAGE_FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(WeixinId, weixinappid).commit();
    }

    public String getWeiboappid() {
        return weiboappid;
    }

    public void setWeiboappid(String weiboappid) {
        this.weiboappid = weiboappid;
    }

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    private FYConfig(Context context) {
        this.context = context;
    }

    /**
     * The context argument matters only on the first call; for example a first call with null
     * creates an instance whose null-checked getters return empty text.
     */
    public static FYConfig getInstance(Context context) {
        if (FYConfig.instance == null) {
            FYConfig.instance = new FYConfig(context);
        }
        return FYConfig.instance;
    }

    /**
     * @return appId
     */
    public String getAppId() {
        // With no context, nothing is cached, so the field stays null and the check repeats on
        // each call.
        if (context == null) {
            return "";
        } else {
            // An absent key stores empty text, not null, so later calls return the cache without
            // reading the file.
            if (appId == null) {
                appId = context.getSharedPreferences(FY_SOTRAGE_FILE_NAME, Context.MODE_PRIVATE).getString(
                        APPID, "");
            }
        }
        return appId;
    }

    /**
     * @param appId
     */
    public void setAppId(String appId) {
        this.appId = appId;
        SharedPreferences sp = context.getSharedPreferences(FY_SOTRAGE_FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(APPID, appId).commit();
    }

    /**
     * @return appKey
     */
    public String getAppKey() {
        if (context == null) {
            return "";
        } else {
            if (appKey == null) {
                appKey = context.getSharedPreferences(FY_SOTRAGE_FILE_NAME, Context.MODE_PRIVATE).getString(
                        APPKEY, "");
            }
        }
        return appKey;
    }

    /**
     * @param appKey
     */
    public void setAppKey(String appKey) {
        SharedPreferences sp = context.getSharedPreferences(FY_SOTRAGE_FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(APPKEY, appKey).commit();
        this.appKey = appKey;
    }

    /**
     * @return channelId
     */
    public String getChannelId() {
        if (context == null) {
            return "";
        } else {
            if (channelId == null) {
                channelId = context.getSharedPreferences(FY_SOTRAGE_FILE_NAME, Context.MODE_PRIVATE).getString(
                        CHANNELID, "");
            }
        }
        return channelId;
    }

    /**
     * @param channelId
     */
    public void setChannelId(String channelId) {
        SharedPreferences sp = context.getSharedPreferences(FY_SOTRAGE_FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(CHANNELID, channelId).commit();
        this.channelId = channelId;
    }

    /**
     * @return deviceId
     */
    public String getDeviceId() {
        if (context == null) {
            return "";
        } else {
            if (deviceId == null) {
                deviceId = context.getSharedPreferences(FY_SOTRAGE_FILE_NAME, Context.MODE_PRIVATE).getString(
                        DEVICEID, "");
            }
        }
        return deviceId;
    }

    /**
     * @param deviceId
     */
    public void setDeviceId(String deviceId) {
        SharedPreferences sp = context.getSharedPreferences(FY_SOTRAGE_FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(DEVICEID, deviceId).commit();
        this.deviceId = deviceId;
    }

    /**
     * @return oritation
     */
    public String getOritation() {
        if (context == null) {
            return "";
        } else {
            if (oritation == null) {
                oritation = context.getSharedPreferences(FY_SOTRAGE_FILE_NAME, Context.MODE_PRIVATE).getString(
                        ORITATION, "");
            }
        }
        return oritation;
    }

    /**
     * @param oritation
     */
    public void setOritation(String oritation) {
        SharedPreferences sp = context.getSharedPreferences(FY_SOTRAGE_FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(ORITATION, oritation).commit();
        this.oritation = oritation;
    }

    public Boolean getUserLoginout() {
        return userLoginout;
    }

    public void setUserLoginout(Boolean userLoginout) {
        this.userLoginout = userLoginout;
    }

    public String getSub_channel_id() {
        if (context == null) {
            return "";
        } else {
            // Unlike the other getters, reads the file on every call and overwrites the field.
            sub_channel_id = context.getSharedPreferences("FY_STORAGE_PREFERENCES", Context.MODE_PRIVATE).getString(SUBCHILD, "");
        }
        return sub_channel_id;
    }

    /**
     * 父渠道和子渠道信息
     *
     * @param sub_channel_id
     */
    public void setSub_channel_id(String sub_channel_id) {
        // Memory only; the next getSub_channel_id call replaces it with the stored value.
        this.sub_channel_id = sub_channel_id;
    }

    public String getPlatform() {
        if (context == null) {
            return "";
        } else {
            if (platform == null) {
                // The default here is null rather than empty text, so until a value is stored this
                // returns null and rereads the file on every call.
                platform = context.getSharedPreferences(FY_SOTRAGE_FILE_NAME, Context.MODE_PRIVATE).getString(
                        PLATFORM, null);
            }
        }
        return platform;
    }


    public void setPlatform(String platform) {
        if (platform == null) {
            // A null argument falls back to the FY_PLATFORM_NAME manifest meta-data value, which
            // is then stored and cached.
            platform = FYSDKMetaDataUtils.getStringMetaData(context, "FY_PLATFORM_NAME");//默认从manifest中读取该值
        }
        SharedPreferences sp = context.getSharedPreferences(FY_SOTRAGE_FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(PLATFORM, platform).commit();
        this.platform = platform;
    }


}
