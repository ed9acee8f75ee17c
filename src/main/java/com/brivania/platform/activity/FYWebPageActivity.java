/*
 * Shows a chosen web-page fragment in a full-screen activity with no title bar. onCreate turns on
 * immersive mode and re-applies the immersive flags whenever the system clears fullscreen. It then
 * inflates the fywebview layout and calls initWebView. initWebView reads a fragment name from the
 * Intent extra keyed by FYWebPageActivityManage.TAG and places the fragment that
 * FYWebPageActivityManage returns into the fyUserWeb container.
 */
package com.brivania.platform.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brivania.platform.control.FYWebPageActivityManage;
import com.brivania.platform.help.AndroidBug5497Workaround;
import com.brivania.platform.help.FYLogUtils;
import com.brivania.platform.help.FYReSourceUtil;

public class FYWebPageActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Its pages take arguments that the system cannot rebuild, so a recreated host restores
        // none of them and initWebView shows the Intent's page again.
        super.onCreate(null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        currentApiVersion = Build.VERSION.SDK_INT;

        // These system-UI visibility flags, including IMMERSIVE_STICKY, are only applied on KitKat
        // (API 19) and later.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

            final View decorView = getWindow().getDecorView();


            FYLogUtils.d("lllonOn");

            // 退出全屏时重新进入沉浸式全屏
            decorView.setOnSystemUiVisibilityChangeListener
                    (new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {

                            FYLogUtils.d("lllonOnCreate"+visibility+"4");
                            // When the system shows the bars, the FULLSCREEN bit is missing from
                            // the reported visibility (visibility & FULLSCREEN == 0), so the full
                            // immersive set is applied again. A visibility that still has
                            // FULLSCREEN set is left alone.
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                FYLogUtils.d("lllonOnCreate");
                                decorView.setSystemUiVisibility(
                                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                            }
                        }
                    });


        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The keyboard starts hidden, and ADJUST_RESIZE shrinks the window when it appears so the
        // page content stays reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The layout, like the container id below, is looked up by name at runtime through
        // FYReSourceUtil.
        main = LayoutInflater.from(this).inflate(FYReSourceUtil.getLayoutId(getApplicationContext(), "fywebview"), null);
        main.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        setContentView(main);

        initWebView();
        AndroidBug5497Workaround.assistActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * replace, not add, keeps a single fragment in fyUserWeb. commit is asynchronous, so the
     * fragment attaches after this method returns.
     */
    public void initWebView() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransactions = fm.beginTransaction();

        String fragmentName = getIntent().getStringExtra(FYWebPageActivityManage.TAG);

        fragmentTransactions.replace(FYReSourceUtil.getId(getApplicationContext(), "fyUserWeb"), FYWebPageActivityManage.getFragment(FYWebPageActivity.this, fragmentName));
        fragmentTransactions.commit();
    }


    /**
     * Set in onCreate and compared against KITKAT there only.
     */
    private int currentApiVersion;
    View main;

    public static final String FYUserCenterPage = "FYUserCenterPage";
    public static final String FYDatapage = "FYDatapage";
    public static final String FYPaypage = "FYPaypage";
    public static final String FYQQPage = "FYPQQLoginPage";
    public static final String FYWeiboPage = "FYPWeiboPage";
    public static final String FYPricyPage = "FYPricyPage";
}
