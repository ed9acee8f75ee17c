/*
 * Lazily created singleton that holds one mutable string preset to "action" and replaced through
 * setUserVistor. getInstance has no locking, and the public static field can be reassigned
 * directly.
 */
package com.brivania.platform.control;

public class FYUserVistorControl {
    private String userVistoraction = "action";
    public static FYUserVistorControl fyUserVistorControl;

    public static FYUserVistorControl getInstance() {
        if (fyUserVistorControl== null) {
            fyUserVistorControl = new FYUserVistorControl();
        }
        return fyUserVistorControl;
    }

    public String getUserVistoraction() {
        return userVistoraction;
    }

    public void setUserVistor(String userVistoraction) {
        this.userVistoraction = userVistoraction;
    }
}
