/*
 * rebuild removes all rows and adds mVisibleItems rows centred on mCurrentItem, with blank rows
 * wherever the index falls outside the adapter. setCurrentItem is the only place the selection
 * moves, for both row taps and drags, and it notifies listeners only when the index actually
 * changes.
 */
package com.ixsavio.asb.widget.wheel;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.asb.widget.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple vertical picker: shows the visible items around the current one (highlighted in the
 * middle). Tapping an item or dragging up/down changes the current item and notifies the
 * changing listeners.
 */
public class WheelView extends LinearLayout {

	private WheelViewAdapter mAdapter;
	private int mVisibleItems = 5;
	private int mCurrentItem;
	private List<OnWheelChangedListener> mListeners = new ArrayList<OnWheelChangedListener>();
	private float mLastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		mAdapter = adapter;
		// A current index beyond the new adapter's range drops to 0 without notifying the
		// listeners.
		if (mCurrentItem >= adapter.getItemsCount()) {
			mCurrentItem = 0;
		}
		rebuild();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		rebuild();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mListeners.add(listener);
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		if (mAdapter == null || index < 0 || index >= mAdapter.getItemsCount()) {
			return;
		}
		int old = mCurrentItem;
		mCurrentItem = index;
		rebuild();
		// The rows are rebuilt even when the index is unchanged. Listeners run after the rebuild,
		// so getCurrentItem already returns the new index.
		if (old == index) {
			return;
		}
		for (OnWheelChangedListener listener : mListeners) {
			listener.onChanged(this, old, index);
		}
	}

	private void rebuild() {
		removeAllViews();
		if (mAdapter == null) {
			return;
		}
		// With current 0 and 5 visible, rows -2 to 2 are built and the first two are blank. With
		// an even count such as 4, the current row sits third of four.
		int first = mCurrentItem - mVisibleItems / 2;
		for (int i = first; i < first + mVisibleItems; i++) {
			View item = null;
			if (i >= 0 && i < mAdapter.getItemsCount()) {
				// No cached view is passed, so every rebuild asks the adapter for new views.
				item = mAdapter.getItem(i, null, this);
			}
			if (item == null) {
				item = new TextView(getContext());
				item.setPadding(0, 12, 0, 12);
				((TextView) item).setText(" ");
			}
			if (item instanceof TextView) {
				((TextView) item).setTextColor(i == mCurrentItem ? Color.BLACK : Color.GRAY);
			}
			final int index = i;
			// Blank rows get a listener too, but setCurrentItem ignores their out-of-range index.
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(index);
				}
			});
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mLastY = event.getY();
		}
		// Interception starts only after a move of more than one row height from the down point,
		// so taps still reach the rows' click listeners.
		return event.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(event.getY() - mLastY) > rowHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mLastY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Dragging up gives positive steps toward later items, and the cast truncates: with 40
			// px rows, moving from y 200 to 110 gives 2.25, so 2 steps, and mLastY resets to 110,
			// dropping the 10 px remainder.
			int steps = (int) ((mLastY - event.getY()) / rowHeight());
			if (steps != 0) {
				mLastY = event.getY();
				int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
				// The result is clamped to the adapter's range; with no adapter, setCurrentItem
				// ignores it.
				setCurrentItem(Math.max(0, Math.min(count - 1, mCurrentItem + steps)));
			}
		}
		return true;
	}

	private float rowHeight() {
		// 40 px is used until the first row has a measured height.
		return getChildCount() > 0 && getChildAt(0).getHeight() > 0 ? getChildAt(0).getHeight() : 40;
	}
}
