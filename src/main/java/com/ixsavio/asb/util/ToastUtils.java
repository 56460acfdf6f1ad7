/*
 * Shows short toasts. Call it from a thread with a Looper, normally the main thread.
 */
package com.ixsavio.asb.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	/** Short toast; null text shows an empty one. */
	public static void show(Context context, CharSequence text) {
		Toast.makeText(context, text == null ? "" : text, Toast.LENGTH_SHORT).show();
	}
}
