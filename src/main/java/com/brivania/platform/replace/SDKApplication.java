/*
 * Application subclass that, after the base onCreate, passes the application context to
 * SDKAccount's doApplication.
 */
package com.brivania.platform.replace;

import android.annotation.SuppressLint;
import com.brivania.platform.SDKAccount;
import com.brivania.platform.application.FYAppliction;

@SuppressLint("NewApi")
public class SDKApplication extends FYAppliction{
	
	@SuppressLint("NewApi")
	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		SDKAccount.getInstance().doApplication(getApplicationContext());
	}
}
