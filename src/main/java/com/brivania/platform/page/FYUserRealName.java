/*
 * A fragment that reads a name and an identity number, checks them, and sends a signed
 * "user/identity/auth" request. On success it shows a toast and pops back. onCreateView inflates
 * the layout and initview wires the three clickable views to onClick. onClick checks the name,
 * then the number, and only then builds and runs the request. The inner request class writes the
 * fragment's identity_no field while building parameters, so the outer and inner code share that
 * field.
 */
package com.brivania.platform.page;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brivania.platform.config.FYConfig;
import com.brivania.platform.control.FYBaseReq;
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYReSourceUtil;
import com.brivania.platform.help.FyGetViewUtils;
import com.brivania.platform.model.FYUserData;
import com.brivania.platform.view.widget.FYClearEditText;
import com.brivania.platform.view.widget.FYToast;
import com.brivania.platform.view.widget.FYToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FYUserRealName extends FYUserBaseCenter implements View.OnClickListener {
    private View view;
    private LinearLayout usertitleLeftBtn_layout;
    private Button nicknameRightBtn;
    private Button fyrealnameButton;
    private FYClearEditText msgtextname;
    private FYClearEditText realnametextname;
    private String identity_no;
    private String name;
    private String LoginToken;
    private String identityNum = "12345678901234567890";
    private FYToastUtil fyToast;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is found by name at runtime, so "starrealname" must exist in the app's
        // resources.
        view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(),
                "starrealname"), container, false);
        fyToast = new FYToastUtil(getActivity());
        initview(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * UI 事件处理
     */
    public void initview(View view) {
        // Views are looked up by id name; onClick relies on these listeners being set first.
        fyrealnameButton = FyGetViewUtils.findViewId(view,
                FYReSourceUtil.getId(getActivity(), "fyrealnameButton"));
        nicknameRightBtn = FyGetViewUtils.findViewId(view,
                FYReSourceUtil.getId(getActivity(), "nicknameRightBtn"));
        msgtextname = FyGetViewUtils.findViewId(view,
                FYReSourceUtil.getId(getActivity(), "msgtextname"));
        realnametextname = FyGetViewUtils.findViewId(view,
                FYReSourceUtil.getId(getActivity(), "realnametextname"));
        usertitleLeftBtn_layout = FyGetViewUtils.findViewId(view,
                FYReSourceUtil.getId(getActivity(), "usertitleLeftBtn_layout"));
        nicknameRightBtn.setOnClickListener(this);
        usertitleLeftBtn_layout.setOnClickListener(this);
        fyrealnameButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == FYReSourceUtil.getId(getActivity(), "nicknameRightBtn")|| id == FYReSourceUtil.getId(getActivity(), "usertitleLeftBtn_layout")) {
            getFragmentManager().popBackStack();
        }else if(id == FYReSourceUtil.getId(getActivity(), "fyrealnameButton")){
            LoginToken = FYUserData.getInstence().getToken();
            JSONObject datJsonObject = new JSONObject();
            name = msgtextname.getText().toString();
            // The name is only checked for being non-empty; any other text is accepted.
            if(name.equals("")){
                FYToast.show(getActivity(), "请输入正确的姓名");
            }else{
                identity_no = realnametextname.getText().toString();
                if(!checkIdCard(identity_no)){
                    FYToast.show(getActivity(), "请输入正确的身份证号码");
                }else{
                    try {
                        datJsonObject.put("name", name);
                        datJsonObject.put("identity_no", identity_no);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs only after both checks pass; the body holds the raw name and number,
                    // and getParameterStr reads them back from it.
                    identityWithResponse idResponse = new identityWithResponse(getActivity(), datJsonObject);
                    idResponse.execute();
                }
            }
        }
    }


    // 实名验证
    class identityWithResponse extends FYBaseReq {
        JSONObject data;
        /**
         * This name shadows the fragment's name field, and getParameterStr writes this inner one.
         */
        String appIds, name = "", identity = "", tokens;

        public identityWithResponse(Context context, JSONObject data) {
            super(context, data);
            tokens = ""; // 该量没实用，只声明
            appIds = ""; // 该量没实用，只声明
            this.data = data;
        }

        @Override
        protected void onPostExecute(Map result) {
            // Logs the result map after the base class has handled it.
            super.onPostExecute(result);
            Log.i("FYPlatform", "---登陆请求返回的Map---" + result);
        }

        @Override
        protected String getAction() {
            return "user/identity/auth";
        }

        @Override
        protected String getParameterStr() {
            String token = FYPlatformUtils.urlEncoding(FYUserData.getInstence().getToken());
            name = data.optString("name");
            // The inner class has no identity_no of its own, so this assigns the fragment's field.
            identity_no = data.optString("identity_no");
            // 生成签名参数
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("name", FYPlatformUtils.urlEncoding(name));
            param.put("identity_no", FYPlatformUtils.urlEncoding(identity_no));
            param.put("app_id", FYConfig.getInstance(getActivity()).getAppId());
            param.put("channel_id", FYConfig.getInstance(getActivity()).getChannelId());
            param.put("sub_channel_id", FYConfig.getInstance(getActivity()).getSub_channel_id());
            param.put("device_id", FYConfig.getInstance(getActivity()).getDeviceId());
            param.put("os", "android");
            param.put("platform", FYConfig.getInstance(getActivity()).getPlatform());
            param.put("token", token);
            String sign = FYPlatformUtils.generateSign(param, FYConfig
                    .getInstance(getActivity()).getAppKey());
            String parameterStr = super.getParameterStr() + "&name=" + FYPlatformUtils.urlEncoding(name)
                    + "&identity_no=" + FYPlatformUtils.urlEncoding(identity_no) + "&token=" + token
                    + "&sign=" + sign;
            return parameterStr;
        }

        protected void success(Map result) {
            // The request can finish after the fragment is removed, and this guard skips the toast
            // and the pop in that case.
            if(isAdded()) {
                FYToast.show(getActivity(),"绑定成功");
                getFragmentManager().popBackStack();
            }
        }

        /**
         * 失败
         */
        protected void failure(Map result) {
            if(isAdded()) {
                FYToast.show(getActivity(),"绑定失败");
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Replaces the middle of str with asterisks; for example, "13812345678" with 3 and 4 gives
     * "138****5678". If frontLen plus endLen is at least the length, no asterisks are added and
     * the ends may overlap: "abc" with 2 and 2 gives "abbc". A frontLen or endLen longer than str
     * makes substring throw.
     */
    private String plusXing(String str , int frontLen , int endLen) {
        int len = str.length() - frontLen - endLen;
        String xing = "";
        for(int i = 0 ; i < len ; i ++ ) {
            xing += "*";
        }
        return str.substring(0 , frontLen) + xing + str.substring(str.length() - endLen);
    }

    /**
     * Needs exactly 18 characters: a first digit from 1 to 9, sixteen more digits, then one letter
     * or digit. For example, "110105199001011234" passes, while a number starting with 0 or one of
     * 17 characters fails.
     */
    public boolean checkIdCard(String identity_no) {
        String regex = "[1-9]\\d{16}[a-zA-Z0-9]{1}";
        return Pattern.matches(regex, identity_no);
    }

}
