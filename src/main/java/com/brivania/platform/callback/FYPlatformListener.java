/*
 * Callback contract through which the SDK reports init, login, logout and payment outcomes; the
 * Weibo login flow ends in loginSuccess, loginFailure or loginCancel.
 */
package com.brivania.platform.callback;

import com.brivania.platform.model.FYUserInfo;

public interface FYPlatformListener {
    /**
     * SDK初始化结果的返回
     */
    public void initFinish();

    /**
     * SDK的登陆的返回
     */
    public void loginSuccess(FYUserInfo userInfo);

    /**
     * SDK登陆失败的返回
     */
    public void loginFailure();

    /**
     * SDK登陆取消的返回
     */
    public void loginCancel();

    /**
     * SDK注销的返回
     */
    public void logoutFinish();

    /**
     * SDK支付成功的返回
     */
    public void paySuccess();

    /**
     * SDK支付失败的返回
     */
    public void payFailure();

    /**
     * SDK支付取消的返回
     */
    public void payCancel();


}
