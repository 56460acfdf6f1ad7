/*
 * Every adapter row becomes a child at once, with no recycling of off-screen rows. fill rebuilds
 * the children whenever mDataChanged is set by setAdapter or by the adapter's observer. onLayout
 * places the children left to right from paddingLeft minus mOffset, the scroll offset that touch
 * moves change and that each layout clamps to the content width. Height is the tallest row unless
 * the parent fixes it; width comes from the parent spec.
 */
package com.ixsavio.asb.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.ixsavio.asb.R;

/**
 * Lays the adapter's rows out from left to right, dividerWidth apart (the divider drawable, if
 * any, fills the gaps). A drag scrolls the row when it is wider than the view; a tap goes to the
 * nearest clickable parent.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private int mDividerWidth;
	private Drawable mDivider;
	/**
	 * Pixels scrolled from the left edge, kept by onLayout between 0 and content width minus view
	 * width.
	 */
	private int mOffset;
	private float mDownX;
	private float mLastX;
	/**
	 * Starts true so the first measure builds the children.
	 */
	private boolean mDataChanged = true;

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			// A layout pass is needed because the row count and sizes may change; fill runs at the
			// next measure or layout.
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView);
		mDividerWidth = a.getDimensionPixelSize(R.styleable.HorizontalListView_dividerWidth, 0);
		mDivider = a.getDrawable(R.styleable.HorizontalListView_android_divider);
		a.recycle();
		setWillNotDraw(false);
	}

	public void setDividerWidth(int width) {
		mDividerWidth = width;
		requestLayout();
	}

	public void setDivider(Drawable divider) {
		mDivider = divider;
		invalidate();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// Stops the old adapter from triggering layouts here.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// The old rows came from the old adapter, so they are dropped here rather than offered to
		// the new adapter as convert views in fill.
		removeAllViewsInLayout();
		mOffset = 0;
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/** Gets the rows from the adapter, reusing the old row views. */
	private void fill() {
		// Old children are offered back as convertView by index, so row i gets former child i
		// whatever row it showed before.
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		// The InLayout variants change children without requesting another layout while measure or
		// layout is running.
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
			LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				// Rows without params get WRAP_CONTENT width and MATCH_PARENT height.
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, lp, true);
		}
		mDataChanged = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			fill();
		}
		int height = 0;
		// Children are measured at their natural width and at most the view's height, or with no
		// height limit when the parent gives none.
		int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
				? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		// An exact height from the parent overrides the tallest row.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		// getDefaultSize takes the parent's width for both AT_MOST and EXACTLY specs.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				height + getPaddingTop() + getPaddingBottom());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mDataChanged) {
			// When the data changed after the last measure, the rows are rebuilt and measured here
			// so their sizes are known before they are placed.
			fill();
			measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
		}
		// Example: content 800px wide in a 300px view allows offsets from 0 to 500, so 620 becomes
		// 500 and -40 becomes 0. When the content is narrower than the view, the offset is always
		// 0 and nothing scrolls.
		mOffset = Math.max(0, Math.min(mOffset, contentWidth() - getWidth()));
		int x = getPaddingLeft() - mOffset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + mDividerWidth;
		}
	}

	private int contentWidth() {
		int width = getPaddingLeft() + getPaddingRight();
		for (int i = 0; i < getChildCount(); i++) {
			// Dividers are counted only between rows: three 100px rows with an 8px divider and no
			// padding give 316.
			width += getChildAt(i).getMeasuredWidth() + (i > 0 ? mDividerWidth : 0);
		}
		return width;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDivider != null && mDividerWidth > 0) {
			for (int i = 0; i < getChildCount() - 1; i++) {
				View child = getChildAt(i);
				// The divider fills the gap to the right of each row except the last, at that
				// row's height.
				mDivider.setBounds(child.getRight(), child.getTop(), child.getRight() + mDividerWidth,
						child.getBottom());
				mDivider.draw(canvas);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left raises the offset and scrolls the content left; the clamp
			// happens in the next onLayout.
			mOffset += (int) (mLastX - event.getX());
			mLastX = event.getX();
			requestLayout();
			break;
		case MotionEvent.ACTION_UP:
			// Less than 10px of total horizontal travel counts as a tap. No item click is fired
			// here; the tap goes to the nearest clickable ancestor, if there is one.
			if (Math.abs(event.getX() - mDownX) < 10) {
				ViewParent parent = getParent();
				while (parent instanceof View && !((View) parent).isClickable()) {
					parent = parent.getParent();
				}
				if (parent instanceof View) {
					((View) parent).performClick();
				}
			}
			break;
		}
		// Consuming every event keeps the MOVE and UP events coming to this view.
		return true;
	}
}
