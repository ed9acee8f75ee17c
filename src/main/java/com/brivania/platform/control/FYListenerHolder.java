/*
 * Holds one FYPlatformListener for the whole process. getInstence creates the single instance
 * lazily without locking, and setListener replaces any earlier listener, so getListener returns
 * the one set last.
 */
package com.brivania.platform.control;

import com.brivania.platform.callback.FYPlatformListener;

public class FYListenerHolder {

    private static FYListenerHolder instence;

    private FYPlatformListener listener;

    private FYListenerHolder() {

    }

    public static FYListenerHolder getInstence() {
        if (instence == null) {
            instence = new FYListenerHolder();
        }
        return instence;
    }

    public FYPlatformListener getListener() {
        return listener;
    }

    public void setListener(FYPlatformListener listener) {
        this.listener = listener;
    }

}
