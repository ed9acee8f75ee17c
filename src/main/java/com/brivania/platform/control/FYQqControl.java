/*
 * Lazily created singleton that holds one mutable string preset to "action". getInstance has no
 * locking, and the public static field can also be read or reassigned directly.
 */
package com.brivania.platform.control;

import android.app.Activity;

public class FYQqControl {
    private String qqaction = "action";
    public static FYQqControl fyQqControl;
    private Activity mActivity;

    public static FYQqControl getInstance() {
        if (fyQqControl== null) {
            fyQqControl = new FYQqControl();
        }
        return fyQqControl;
    }

    public String getQqaction() {
        return qqaction;
    }

    public void setQqaction(String qqaction) {
        this.qqaction = qqaction;
    }
}
