/*
 * Converts dp to pixels and reads the screen size in pixels.
 */
package com.ixsavio.asb.util;

import android.content.Context;
import android.content.res.Resources;

public class DisplayUtils {

	/** dp to px with the system density, rounded */
	public static int dip2px(float dpValue) {
		// The system Resources are used, so no Context is needed. Example: density 2.0 turns
		// 10.3dp into 20.6 + 0.5, which is 21.
		float scale = Resources.getSystem().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getDisplayWidthPixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDisplayHeightPixels(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
