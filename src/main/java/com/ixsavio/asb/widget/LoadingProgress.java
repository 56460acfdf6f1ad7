/*
 * A modal loading dialog built from dialog_loading. Taps outside do not dismiss it, and
 * cancelability otherwise keeps the Dialog default.
 */
package com.ixsavio.asb.widget;

import android.app.Dialog;
import android.content.Context;

import com.ixsavio.asb.R;

/**
 * Loading dialog: a spinning ProgressBar on the given theme (R.style.MyDialog).
 */
public class LoadingProgress extends Dialog {

	public LoadingProgress(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_loading);
		setCanceledOnTouchOutside(false);
	}
}
