/*
 * Shows a saved-accounts login screen: stored users are read, ordered newest first and offered in
 * a drop-down list, and the chosen user's token is sent to the fast-login endpoint. onCreateView
 * runs the setup once, in a fixed order, because initView reads the first entry that
 * initDropListData fills. Five parallel lists share one index per user, and the adapter, the row
 * listeners, the delete dialog and deleteDropListData all address users by that index. The token
 * field holds the current choice and is what a login tap sends. Other buttons hand off to phone,
 * QQ, Weibo or WeChat login, or back to the welcome page.
 */
package com.brivania.platform.page;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivania.platform.activity.FYQQEntryActivity;
import com.brivania.platform.activity.FYWeiboEntryActivity;
import com.brivania.platform.config.FYConfig;
import com.brivania.platform.control.FYBaseReq;
import com.brivania.platform.control.FYListenerHolder;
import com.brivania.platform.control.FYNativePageActivityManage;
import com.brivania.platform.control.FYToolBarConfigHolder;
import com.brivania.platform.control.FYweixinControl;
import com.brivania.platform.help.FYJsonUtil;
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYReSourceUtil;
import com.brivania.platform.help.FYUserDataStorage;
import com.brivania.platform.help.FyGetViewUtils;
import com.brivania.platform.view.widget.FYLoginLoadingDialog;
import com.brivania.platform.view.widget.FYToast;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FySwitchAccountView extends FYBaseView implements
		View.OnClickListener {
	private View view;
	private Button fyswitchlayout;
	private ImageButton fyswitchweibobutton;
	private ImageButton fyswitchqqbutton;
	private TextView fyswitchqqtext;
	private TextView fyswitchweibotext;
	private TextView fyswitch_user_selected;
	private TextView fyswitch_account_num_input;
	private TextView fyswitchqqtextString;
	private TextView fyswitchweibotextstring;
	private TextView fyswitchweixintext;
	private TextView switchloginweixintext;
	private ImageButton fyvistorbutton;
	private ImageButton fyweixinbutton;
	private ImageButton fyqqbutton;
	private LinearLayout fywelvistorlayout;
	private LinearLayout qqlinearlayout;
	private TextView vistorbuttontypeString;
	private LinearLayout fywelweixinlayout;
	private Button fyswitchLoginButton;
	private ImageButton fyswitchloginweixinbutton;
	private LinearLayout fyObdavexAccountView;
	private View fastlogin_devider_line;
	/**
	 * Caption passed to the loading dialog that is shown while a fast login is in flight.
	 */
	private CharSequence TITLE = "\u6b63\u5728\u52aa\u529b\u767b\u5f55\u4e2d..";
	public  FYLoginLoadingDialog loadingDialog;
	private PopupWindow fySwitchPopupWindow;
	private ListView listview;
	private SwitchUserListAdapter userListAdapter;
	/**
	 * Token of the currently selected saved user; a login tap sends it, and a row tap or a
	 * deletion replaces it.
	 */
	private String token = "";
	private String username = "";

	private Tencent mTencent = null;
	/**
	 * Filled together in initDropListData and shrunk together in deleteDropListData, so one index
	 * names the same user in all five lists.
	 */
	private ArrayList<String> userIds = new ArrayList<String>();
	private ArrayList<String> nickNames = new ArrayList<String>();
	private ArrayList<String> tokens = new ArrayList<String>();
	private ArrayList<String> useraccount = new ArrayList<String>();
	private ArrayList<String> accounts = new ArrayList<String>();
	/**
	 * Overrides the doComplete hook so that it logs the full JSON response.
	 */
	IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			Log.d("FYSDK", "jsonResponse" + values.toString());
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.cancel();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached, so a second onCreateView returns it without re-reading
		// users, which would otherwise append duplicates to the lists.
		if (view == null) {
			view = inflater.inflate(
					FYReSourceUtil.getLayoutId(getActivity(),
							"fyswitchlayout"), container, false);
			view.getBackground().setAlpha(240);
			loadingDialog = new FYLoginLoadingDialog(this.getActivity(), TITLE);
			// Must run before initView, which puts useraccount.get(0) into the account field.
			initDropListData();
			initView(view);
			setQQEnable();
			setWeiboEnable();
			setWeixinEnable();
			initlistner();
			ListViewInit();
		}
		return view;

	}

	@Override
	public void onClick(View v) {
		// The visitor check is a separate if; for those two ids the chain below finds no match and
		// does nothing more.
		int id = v.getId();
		if (id == FYReSourceUtil.getId(getActivity(), "fyvistorbutton")
				|| id == FYReSourceUtil.getId(getActivity(),
						"vistorbuttontypeString")) {
			switchFragment(new FYPhoneLoginPage());
		}
		if (id == FYReSourceUtil.getId(getActivity(), "fyswitchlayout")) {
			switchFragment(new FYWelcomeView());
		} else if (id == FYReSourceUtil.getId(getActivity(),
				"fyswitchweibobutton")) {
			Intent intent = new Intent(getActivity(),
					FYWeiboEntryActivity.class);
			getActivity().startActivity(intent);

			// finish is posted rather than called directly, so it runs after this click handler
			// returns and after the new activity has been started.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					getActivity().finish();
				}
			});
		} else if (id == FYReSourceUtil.getId(getActivity(), "fyqqbutton")) {
			Intent intent = new Intent(getActivity(),
					FYQQEntryActivity.class);
			getActivity().startActivity(intent);

			new Handler().post(new Runnable() {
				@Override
				public void run() {
					getActivity().finish();
				}
			});
		} else if (id == FYReSourceUtil.getId(getActivity(),
				"fyObdavexAccountView")
				|| id == FYReSourceUtil.getId(getActivity(),
						"fyswitch_user_selected")) {
			// The popup is built on the first tap, not in onCreateView. Its width comes from
			// fyObdavexAccountView.getWidth(), which is 0 before layout.
			if (fySwitchPopupWindow == null) {
				initPopupWindow();
			}
			if (!fySwitchPopupWindow.isShowing()) {
				fyswitch_user_selected.setBackgroundResource(FYReSourceUtil
						.getDrawableId(getActivity(), "dropdownbuttonnormal"));
				// Drops the list below the divider line, lifted 3 pixels so it overlaps the line.
				fySwitchPopupWindow.showAsDropDown(fastlogin_devider_line, 0, -3);
			}
		} else if (id == FYReSourceUtil.getId(getActivity(),
				"fyswitchLoginButton")) {
			// The button is disabled until the request's success or failure re-enables it, so
			// repeated taps do not start parallel logins.
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.show();
			}
			String nickname = fyswitch_account_num_input.getText().toString();
			fyswitchLoginButton.setEnabled(false);
			FYUserTokenLogin fyTokenLogin = new FYUserTokenLogin(getActivity(),
					token, nickname);
			fyTokenLogin.execute();

		} else if (id == FYReSourceUtil.getId(getActivity(), "fyweixinbutton")
				|| id == FYReSourceUtil.getId(getActivity(),
						"fyswitchweixintext")) {
			// WeChat login is started only when the client is installed; otherwise the tap is
			// ignored.
			if (FYweixinControl.getInstance().IsWXIntalled(getActivity())) {
				FYweixinControl.getInstance().WXLogin(getActivity(), "login");
			}
		}

	}

	private void ListViewInit() {
		if (listview == null) {
			// Inflated with no parent because it becomes the content view of the PopupWindow
			// rather than part of this layout.
			listview = (ListView) LayoutInflater.from(getActivity()).inflate(
					FYReSourceUtil.getLayoutId(getActivity(), "listswitchlogin"),
					null);
			// The adapter is given the nickNames list itself, so removals made in
			// deleteDropListData show up after notifyDataSetChanged.
			userListAdapter = new SwitchUserListAdapter(getActivity(), nickNames);
			listview.setAdapter(userListAdapter);
		}
	}

	public void initDropListData() {
		// Maps each user's time string to its user id; two users with the same time collapse into
		// one entry, and the last one iterated is kept.
		HashMap<String, String> sortMap = new HashMap<String, String>();
		String usersStr = FYUserDataStorage.loadAllUsers(getActivity());
		JSONObject usersJson = FYJsonUtil.stringToJson(usersStr);
		try {
			Iterator<String> iterator = usersJson.keys();
			while (iterator.hasNext()) {
				String userId = iterator.next();
				JSONObject user = usersJson.getJSONObject(userId);
				// getJSONObject and getString throw when a user entry or its time field is
				// missing, which ends this loop at that point.
				sortMap.put(user.getString("time"), userId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ArrayList<String> timeList = new ArrayList<String>();
		Set<String> times = sortMap.keySet();
		Iterator<String> iterator = times.iterator();
		while (iterator.hasNext()) {
			String time = iterator.next();
			timeList.add(time);
		}
		// Sorting then reversing gives newest first, compared as strings: "20" comes before "100",
		// so the order matches numeric order only when all times have the same length.
		Collections.sort(timeList);
		Collections.reverse(timeList);

		try {
			for (String time : timeList) {
				String userId = sortMap.get(time);
				userIds.add(userId);
				JSONObject user = usersJson.getJSONObject(userId);
				String username = user.optString("username", userId);
				String nickName = user.optString("username", userId);
				String accountname = user.optString("username", userId);
				// All four reads use the "username" key, so account and accountname equal the
				// stored username, or the user id when that field is absent.
				String account = user.optString("username", username);
								
				// Whichever prefix branch runs, the added value equals account, so useraccount and
				// accounts hold the same strings.
				if(account.length()>2){
					if(account.substring(0, 2).equals("qq")||account.subSequence(0, 2).equals("dw")){
						useraccount.add(accountname);
					}else if(account.substring(0, 2).equals("wb")){
						useraccount.add(accountname);
					}
					else if(account.substring(0, 2).equals("wx")){
						useraccount.add(accountname);
					}
					else{
						useraccount.add(account);
					}
				}else{
					useraccount.add(account);
				}	
				accounts.add(account);
				nickNames.add(nickName);
				String token = user.getString("token");
				tokens.add(token);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Index 0 is the newest user after the sort, and it becomes the default selection.
		if(tokens.size()!=0){
			username = useraccount.get(0);
			token = tokens.get(0);
		}
		

	}

	/**
	 * Deletes the user at index from storage and from all five lists, keeping them aligned; the
	 * adapter then redraws from the shortened nickNames.
	 */
	private void deleteDropListData(int index) {
		FYUserDataStorage.removeUser(getActivity(), userIds.get(index));
		userIds.remove(index);
		nickNames.remove(index);
		tokens.remove(index);
		useraccount.remove(index);
		accounts.remove(index);
		userListAdapter.notifyDataSetChanged();
		// With no saved users left, this screen closes and the welcome page opens; otherwise the
		// selection falls back to the newest remaining user.
		if(nickNames.isEmpty()){
			getActivity().finish();
			FYNativePageActivityManage.getInstance().gotoFragment(getActivity(),"FYWelcomeView",null);
		}else{
			token = tokens.get(0);
			fyswitch_account_num_input.setText(useraccount.get(0));
		}
	}

	private void initPopupWindow() {
		// The popup takes the width of the account row, which is why it is built after layout, and
		// it is focusable so that it receives touches.
		fySwitchPopupWindow = new PopupWindow(listview,
				fyObdavexAccountView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		fySwitchPopupWindow.setOutsideTouchable(true);
		fySwitchPopupWindow.setFocusable(true);
		// The background drawable lets outside touches dismiss the popup.
		fySwitchPopupWindow.setBackgroundDrawable(getActivity().getResources()
				.getDrawable(
						FYReSourceUtil
								.getDrawableId(getActivity(), "fy_drop")));
	}

	private void initView(View view) {

		loadingDialog = new FYLoginLoadingDialog(this.getActivity(), TITLE);

		fyswitchlayout = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "fyswitchlayout"));
		fyswitchweibobutton = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "fyswitchweibobutton"));
		fyswitchqqbutton = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "fyswitchqqbutton"));
		fyswitchqqtext = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "fyswitchqqtext"));
		fyswitchweibotext = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "fyswitchweibotext"));
		fyswitch_user_selected = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "fyswitch_user_selected"));
		fyswitch_account_num_input = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(),
						"fyswitch_account_num_input"));
		fyObdavexAccountView = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "fyObdavexAccountView"));
		fastlogin_devider_line = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "fastlogin_devider_line"));
		// Reads the newest saved user, so useraccount has to be filled before this runs.
		fyswitch_account_num_input.setText(useraccount.get(0));
		fyswitchLoginButton = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "fyswitchLoginButton"));
		fyswitchqqtextString = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "fyswitchqqtextString"));
		fyswitchweibotextstring = FyGetViewUtils
				.findViewId(view, FYReSourceUtil.getId(getActivity(),
						"fyswitchweibotextstring"));
		fyswitchloginweixinbutton = FyGetViewUtils
				.findViewId(view, FYReSourceUtil.getId(getActivity(),
						"fyswitchloginweixinbutton"));
        fyswitchweixintext = FyGetViewUtils.findViewId(view,
                FYReSourceUtil.getId(getActivity(), "fyswitchweixintext"));
		switchloginweixintext = FyGetViewUtils
				.findViewId(view, FYReSourceUtil.getId(getActivity(),
						"switchloginweixintext"));
		fyvistorbutton = FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "fyvistorbutton"));
		fyweixinbutton = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "fyweixinbutton"));
		fyqqbutton = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "fyqqbutton"));
		fywelvistorlayout = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "fywelvistorlayout"));
		qqlinearlayout = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "qqlinearlayout"));
		vistorbuttontypeString = FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "vistorbuttontypeString"));
		fywelweixinlayout = FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "fywelweixinlayout"));

		// A config value of "0" hides the layout, and "1" shows it only when WeChat is installed;
		// any other value leaves the visibility set in the layout file.
		if (FYToolBarConfigHolder.getInstance().getWechat_login()
					.equals("0")) {
				fywelvistorlayout.setVisibility(View.GONE);
			}else if(FYToolBarConfigHolder.getInstance().getWechat_login()
					.equals("1")){
				if(!FYweixinControl.getInstance().IsWXIntalled(getActivity())){
					fywelvistorlayout.setVisibility(View.GONE);
				}else{
					fywelvistorlayout.setVisibility(View.VISIBLE);
				}
			}
			if (FYToolBarConfigHolder.getInstance().getQq_login().equals("0")) {
				qqlinearlayout.setVisibility(View.GONE);
			}else if (FYToolBarConfigHolder.getInstance().getQq_login().equals("1")){
				qqlinearlayout.setVisibility(View.VISIBLE);
			}
			view.requestFocus();
			view.setFocusableInTouchMode(true);
			view.setFocusable(true);
				
			// A back key press on the account field reports a cancelled login to the registered
			// listener; returning false lets the event continue to normal back handling.
			fyswitch_account_num_input.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if ((event.getAction() == KeyEvent.ACTION_DOWN)
							&& (keyCode == KeyEvent.KEYCODE_BACK)) {
						FYListenerHolder.getInstence().getListener()
								.loginCancel();

					}
					return false;
				}
			});
	}
	private void initlistner(){
		fyvistorbutton.setOnClickListener(this);
		fyswitchlayout.setOnClickListener(this);
		fyswitch_user_selected.setOnClickListener(this);
		fyswitchLoginButton.setOnClickListener(this);
		fyObdavexAccountView.setOnClickListener(this);
		fyweixinbutton.setOnClickListener(this);
		fyqqbutton.setOnClickListener(this);
		fyswitchweibobutton.setOnClickListener(this);
		vistorbuttontypeString.setOnClickListener(this);
		fywelweixinlayout.setOnClickListener(this);
	}
	/**
	 * Called from onCreateView between initView and initlistner; the body is empty.
	 */
	public void setQQEnable() {
	}

	public void setWeiboEnable() {
	}

	public void setWeixinEnable() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("FYSDK", "-->onActivityResult " + requestCode + " resultCode=" + resultCode);

	}

	/**
	 * Returns "" for a null context, otherwise the stored web login type, or null if none was
	 * saved.
	 */
	private String loadWebLoginType(Context context) {
		if (context == null) {
			return "";
		}
		SharedPreferences preferences = context.getSharedPreferences("weblogintype", Context.MODE_PRIVATE);
		return preferences.getString("weblogin", null);
	}

	/**
	 * Fast-login request built from a saved token and the displayed account name; success and
	 * failure update this fragment's dialog and button.
	 */
	class FYUserTokenLogin extends FYBaseReq {
		private Context context;
		private String token;
		private String username;

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected String getAction() {
			return "user/login/fast";
		}

		@Override
		protected String getParameterStr() {
			// The map holds every field that goes into the signature, with token and username
			// URL-encoded in the same way as in the query string.
			HashMap<String, String> param = new HashMap<String, String>();

			param.put("username", FYPlatformUtils.urlEncoding(username));

			param.put("app_id", FYConfig.getInstance(getActivity()).getAppId());

			param.put("channel_id", FYConfig.getInstance(getActivity())
					.getChannelId());

			param.put("sub_channel_id", FYConfig.getInstance(getActivity())
					.getSub_channel_id());

			param.put("device_id", FYConfig.getInstance(getActivity())
					.getDeviceId());

			param.put("os", "android");
			param.put("platform", FYConfig.getInstance(getActivity())
					.getPlatform());
			param.put("token", FYPlatformUtils.urlEncoding(token));

			String sign = FYPlatformUtils.generateSign(param, FYConfig
					.getInstance(getActivity()).getAppKey());

			// The base parameters from FYBaseReq come first, then token, username and the sign
			// computed over the map with the app key.
			String parameterStr = super.getParameterStr() + "&token="
					+ FYPlatformUtils.urlEncoding(token) + "&" + "username="
					+ FYPlatformUtils.urlEncoding(username) + "&" + "sign=" + sign;
					
			return parameterStr;
		}

		@Override
		protected void success(Map result) {
			super.success(result);
			if (loadingDialog != null && loadingDialog.isShowing()) {

				loadingDialog.cancel();

			}

			// The button is re-enabled and loginSuceess receives the server result map.
			fyswitchLoginButton.setEnabled(true);
			loginSuceess(result);
			fyswitchLoginButton.setEnabled(true);
			isAdded();
		}

		@Override
		protected void failure(Map result) {
			super.failure(result);
			if (loadingDialog != null && loadingDialog.isShowing()) {

				loadingDialog.cancel();

			}
			// Runs only while the fragment is attached, since getActivity and the button are used
			// below; the server message is shown, or the fallback text when none is given.
			if (isAdded()) {
				if(result!=null){
					JSONObject data = new JSONObject(result);
					FYToast.show(getActivity(), data.optString("message", "网络不给力"));
					loginFailure(result);
				}
				fyswitchLoginButton.setEnabled(true);
				
			}

		}

		public FYUserTokenLogin(Context context, String token, String username) {
			super(context, token);
			this.context = context;
			this.token = token;
			this.username = username;
		}
	}

	/* 判断是否是数字 */
	private static final boolean isNumeric(String str) {
		// Null or blank input gives false; otherwise the whole string must be digits, so "12345"
		// is true while "12a45" and " 12" are false.
		if (str != null && !"".equals(str.trim()))
			return str.matches("^[0-9]*$");
		else
			return false;
	}

	/**
	 * QQ login callback: completion reads the access token and openid, and completion, error and
	 * cancel each finish the hosting activity.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			JSONObject jsonResponse = (JSONObject) response;
			String token = jsonResponse.optString("access_token");
			String openId = jsonResponse.optString("openid");
			Log.d("FYSDK", "jsonResponse received");
			getActivity().finish();
		}

		/**
		 * Hook for subclasses; loginListener overrides it to log the response.
		 */
		protected void doComplete(JSONObject values) {
			Log.d("FYSDK", "jsonResponse"+values.toString());
		}

		@Override
		public void onError(UiError error) {
			Log.d("FYSDK", "jsonResponse"+error.toString());
			getActivity().finish();
		}

		@Override
		public void onCancel() {
			getActivity().finish();
		}
	}

	/**
	 * Confirmation dialog for deleting the saved user at the index captured when it was created.
	 */
	class FYDelDialogs extends DialogFragment implements View.OnClickListener {

		private View view;
		private Button fylogincancelok;
		private Button fylogindeleteok;
		private int index;

		public FYDelDialogs(int index) {
			this.index = index;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater
					.inflate(FYReSourceUtil.getLayoutId(getActivity(),
							"fy_delete_dialog"), container, false);
			fylogindeleteok = FyGetViewUtils.findViewId(view,
					FYReSourceUtil.getId(getActivity(), "fylogindeleteok"));
			fylogincancelok = FyGetViewUtils.findViewId(view,
					FYReSourceUtil.getId(getActivity(), "fylogincancelok"));
			fylogindeleteok.setOnClickListener(this);
			fylogincancelok.setOnClickListener(this);
			// The dialog has no title and a transparent window, and a touch outside does not
			// cancel it, so only the two buttons close it.
			getDialog().setCanceledOnTouchOutside(false);
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
			getDialog().getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			return view;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == FYReSourceUtil
							.getId(getActivity(), "fylogindeleteok")) {
				// Deletion runs before the popup and the dialog are dismissed; if the last user
				// was removed, deleteDropListData has already finished the activity.
				deleteDropListData(index);
				if (fySwitchPopupWindow.isShowing()) {
					fySwitchPopupWindow.dismiss();
				}
				dismiss();
			} else if (id == FYReSourceUtil
							.getId(getActivity(), "fylogincancelok")) {
				dismiss();
			}
		}

	}

	/**
	 * Adapter over the fragment's nickNames list; rows show the matching useraccount entry, so
	 * both lists must stay index-aligned.
	 */
	class SwitchUserListAdapter extends BaseAdapter {
		private ArrayList<String> nickNames;
		private Context context;
		

		public SwitchUserListAdapter(Context context,
				ArrayList<String> nickNames) {
			this.context = context;
			this.nickNames = nickNames;
		}

		@Override
		public int getCount() {
			return nickNames.size();
		}

		@Override
		public Object getItem(int position) {
			return nickNames.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position is the id, matching the index used by the click and delete
			// listeners.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final int id = position;
			
			ListItemView item = null;
			// A recycled row keeps its ListItemView in its tag, which spares repeated findViewById
			// calls.
			if (convertView == null) {
				item = new ListItemView();
				convertView = LayoutInflater
						.from(getActivity())
						.inflate(
								FYReSourceUtil.getLayoutId(getActivity(),
										"fy_login_user"), parent, false);
				item.imUserIcon = (ImageView) convertView
						.findViewById(FYReSourceUtil.getId(
								getActivity(), "imageUserIcon"));
				item.tvUser = (TextView) convertView.findViewById(FYReSourceUtil
						.getId(getActivity(), "tvUserText"));
				item.imDelete = (ImageButton) convertView
						.findViewById(FYReSourceUtil.getId(getActivity(),
								"userdelte"));
				convertView.setTag(item);
			} else {
				item = (ListItemView) convertView.getTag();
			}
			// Each pass sets the same row from position, so the result equals a single pass.
			for (int i = 0; i < nickNames.size(); i++) {
					item.tvUser.setText(useraccount.get(position));
					String userString = nickNames.get(position);
					String userStringName = useraccount.get(position);
					// The icon comes from the first two characters of the nickname. An all-digit
					// account name gets the "accounttypefeiyu" icon, whatever its prefix.
					if (userString.startsWith("qq")||userString.startsWith("dw")) {
						if(isNumeric(userStringName)){
							item.imUserIcon.setBackgroundResource(FYReSourceUtil
									.getDrawableId(getActivity(),
											"accounttypefeiyu"));	
						}else{
							item.imUserIcon.setBackgroundResource(FYReSourceUtil
									.getDrawableId(getActivity(),
											"accounttypeqq"));
						}
					} else if (userString.startsWith("wb")) {
						if(isNumeric(userStringName)){
							item.imUserIcon.setBackgroundResource(FYReSourceUtil
									.getDrawableId(getActivity(),
											"accounttypefeiyu"));	
						}else{
						item.imUserIcon.setBackgroundResource(FYReSourceUtil
								.getDrawableId(getActivity(),
										"accounttypeweibo"));
						}
					} else if (userString.startsWith("wx")) {
						if(isNumeric(userStringName)){
							item.imUserIcon.setBackgroundResource(FYReSourceUtil
									.getDrawableId(getActivity(),
											"accounttypefeiyu"));	
						}else{
						item.imUserIcon.setBackgroundResource(FYReSourceUtil
								.getDrawableId(getActivity(),
										"accounttypeweixin"));
						}
					} else {
						item.imUserIcon.setBackgroundResource(FYReSourceUtil
								.getDrawableId(getActivity(),
										"accounttypefeiyu"));
					}
			}
			// Listeners are created on every bind, so after a deletion shifts indexes each row
			// points at its current position.
			item.imDelete.setOnClickListener(new ItemdeleteListener(id));
			convertView.setOnClickListener(new ItemClickListener(id));
			return convertView;
		}

		public final class ListItemView { // 自定义控件集合
			private ImageView imUserIcon;
			private TextView tvUser;
			private ImageButton imDelete;

		}
	}

	/**
	 * Row tap: the selected user's token and account name become the current login choice, then
	 * the list closes.
	 */
	class ItemClickListener implements View.OnClickListener {
		private int index;

		public ItemClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			token = tokens.get(index);
			fyswitch_account_num_input.setText(useraccount.get(index));
			fySwitchPopupWindow.dismiss();
		}
	}

	/**
	 * Row delete button: the popup is closed first, then a confirmation dialog for this index is
	 * shown under the "loginView" tag.
	 */
	class ItemdeleteListener implements View.OnClickListener {
		private int index;

		public ItemdeleteListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			if (fySwitchPopupWindow.isShowing()) {
				fySwitchPopupWindow.dismiss();
			}
			new FYDelDialogs(index).show(getFragmentManager(), "loginView");
		}
	}
}
