/*
 * Draws the picture through mMatrix. fit centres it at 1x, pinches zoom around the fingers within
 * 1x to 4x, a double tap toggles between 2x and fit, and a drag pans only while zoomed. mScale
 * mirrors the zoom the matrix holds relative to the fitted picture, so every change updates both
 * and then apply pushes the matrix to the view.
 */
package com.ixsavio.asb.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its picture in the view and zooms it with a pinch (1x to 4x) or a double
 * tap (1x/2x); a zoomed picture can be dragged.
 */
public class TouchImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private Matrix mMatrix = new Matrix();
	private float mScale = 1f;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without the MATRIX scale type, the view would not draw through setImageMatrix.
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float scale = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
				// The factor is recomputed from the clamped scale so mMatrix stays in step with
				// mScale: at 3.5x a factor of 1.5 would reach 5.25, which is clamped to 4, so the
				// matrix scales by 4/3.5.
				factor = scale / mScale;
				mScale = scale;
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				apply();
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (mScale > 1f) {
					fit();
				} else {
					mScale = 2f;
					mMatrix.postScale(2f, 2f, e.getX(), e.getY());
					apply();
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (mScale > 1f) {
					// GestureDetector gives distances as the previous position minus the current
					// one, so negating them moves the picture with the finger.
					mMatrix.postTranslate(-dx, -dy);
					apply();
				}
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	/** Centres the whole picture in the view at 1x. */
	private void fit() {
		mScale = 1f;
		// setImageDrawable can be called while the ImageView constructor runs, before this class's
		// field initializers have created mMatrix.
		if (mMatrix == null) {
			return;
		}
		mMatrix.reset();
		Drawable d = getDrawable();
		if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0
				&& d.getIntrinsicHeight() > 0) {
			// The smaller ratio keeps the whole picture visible: a 2000x1000 picture in a
			// 1080x1920 view gets s = 0.54, is drawn at 1080x540, and is shifted down by (1920 -
			// 540) / 2 = 690.
			float s = Math.min((float) getWidth() / d.getIntrinsicWidth(),
					(float) getHeight() / d.getIntrinsicHeight());
			mMatrix.postScale(s, s);
			mMatrix.postTranslate((getWidth() - s * d.getIntrinsicWidth()) / 2,
					(getHeight() - s * d.getIntrinsicHeight()) / 2);
		}
		apply();
	}

	private void apply() {
		setImageMatrix(mMatrix);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// Returning true claims the whole gesture, so later move and up events keep arriving.
		return true;
	}
}
