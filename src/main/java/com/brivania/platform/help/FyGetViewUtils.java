package com.brivania.platform.help;

import android.view.View;

public class FyGetViewUtils {
		/**
		 * 为view查找viewid
		 * @param view 要查找的View
		 * @param viewId 查找的id
		 * @return view
		 */
		public static <T extends View> T findViewId(View view,int viewId){
			// The generic return lets callers skip casting. The result is null when the id is not
			// found.
			return view.findViewById(viewId);
		}

}
