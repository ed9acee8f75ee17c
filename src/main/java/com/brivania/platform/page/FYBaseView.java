/*
 * Base fragment for the login pages. It turns a login response map into the shared user record and
 * saves it. It then uses the toolbar configuration to decide whether to close the host activity
 * and report success to the registered listener, or to open the real-name page. Subclasses call
 * loginSuceess or loginFailure from their request callbacks. They use switchFragment or
 * switchRealFragment to replace the content of a container that is looked up by resource name.
 */
package com.brivania.platform.page;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivania.platform.application.FYAppliction;
import com.brivania.platform.config.FYConfig;
import com.brivania.platform.control.FYListenerHolder;
import com.brivania.platform.control.FYToolBarConfigHolder;
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYReSourceUtil;
import com.brivania.platform.help.FYUserDataStorage;
import com.brivania.platform.model.FYUserData;
import com.brivania.platform.model.FYUserInfo;
import com.brivania.platform.view.widget.FYHelloBar;
import com.brivania.platform.view.widget.FYToast;

import java.util.Map;

import org.json.JSONObject;

public class FYBaseView  extends Fragment{
	/**
	 * Static, so one value is shared by every instance; both login handlers set it to true as
	 * their last step, whichever branch ran.
	 */
	public  static boolean backButtonEnableFlag=false;
	private Context context;
	private Activity activity;
	/**
	 * A new dialog object is created in onCreate for each fragment instance.
	 */
	private FYAnnouceDialog fyAnnouceDialog;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		Log.d("FYSDK", "-->onActivityResult1 "+requestCode+" resultCode="+resultCode);

	}
	
	
	/**
	 * While activity is null this falls back to the application instance; otherwise it returns the
	 * context field.
	 */
	public Context getContexts(){
		if (activity==null) {
			return FYAppliction.getInstance();
		}else {
			return context;
		}
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fyAnnouceDialog=new FYAnnouceDialog();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	//登录成功后的处理
	public void loginSuceess(Map<String, String> result){
		// The response map is wrapped as JSON so that the nested data object, and the extra object
		// inside it, can be read. optJSONObject returns null rather than throwing when a key is
		// missing.
		JSONObject object=new JSONObject(result);
		
		JSONObject dataObj = object.optJSONObject("data");
		JSONObject extra = dataObj.optJSONObject("extra");


		FYUserData userData=FYUserData.getInstence();
		userData.setUid(dataObj.optString("uid"));
		userData.setUuid(dataObj.optString("uuid"));
		userData.setAccount(dataObj.optString("username"));
		userData.setUsername(dataObj.optString("username"));
		// Username has just been written, so the nickname is taken from username only when
		// username is empty, which leaves the nickname empty too; otherwise the nickname field is
		// used.
		if (userData.getUsername().equals("")) {
			userData.setNickname(dataObj.optString("username"));
		}else {
			userData.setNickname(dataObj.optString("nickname"));
		}

		userData.setTime(FYPlatformUtils.getSystemTime());// 当前登录时间
		userData.setToken(dataObj.optString("token"));// 用户验证信息
		userData.setSessionid(dataObj.optString("session_id"));
		// Login count defaults to 1 when extra has no app_login_times; it is parsed as an int
		// below, so a non-numeric value throws NumberFormatException.
		userData.setLogincount(extra.optString("app_login_times", "1"));
		userData.setIsvisitor(dataObj.optString("is_visitor"));
		// A response without is_identity_authed counts as already verified.
		userData.setIsRealName(dataObj.optString("is_identity_authed", "1"));

		//保存数据
		FYUserDataStorage.saveUser(getActivity(), userData);
		// The user is saved as the current user and as the fast-login user, and, when is_visitor
		// is 1, also as the visitor login user.
		FYUserDataStorage.saveFastLoginUser(getActivity(), userData);
		if (userData.getIsvisitor().equals("1")) {
			FYUserDataStorage.saveVistorLoginUser(getActivity(), userData);
		}

		
		// The listener receives this separate FYUserInfo copy of the stored fields.
		FYUserInfo userInfo=new FYUserInfo();
		userInfo.setUuid(userData.getUuid());
		userInfo.setAccount(userData.getAccount());
		userInfo.setUsername(userData.getUsername());
		userInfo.setSessionid(userData.getSessionid());
		userInfo.setNickname(userData.getNickname());
		userInfo.setIsvistor(userData.getIsvisitor());
		userInfo.setRealname(userData.getIsRealName());
		userInfo.setUid(userData.getUid());
		// While the login count is at or below the configured identity-auth threshold, the
		// real-name checks are skipped and success is reported at once. Example: a threshold of 3
		// with a count of 2 takes this branch; a count of 4 goes on to the checks below.
		if (Integer.valueOf(FYToolBarConfigHolder.getInstance().getIdentityauth_times())>=Integer.parseInt(userData.getLogincount())) {
			if (getActivity()!=null) {
				FYHelloBar.show(getActivity(), getActivity().getBaseContext(), userData.getUsername());
			}
			if (FYListenerHolder.getInstence().getListener()!=null) {
				FYListenerHolder.getInstence().getListener().loginSuccess(userInfo);
			}
			if (getActivity()!=null) {
				getActivity().finish();

			}
		}else if (Integer.valueOf(FYToolBarConfigHolder.getInstance().getIdentityauth_times())<Integer.parseInt(userData.getLogincount())) {


			// Only is_visitor values 1 and 0 are handled; any other value falls through every
			// branch, and only the back-button flag is set.
			if (userInfo.getIsvistor().equals("1")) { //游客
				// Visitor setting 0 means visitors need no verification; setting 1 makes the
				// outcome depend on the user's verified state.
				if (Integer.valueOf(FYToolBarConfigHolder.getInstance().getVisitor_identityauth())==0) { //游客无需实名

					if (getActivity()!=null) {
						FYHelloBar.show(getActivity(), getActivity().getBaseContext(), userData.getUsername());
					}
					if (getActivity()!=null) {
						getActivity().finish();
					}
					FYListenerHolder.getInstence().getListener().loginSuccess(userInfo);
				}else if (Integer.valueOf(FYToolBarConfigHolder.getInstance().getVisitor_identityauth())==1) { //游客需实名
					if (userInfo.getRealname().equals("1")) {//已实名


						if (getActivity()!=null) {
							FYHelloBar.show(getActivity(), getActivity().getBaseContext(), userData.getUsername());
						}
						if (getActivity()!=null) {
							getActivity().finish();
						}
						FYListenerHolder.getInstence().getListener().loginSuccess(userInfo);
					}else if (userInfo.getRealname().equals("0")) {//未实名

						// Forced verification marks the config as not real-named, reports
						// loginCancel and opens the real-name page on the back stack. Unforced
						// verification opens the same page but reports loginSuccess. Neither
						// branch finishes the host activity, so the real-name page stays on
						// screen.
						if (FYToolBarConfigHolder.getInstance().getForce_identityauth().equals("1")) {//强制实名
							FYConfig.getInstance(activity).setIsRealName(false);
							if (getActivity()!=null) {
								FYHelloBar.show(getActivity(), getActivity().getBaseContext(), userData.getUsername());
							}
							FYListenerHolder.getInstence().getListener().loginCancel();
							switchFragment(new FYRealNameView());
						}else if (FYToolBarConfigHolder.getInstance().getForce_identityauth().equals("0")) {//不强制实名
							if (getActivity()!=null) {
								FYHelloBar.show(getActivity(), getActivity().getBaseContext(), userData.getNickname());
							}
							switchFragment(new FYRealNameView());
							if (FYListenerHolder.getInstence().getListener()!=null) {
								FYListenerHolder.getInstence().getListener().loginSuccess(userInfo);
							}
						}
					}
				}
			}else if (userInfo.getIsvistor().equals("0")) {//账号
				// Account users follow the same rules as visitors who need verification. The
				// difference is that the real-name page is opened through switchRealFragment, so
				// pressing back does not return to this page.
				if (userInfo.getRealname().equals("1")) {//已实名
					if (getActivity()!=null) {
						FYHelloBar.show(getActivity(), getActivity().getBaseContext(), userData.getNickname());
					}
					if (getActivity()!=null) {
						getActivity().finish();

					}
					FYListenerHolder.getInstence().getListener().loginSuccess(userInfo);
				}else if (userInfo.getRealname().equals("0")) {//未实名
					if (FYToolBarConfigHolder.getInstance().getForce_identityauth().equals("1")) {//强制实名
						FYConfig.getInstance(activity).setIsRealName(false);
						if (getActivity()!=null) {
							FYHelloBar.show(getActivity(), getActivity().getBaseContext(), userData.getNickname());
						}
						FYListenerHolder.getInstence().getListener().loginCancel();
						switchRealFragment(new FYRealNameView());

					}else if (FYToolBarConfigHolder.getInstance().getForce_identityauth().equals("0")) {//不强制实名
						if (getActivity()!=null) {
							FYHelloBar.show(getActivity(), getActivity().getBaseContext(), userData.getNickname());
						}
						switchRealFragment(new FYRealNameView());
						FYListenerHolder.getInstence().getListener().loginSuccess(userInfo);

					}
				}

			}

		}
		backButtonEnableFlag=true;
		
	}

	//登录失败的处理
	public void loginFailure(Map<String, String> result){

		
		// The failure map's desc entry is shown as a toast before the listener is told.
		Log.e("FYSDK", "msg"+result.toString());
		String desc = result.get("desc");
		FYToast.show(getActivity(), desc);
		if (FYListenerHolder.getInstence().getListener()!=null) {
			FYListenerHolder.getInstence().getListener().loginFailure();
		}
		backButtonEnableFlag=true;

	}

	/**
	 * Pops the most recent back-stack entry of the host activity's fragment manager.
	 */
	class fybackListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			getActivity().getFragmentManager().popBackStack();
		}
	}

	//切换fragment
	public void switchFragment(Fragment fragment) {

		// Replaces the content of the container named starslayout with the new fragment, using
		// slide animations, and adds the step to the back stack so that back returns here.
		// commitAllowingStateLoss lets the commit go through even after the activity's state has
		// been saved.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.setCustomAnimations(FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_in"),
				FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_out"), FYReSourceUtil.getAnimId
						(getActivity(), "fy_push_right_in"), FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_out"));

		ft.replace(FYReSourceUtil.getId(getActivity(), "starslayout"), fragment);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	//切换fragment，不加入回退栈
	public void switchRealFragment(Fragment fragment) {

		// Does the same replacement as switchFragment but leaves the back stack untouched, so back
		// skips over the page being replaced.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.setCustomAnimations(FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_in"),
				FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_out"), FYReSourceUtil.getAnimId
						(getActivity(), "fy_push_right_in"), FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_out"));

		ft.replace(FYReSourceUtil.getId(getActivity(), "starslayout"), fragment);
		ft.commitAllowingStateLoss();
	}

	public void setViewAlpha(View view) {
		// An alpha of 250 out of 255 makes the background nearly opaque.
		view.getBackground().setAlpha(250);
	}

}
