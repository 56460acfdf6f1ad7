// Stand-in for the auto-scrolling LoopViewPager widget: a ViewPager that loops over its adapter's pages
// and turns them by itself between startAutoScroll() and stopAutoScroll().
package com.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class LoopViewPager extends ViewPager {

	/** How many times the real pages are repeated; the pager starts in the middle. */
	private static final int LOOPS = 1000;
	private static final long INTERVAL = 3000;

	private PagerAdapter realAdapter;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean autoScroll;
	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			if (!autoScroll || realAdapter == null)
				return;
			int count = realAdapter.getCount();
			if (count > 1) {
				int next = getCurrentItem() + 1;
				if (next >= count * LOOPS)
					setCurrentItem(count * LOOPS / 2 + next % count, false);
				else
					setCurrentItem(next, true);
			}
			handler.postDelayed(this, INTERVAL);
		}
	};

	public LoopViewPager(Context context) {
		super(context);
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Maps a pager position to the adapter's real page: the pager hands the adapter its own
	 * positions (0 .. count * LOOPS - 1), which the adapter maps with this.
	 */
	public static int toRealPosition(int position, int count) {
		return position % count;
	}

	/** The real adapter's pages are shown count * LOOPS times over (once when it has one page). */
	@Override
	public void setAdapter(PagerAdapter adapter) {
		realAdapter = adapter;
		super.setAdapter(adapter == null ? null : new Wrapper());
		if (adapter != null && adapter.getCount() > 1)
			setCurrentItem(adapter.getCount() * LOOPS / 2, false);
	}

	/** The adapter given to setAdapter (its own page count). */
	@Override
	public PagerAdapter getAdapter() {
		return realAdapter;
	}

	public void startAutoScroll() {
		stopAutoScroll();
		autoScroll = true;
		handler.postDelayed(turn, INTERVAL);
	}

	public void stopAutoScroll() {
		autoScroll = false;
		handler.removeCallbacks(turn);
	}

	private class Wrapper extends PagerAdapter {

		@Override
		public int getCount() {
			int count = realAdapter.getCount();
			return count > 1 ? count * LOOPS : count;
		}

		@Override
		public void startUpdate(ViewGroup container) {
			realAdapter.startUpdate(container);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return realAdapter.instantiateItem(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			realAdapter.destroyItem(container, position, object);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			realAdapter.setPrimaryItem(container, position, object);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			realAdapter.finishUpdate(container);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return realAdapter.isViewFromObject(view, object);
		}

		@Override
		public int getItemPosition(Object object) {
			return realAdapter.getItemPosition(object);
		}
	}
}
