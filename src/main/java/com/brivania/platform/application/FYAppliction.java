/*
 * Registers itself in a static field at process start and installs the Weibo SDK with the same
 * key, redirect address and scopes as FYWeiboEntryActivity.
 */
package com.brivania.platform.application;

import android.app.Application;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;

public class FYAppliction extends Application{

    public static final String REDIRECT_URL = "https://pass-m.game-portal.example/weibo/check";

    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog,invitation_write";

    private String sxd2Appkey = "YOUR_WEIBO_APP_KEY";


    private static FYAppliction mInstance = null;

    /**
     * The application that the system created and started; null in a process whose application
     * is not an FYAppliction.
     */
    public static FYAppliction getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set in onCreate, which the system runs before any activity of the process is created, so
        // getInstance is non-null from then on.
        mInstance = this;
        WbSdk.install(getApplicationContext(),new AuthInfo(this, sxd2Appkey, REDIRECT_URL,SCOPE));
    }
}
