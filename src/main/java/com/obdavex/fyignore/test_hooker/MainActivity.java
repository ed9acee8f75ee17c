/*
 * Demo screen that drives the SDKAccount singleton. Each lifecycle callback shown is forwarded to
 * it. onCreate builds a grid of buttons and starts the SDK with a game version and one
 * SDKListener. That listener is where the SDK reports the results of init, login, logout, pay,
 * pause, exit, anti-addiction and charge checks. It then forwards the create event. Every button
 * shares one click handler that branches on the string tag set in initView. The login, logout,
 * switch, pay, toolbar and user-center tags each call the matching SDKAccount method.
 */
package com.obdavex.fyignore.test_hooker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brivania.platform.SDKAccount;
import com.brivania.platform.base.bean.SDKInitInfo;
import com.brivania.platform.base.bean.SDKPayInfo;
import com.brivania.platform.base.listener.SDKListener;
import com.brivania.platform.service.SDKResponse;

/**
 * @desc：Demo界面仅为演示功能，可以按照实际需求修改和添加
 * 
 **/
public class MainActivity extends Activity implements android.view.View.OnClickListener {

	/**
	 * The SDK is told before super runs. onRestart, onResume, onNewIntent and onActivityResult
	 * below follow the same SDK-first order, while onPause and onStop call super first and notify
	 * the SDK afterwards.
	 */
	@Override
	protected void onStart() {
		SDKAccount.getInstance().onStart(this);
		super.onStart();
	}

	@Override
	protected void onRestart() {
		SDKAccount.getInstance().onRestart(this);
		super.onRestart();
	}

