/*
 * Shows the welfare-centre page, whose address comes from the toolbar configuration and is
 * extended with signed user and device parameters. onCreateView stores that address in url before
 * calling setWebSeting, which then calls getUrl() to build the query and load the page. The back
 * button pops this fragment off the back stack.
 */
package com.brivania.platform.web;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brivania.platform.config.FYConfig;
import com.brivania.platform.control.FYToolBarConfigHolder;
import com.brivania.platform.help.FYPlatformUtils;
import com.brivania.platform.help.FYReSourceUtil;
import com.brivania.platform.help.FyGetViewUtils;
import com.brivania.platform.model.FYUserData;
import com.brivania.platform.service.AdvancedWebView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

// 福利中心
public class FYWareWebPage extends FYWebBasePage implements View.OnClickListener {

    private View view;
    private Button nicknameRightBtn;
    private AdvancedWebView fyWareView;
    private String url;

    public FYWareWebPage(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "fywarepage"), container, false);
        fyWareView = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyWareView"));
        nicknameRightBtn = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "nicknameRightBtn"));

        // Must be assigned before setWebSeting runs, because that call reads url through getUrl();
        // if url were left null, the loaded address would begin with the text null.
        url = FYToolBarConfigHolder.getInstance().getWelfare_uri();
        setWebSeting(fyWareView);
        nicknameRightBtn.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == FYReSourceUtil.getId(getActivity(), "nicknameRightBtn")) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public String getUrl() {
        // The eight values in this map are what the sign covers; generateSign combines them with
        // the app key.
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("uid", FYUserData.getInstence().getUid());//平台用户id
        param.put("app_id", FYConfig.getInstance(getActivity()).getAppId());//app_id
        param.put("channel_id", FYConfig.getInstance(getActivity()).getChannelId());//channel_id
        param.put("sub_channel_id", FYConfig.getInstance(getActivity()).getSub_channel_id());//sub_channel_id
        //设备id 用来标记用户登录设备
        param.put("device_id", FYConfig.getInstance(getActivity()).getDeviceId());
        param.put("os", "android");//系统
        String uuid = FYUserData.getInstence().getUuid();
        // The uuid leaves only as its MD5 hex digest, both in the signed map and in the query.
        param.put("uuid", md5Encrypt(uuid));//平台用户id
        param.put("platform", FYConfig.getInstance(getActivity()).getPlatform());
        String sign = FYPlatformUtils.generateSign(param, FYConfig.getInstance(getActivity()).getAppKey());
        // Repeats the map's eight values in a fixed order and appends sign, so a parameter added
        // to the map must also be added here with the identical value.
        String md5Url = url + "?" + "app_id=" + FYConfig.getInstance(getActivity()).getAppId() + "&channel_id=" + FYConfig.getInstance(getActivity()).getChannelId() + "&sub_channel_id=" + FYConfig.getInstance(getActivity()).getSub_channel_id() + "&device_id=" + FYConfig.getInstance(getActivity()).getDeviceId() + "&os=" + "android" + "&platform=" + FYConfig.getInstance(getActivity()).getPlatform() + "&uid=" + FYUserData.getInstence().getUid() + "&uuid=" + md5Encrypt(FYUserData.getInstence().getUuid()) + "&sign=" + sign;
        return md5Url;
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the UTF-8 bytes. Null or empty input, or any
     * failure while hashing, returns the input unchanged.
     */
    public static String md5Encrypt(String data) {
        String md5_out = data;
        if (data != null && !data.equals("")) {
            try {

                MessageDigest md = MessageDigest.getInstance("MD5");
                char hex[] = {'0', '1', '2', '3', '4', '5', '6', '7',
                        '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

                byte[] md5byte = md.digest(data.getBytes("UTF8"));

                StringBuffer strBuf = new StringBuffer();
                for (int i = 0; i < md5byte.length; i++) {
                    // The & 0xff turns the signed byte into 0..255 before it is split into high
                    // and low nibbles. Byte 0xAB reads as -85 but becomes 171, so 171/16 = 10
                    // writes a and 171%16 = 11 writes b; without the mask the index would be
                    // negative.
                    strBuf.append(hex[(md5byte[i] & 0xff) / 16]);
                    strBuf.append(hex[(md5byte[i] & 0xff) % 16]);
                }
                md5_out = strBuf.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return md5_out;
    }
}
