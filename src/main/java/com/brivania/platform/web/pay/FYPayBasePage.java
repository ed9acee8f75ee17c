/*
 * Base class for payment pages; it only passes the context up to FYWebBasePage.
 */
package com.brivania.platform.web.pay;

import android.content.Context;

import com.brivania.platform.web.FYWebBasePage;

public class FYPayBasePage extends FYWebBasePage {

	public FYPayBasePage(Context context) {
		super(context);
	}

}
