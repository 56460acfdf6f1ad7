/*
 * Slides a view between two offsets over 200 ms and keeps the final frame drawn.
 */
package com.ixsavio.asb.widget;

import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * Slides a tab highlight from one place to another and leaves it there.
 */
public class MoveBg {

	public static void moveFrontBg(View v, int startX, int toX, int startY, int toY) {
		TranslateAnimation anim = new TranslateAnimation(startX, toX, startY, toY);
		anim.setDuration(200);
		// fillAfter keeps only the drawn position: the view's layout position and touch area stay
		// where they were.
		anim.setFillAfter(true);
		v.startAnimation(anim);
	}
}
