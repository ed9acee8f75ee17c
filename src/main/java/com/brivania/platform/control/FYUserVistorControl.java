package com.brivania.platform.control;

/**
 * Shared holder for one action string, defaulting to "action"; setUserVistor replaces it.
 */
public class FYUserVistorControl {
    private String weiboaction = "action";
    public static FYUserVistorControl fyWeiboControl;

    public static FYUserVistorControl getInstance() {
        if (fyWeiboControl== null) {
            fyWeiboControl = new FYUserVistorControl();
        }
        return fyWeiboControl;
    }

    public String getUserVistoraction() {
        return weiboaction;
    }

    public void setUserVistor(String qqaction) {
        this.weiboaction = qqaction;
    }
}