	@Override
	protected void onResume() {
		SDKAccount.getInstance().onResumed(this);
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The SDK gets the new intent directly. setIntent is not called, so getIntent keeps
		// returning the launching intent.
		SDKAccount.getInstance().onNewIntent(this, intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SDKAccount.getInstance().onPaused(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		SDKAccount.getInstance().onStop(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request and result codes pass through unfiltered, so the SDK sees every result this
		// activity receives.
		SDKAccount.getInstance().onActivityResult(this, requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化界面视图控件
		initView();

		// 初始化SDK
		SDKInitInfo sdkInitInfo = new SDKInitInfo();
		// Only the game version is set. Results come back only through the listener passed here,
		// and SDKAccount.onCreate at the end of this method runs after doInit has registered it.
		sdkInitInfo.setGameVersion("1.0");
		SDKAccount.getInstance().doInit(this, sdkInitInfo, new SDKListener() {

			@Override
			public void initCallback(SDKResponse response) {

				// Only a successful init reads data. The uuid is fetched by key and cast to
				// String, so the SDK must store that key as a String.
				if (response.getCode() == SDKResponse.SUCCESS) {
					String uuid = (String) response.getData("uuid");
					Log.i("FYSDK", "#single sdk uuid : " + uuid);
				}
			}

			@Override
			public void loginCallback(SDKResponse response) {
				// The raw code is logged for every login result before the branches test SUCCESS,
				// LOGIN_CANCEL and LOGIN_FAILURE.
				Log.e("FYSDK", response.getCode() + "--");
				if (response.getCode() == SDKResponse.SUCCESS) {
					// Six fields are read by key and cast to String. Only uid and uuid are logged,
					// and the rest stay local to this branch.
					String uuid = (String) response.getData("uuid");
					String token = (String) response.getData("token");
					String platform = (String) response.getData("platform");
					String uid =  (String) response.getData("uid");
					String nickname =  (String) response.getData("nickname");
					String username = (String) response.getData("username");
					Log.e("FYSDK", "uid="+uid+"uuid="+uuid);

				} else if (response.getCode() == SDKResponse.LOGIN_CANCEL) {
					
				} else if (response.getCode() == SDKResponse.LOGIN_FAILURE) {
				
				}
			}

			@Override
			public void logoutCallback(SDKResponse response) {

				if (response.getCode() == SDKResponse.SUCCESS) {
				
				}
			}

			@Override
			public void payCallback(SDKResponse response) {

				// Pay results are told apart only as SUCCESS or PAY_CANCEL, and any other code
				// matches neither branch.
				if (response.getCode() == SDKResponse.SUCCESS) {
					
				} else if (response.getCode() == SDKResponse.PAY_CANCEL) {

				}

			}

			@Override
			public void pausePageCallback(SDKResponse response) {

				if (response.getCode() == SDKResponse.SUCCESS) {

				}

			}

			@Override
			public void exitGameCallback(SDKResponse response) {

				if (response.getCode() == SDKResponse.SUCCESS) {
				
				}

			}

			@Override
			public void antiAddictionCallback(SDKResponse response) {

				if (response.getCode() == SDKResponse.SUCCESS) {
					
				}

			}

			@Override
			public void checkChargeCallback(SDKResponse response) {

			}

		});

		// 生命周期管理
		SDKAccount.getInstance().onCreate(this);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// The tag is cast to String and compared with literals. Every view that uses this listener
		// must carry a non-null String tag, as each button in initView does, or the cast or equals
		// call throws.
		String tag = (String) v.getTag();
		if (tag.equals("btnLogin")) // 登陆
		{
			SDKAccount.getInstance().doLogin(this);
		} else if (tag.equals("btnLogout")) // 登出
		{
			SDKAccount.getInstance().doLogout(this);
		} else if (tag.equals("btnSwitch")) // 切换账号
		{
			SDKAccount.getInstance().doSwitchAccount(this);
		} else if (tag.equals("btnPay")) // 支付
		{
			Log.e("FYSDK","btnPay");
			// Builds a fixed demo order in which every value is a string, including the amount
			// "100" and the role level "7".
			SDKPayInfo sdkPayInfo = new SDKPayInfo();
			sdkPayInfo.setUserId("28");
			sdkPayInfo.setUsername("用户1");
			sdkPayInfo.setRoleId("12015");
			sdkPayInfo.setRoleName("角色1");
			sdkPayInfo.setRoleLevel("7");
			sdkPayInfo.setServerId("1");
			sdkPayInfo.setServerName("游戏区服1");
			sdkPayInfo.setProductId("com.obdavex.demo.p2");
			sdkPayInfo.setProductName("ceshi");
			sdkPayInfo.setAmount("100");
			// The order id is the current time in milliseconds, written as a decimal string.
			sdkPayInfo.setOrderId(String.valueOf(System.currentTimeMillis()));
			sdkPayInfo.setNotifyUri("http://sdk.api.example/test"); // 设置请求地址
			sdkPayInfo.setExt("");
			sdkPayInfo.setVipLevel("1");
			sdkPayInfo.setCoinType("CNY"); // 货币符号
			sdkPayInfo.setExt("1234");
			// The result of the payment comes back through payCallback on the listener given to
			// doInit.
			SDKAccount.getInstance().doPay(this, sdkPayInfo);
		} else if (tag.equals("btnToolBarShow")) // 开启工具栏游戏辅助
		{
			// The same call serves both tags: true for the show tag, false for the hide tag below.
			SDKAccount.getInstance().doSetting(this, true);
		} else if (tag.equals("btnToolBarHide")) // 关闭游戏辅助
		{
			SDKAccount.getInstance().doSetting(this, false);
		} else if (tag.equals("btnUserCenter")) // 进入用户中心
		{
			SDKAccount.getInstance().doUserCenter(this);
		} else if (tag.equals("btnAntiAddiction")) // 防沉迷查询
		{

		} else if (tag.equals("btnEnterGame")) // 进入游戏的回调
		{

		} else if (tag.equals("btnUpdateRole")) // 角色升级
		{

		} else if (tag.equals("btnUploadGameInfo")) // 游戏数据上传
		{

		} else if (tag.equals("btnQuitRole")) // 角色退出
		{

		} else if (tag.equals("btnFYDataChannelId")) // 演示如何获取渠道ID
		{

		} else if (tag.equals("btnFYDataAppKey")) // 演示如何获取AppKey
		{

		} else if (tag.equals("btnFYDataDeviceId")) // 演示如何获取设备ID
		{

		}
	}

	/**
	 * 界面初始化
	 */
	private void initView() {

		// FILL_PARENT holds the same value as MATCH_PARENT.
		int wrapContent = LinearLayout.LayoutParams.WRAP_CONTENT;
		int fullParent = LinearLayout.LayoutParams.FILL_PARENT;
		LinearLayout llay = new LinearLayout(this);
		llay.setOrientation(LinearLayout.VERTICAL);
		llay.setGravity(Gravity.CENTER_HORIZONTAL);

		// The third argument, 17, is the layout weight, and both width and height fill the parent.
		LinearLayout.LayoutParams flay = new LinearLayout.LayoutParams(fullParent, fullParent, 17);

		// One params object is shared by every row and another by every button. Each view keeps a
		// reference to its shared instance, so changing one object later would resize all rows or
		// all buttons.
		LinearLayout.LayoutParams frameLayoutParams = new LinearLayout.LayoutParams(wrapContent, wrapContent);
		LinearLayout.LayoutParams frameLayoutParams_Param = new LinearLayout.LayoutParams(wrapContent, wrapContent);

		// Rows are horizontal layouts stacked in the vertical column. Rows one, two and four hold
		// three buttons, rows three and five hold two, and row six holds one, fourteen in all.
		LinearLayout tempLayout1 = new LinearLayout(this);
		tempLayout1.setOrientation(LinearLayout.HORIZONTAL);
		tempLayout1.setLayoutParams(frameLayoutParams);
		llay.addView(tempLayout1);

		// 添加登陆按钮
		Button btnLogin = new Button(this);
		btnLogin.setLayoutParams(frameLayoutParams_Param);
		btnLogin.setText("用户登陆");
		// This tag must match a literal in onClick exactly, or a tap on the button falls through
		// every branch.
		btnLogin.setTag("btnLogin");
		btnLogin.setOnClickListener(this);
		tempLayout1.addView(btnLogin);

		// 添加登出按钮
		Button btnLogout = new Button(this);
		btnLogout.setLayoutParams(frameLayoutParams_Param);
		btnLogout.setText("用户退出");
		btnLogout.setTag("btnLogout");
		btnLogout.setOnClickListener(this);
		tempLayout1.addView(btnLogout);

		// 添加切换用户按钮
		Button btnSwitch = new Button(this);
		btnSwitch.setLayoutParams(frameLayoutParams_Param);
		btnSwitch.setText("切换用户");
		btnSwitch.setTag("btnSwitch");
		btnSwitch.setOnClickListener(this);
		tempLayout1.addView(btnSwitch);

		LinearLayout tempLayout2 = new LinearLayout(this);
		tempLayout2.setOrientation(LinearLayout.HORIZONTAL);
		tempLayout2.setLayoutParams(frameLayoutParams);
		llay.addView(tempLayout2);

		// 添加 支付按钮
		Button btnPay = new Button(this);
		btnPay.setLayoutParams(frameLayoutParams_Param);
		btnPay.setText("用户支付");
		btnPay.setTag("btnPay");
		btnPay.setOnClickListener(this);
		tempLayout2.addView(btnPay);

		// 工具栏开
		Button btnToolBarShow = new Button(this);
		btnToolBarShow.setLayoutParams(frameLayoutParams_Param);
		btnToolBarShow.setText("工具栏开");
		btnToolBarShow.setTag("btnToolBarShow");
		btnToolBarShow.setOnClickListener(this);
		tempLayout2.addView(btnToolBarShow);

		// 工具栏关
		Button btnToolBarHide = new Button(this);
		btnToolBarHide.setLayoutParams(frameLayoutParams_Param);
		btnToolBarHide.setText("工具栏关");
		btnToolBarHide.setTag("btnToolBarHide");
		btnToolBarHide.setOnClickListener(this);
		tempLayout2.addView(btnToolBarHide);

		LinearLayout tempLayout3 = new LinearLayout(this);
		tempLayout3.setOrientation(LinearLayout.HORIZONTAL);
		tempLayout3.setLayoutParams(frameLayoutParams);
		llay.addView(tempLayout3);

		// 用户中心
		Button btnUserCenter = new Button(this);
		btnUserCenter.setLayoutParams(frameLayoutParams_Param);
		btnUserCenter.setText("用户中心");
		btnUserCenter.setTag("btnUserCenter");
		btnUserCenter.setOnClickListener(this);
		tempLayout3.addView(btnUserCenter);

		// 防沉迷查询
		Button btnAntiAddiction = new Button(this);
		btnAntiAddiction.setLayoutParams(frameLayoutParams_Param);
		btnAntiAddiction.setText("防沉迷查询");
		btnAntiAddiction.setTag("btnAntiAddiction");
		btnAntiAddiction.setOnClickListener(this);
		tempLayout3.addView(btnAntiAddiction);

		LinearLayout tempLayout4 = new LinearLayout(this);
		tempLayout4.setOrientation(LinearLayout.HORIZONTAL);
		tempLayout4.setLayoutParams(frameLayoutParams);
		llay.addView(tempLayout4);

		// 进入游戏
		Button btnEnterGame = new Button(this);
		btnEnterGame.setLayoutParams(frameLayoutParams_Param);
		btnEnterGame.setText("进入游戏");
		btnEnterGame.setTag("btnEnterGame");
		btnEnterGame.setOnClickListener(this);
		tempLayout4.addView(btnEnterGame);

		// 角色升级
		Button btnUpdateRole = new Button(this);
		btnUpdateRole.setLayoutParams(frameLayoutParams_Param);
		btnUpdateRole.setText("角色升级");
		btnUpdateRole.setTag("btnUpdateRole");
		btnUpdateRole.setOnClickListener(this);
		tempLayout4.addView(btnUpdateRole);

		// 角色退出
		Button btnQuitRole = new Button(this);
		btnQuitRole.setLayoutParams(frameLayoutParams_Param);
		btnQuitRole.setText("角色退出");
		btnQuitRole.setTag("btnQuitRole");
		btnQuitRole.setOnClickListener(this);
		tempLayout4.addView(btnQuitRole);

		LinearLayout tempLayout5 = new LinearLayout(this);
		tempLayout5.setOrientation(LinearLayout.HORIZONTAL);
		tempLayout5.setLayoutParams(frameLayoutParams);
		llay.addView(tempLayout5);

		// 数据中心渠道Id
		Button btnFYDataChannelId = new Button(this);
		btnFYDataChannelId.setLayoutParams(frameLayoutParams_Param);
		btnFYDataChannelId.setText("数据中心渠道Id");
		btnFYDataChannelId.setTag("btnFYDataChannelId");
		btnFYDataChannelId.setOnClickListener(this);
		tempLayout5.addView(btnFYDataChannelId);

		// 数据中心AppKey
		Button btnFYDataAppKey = new Button(this);
		btnFYDataAppKey.setLayoutParams(frameLayoutParams_Param);
		btnFYDataAppKey.setText("数据中心AppKey");
		btnFYDataAppKey.setTag("btnFYDataAppKey");
		btnFYDataAppKey.setOnClickListener(this);
		tempLayout5.addView(btnFYDataAppKey);

		LinearLayout tempLayout6 = new LinearLayout(this);
		tempLayout6.setOrientation(LinearLayout.HORIZONTAL);
		tempLayout6.setLayoutParams(frameLayoutParams);
		llay.addView(tempLayout6);

		// 获取设备唯一id
		Button btnFYDataDeviceId = new Button(this);
		btnFYDataDeviceId.setLayoutParams(frameLayoutParams_Param);
		btnFYDataDeviceId.setText("数据中心设备Id");
		btnFYDataDeviceId.setTag("btnFYDataDeviceId");
		btnFYDataDeviceId.setOnClickListener(this);
		tempLayout6.addView(btnFYDataDeviceId);

		// addContentView adds the column to the window's existing content instead of replacing it,
		// and setContentView is never called here.
		addContentView(llay, flay);
	}
}
