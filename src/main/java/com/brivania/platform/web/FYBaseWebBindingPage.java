/*
 * Base for web pages that report an account binding result. loadMethod first passes every call to
 * the parent handler, then routes the names bindSuccess, bindFailure and hasBind to three hooks
 * that subclasses override and that are empty here.
 */
package com.brivania.platform.web;

import android.content.Context;

import com.brivania.platform.help.FYLogUtils;

import java.util.Map;

/**
 * 绑定类型的webpage的基类
 */
public class FYBaseWebBindingPage extends FYWebBasePage{

	public FYBaseWebBindingPage(Context context) {
		super(context);
	}

	@Override
	public void loadMethod(String apiName, Map arg) {
		// arg must be non-null, because it is logged through toString before anything else runs.
		FYLogUtils.d(apiName+"---"+arg.toString());
		super.loadMethod(apiName, arg);
		if("bindSuccess".equals(apiName)) {//绑定成功
			bindSuccess(arg);
		}else if("bindFailure".equals(apiName)) {//绑定失败
			bindFailure(arg);
		}else if("hasBind".equals(apiName)) {
			hasBindAction(arg);
		}
	}
	
	@Override
	public String getUrl() {
		return super.getUrl();
	}
	
	protected void bindSuccess(Map arg) {
		
	}

	protected void bindFailure(Map arg) {
		
	}
	
	protected void hasBindAction(Map arg) {
		
	}
}
