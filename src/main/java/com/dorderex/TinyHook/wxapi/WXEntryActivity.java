/*
 * Receives the results that the WeChat OpenSDK sends back to the app and routes each one to the
 * platform code. onCreate creates an IWXAPI and hands the launching intent to handleIntent, which
 * calls back onResp on this activity. On success, the action string held by the FYweixinControl
 * singleton decides whether the auth code goes to a login, bind or unbind check. The code is
 * URL-encoded and sent with the app id and channel id from FYConfig. Error codes report failure or
 * cancel through the FYListenerHolder listener and close the activity.
 */
package com.dorderex.TinyHook.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brivania.platform.config.FYConfig;
import com.brivania.platform.control.FYListenerHolder;
import com.brivania.platform.control.FYweixinControl;
import com.brivania.platform.help.FYPlatformUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * App id that WXAPIFactory receives when onCreate creates the API.
	 */
	private String wxAppId = "YOUR_WX_APP_ID";
	private IWXAPI api;
	private FYweixinControl fyweixin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fyweixin = new FYweixinControl();
		// False as the third argument turns off the OpenSDK check of the WeChat app's signature.
		api = WXAPIFactory.createWXAPI(this, wxAppId, false);

		// 接收从第三方到微信的intent并处理这些intent
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:

			// The action is read from the singleton getInstance(), but the checks run on the
			// fyweixin field, a separate instance. The action must therefore be set on the
			// singleton before WeChat opens, and the resp must be a SendAuth.Resp for the cast to
			// work.
			if (FYweixinControl.getInstance().getAction().equals("login")) {
				String code = ((SendAuth.Resp) resp).code;
				fyweixin.checkWxLogin(
						this,
						FYPlatformUtils.urlEncoding(code),
						FYConfig.getInstance(WXEntryActivity.this).getAppId(),
						FYConfig.getInstance(WXEntryActivity.this)
								.getChannelId());
				finish();
			} else if (FYweixinControl.getInstance().getAction().equals("bind")) {
				String code = ((SendAuth.Resp) resp).code;
				fyweixin.checkWxBind(
						this,
						FYPlatformUtils.urlEncoding(code),
						FYConfig.getInstance(WXEntryActivity.this).getAppId(),
						FYConfig.getInstance(WXEntryActivity.this)
								.getChannelId());
			} else if (FYweixinControl.getInstance().getAction().equals("action")) {

				finish();
			} else if (FYweixinControl.getInstance().getAction()
					.equals("unbind")) {
				String code = ((SendAuth.Resp) resp).code;
				fyweixin.checkUnBind(
						this,
						FYPlatformUtils.urlEncoding(code),
						FYConfig.getInstance(WXEntryActivity.this).getAppId(),
						FYConfig.getInstance(WXEntryActivity.this)
								.getChannelId());

			}

			break;
		// Unsupported, denied and any unlisted error code all report loginFailure, whatever the
		// action was, and then close.
		case BaseResp.ErrCode.ERR_UNSUPPORT:

			FYListenerHolder.getInstence().getListener().loginFailure();
			finish();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:

			FYListenerHolder.getInstence().getListener().loginFailure();
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:

			FYListenerHolder.getInstence().getListener().loginCancel();
			finish();

			break;

		default:

			FYListenerHolder.getInstence().getListener().loginFailure();
			finish();
			break;
		}
	}
}
