/*
 * Declares a class with no fields, methods or constructors of its own.
 */
package com.brivania.platform.config;

public class FYThirdLoginConfig {

}
