package com.brivania.platform.view.widget;

/**
 * Declared as a field type by SDKContainer, which never assigns it.
 */
public class ShakeListener {
}
