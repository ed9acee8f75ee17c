package com.brivania.platform.page;

/**
 * Declared as a field type by the password pages, which never create one.
 */
public class RegisterCountTimer {
}
