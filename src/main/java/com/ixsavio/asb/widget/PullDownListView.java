/*
 * Pull-to-refresh and load-more state lives in two flags. mRefreshing blocks new pulls until
 * onRefreshComplete, and mLoading blocks repeated loads until onLoadMoreComplete or setMore.
 * Touches are watched but never consumed, so the list scrolls normally while the header follows
 * the pull. The layout must give it a ListView child, because onFinishInflate uses mListView right
 * away.
 */
package com.ixsavio.asb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavio.asb.R;

/**
 * Wraps the ListView its layout gives it (any id) and exposes it as mListView. One header row
 * (refresh_bar) shows the pull-to-refresh state: pulling down at the top of the list and letting
 * go calls onRefresh. One footer row (ref2) offers more while setMore(true): tapping it, or
 * stopping a scroll at the end of the list, calls onLoadMore.
 */
public class PullDownListView extends LinearLayout implements AbsListView.OnScrollListener,
		View.OnTouchListener {

	public interface OnRefreshListioner {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Public so hosts can set the adapter and item listeners directly.
	 */
	public ListView mListView;
	private OnRefreshListioner mListener;
	private View mHeadBar;
	private View mHeadProgress;
	private TextView mHeadText;
	private TextView mFootText;
	private boolean mMore;
	private boolean mRefreshing;
	private boolean mLoading;
	/**
	 * Y where the current pull started; -1 while no pull is being tracked.
	 */
	private float mDownY = -1;
	/**
	 * Set while the drag is longer than updatebar_height and read on release.
	 */
	private boolean mPulled;

	public PullDownListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public PullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The first ListView child is used; any others are ignored.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof ListView) {
				mListView = (ListView) getChildAt(i);
				break;
			}
		}
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View head = inflater.inflate(R.layout.refresh_bar, mListView, false);
		mHeadBar = head.findViewById(R.id.refbar);
		mHeadProgress = head.findViewById(R.id.progressBar1);
		mHeadText = (TextView) head.findViewById(R.id.tv_title);
		// Added as not selectable, so taps on it fire no item click. It still takes position 0.
		mListView.addHeaderView(head, null, false);

		View foot = inflater.inflate(R.layout.ref2, mListView, false);
		mFootText = (TextView) foot.findViewById(R.id.ref);
		mFootText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		// Header and footer are added at inflation, before any host can call setAdapter, which
		// older platforms require.
		mListView.addFooterView(foot, null, false);
		mListView.setOnScrollListener(this);
		mListView.setOnTouchListener(this);
		// The footer stays hidden until a page reports more.
		setMore(false);
	}

	public void setRefreshListioner(OnRefreshListioner listener) {
		mListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeadBar.setVisibility(GONE);
	}

	public void onLoadMoreComplete() {
		mLoading = false;
		mFootText.setText(R.string.seen_more);
	}

	/** false stops the offer of more (no footer, no load at the end); either way a load of more has ended. */
	public void setMore(boolean more) {
		mMore = more;
		// Clearing mLoading here lets the next page trigger another load.
		mLoading = false;
		mFootText.setText(R.string.seen_more);
		mFootText.setVisibility(more ? VISIBLE : GONE);
	}

	private void refresh() {
		// The flag is set before calling the listener, so an onRefreshComplete made synchronously
		// inside onRefresh is not overwritten.
		mRefreshing = true;
		mHeadBar.setVisibility(VISIBLE);
		mHeadProgress.setVisibility(VISIBLE);
		mHeadText.setText(R.string.refreshing);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void loadMore() {
		// Nothing happens when no more is offered, a load is running or no listener is set.
		if (mMore && !mLoading && mListener != null) {
			mLoading = true;
			mFootText.setText(R.string.loading);
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A pull starts only while the first visible position is 0, the header row.
		boolean atTop = mListView.getFirstVisiblePosition() == 0;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A down away from the top is not tracked; if a later move reaches the top, the pull
			// starts from that point.
			mDownY = atTop ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mRefreshing || !atTop) {
				break;
			}
			if (mDownY < 0) {
				mDownY = event.getY();
			}
			float dy = event.getY() - mDownY;
			// Example: if updatebar_height were 50px, a 30px drag shows the pull text and a 60px
			// drag shows the release text.
			mPulled = dy > getResources().getDimension(R.dimen.updatebar_height);
			if (dy > 0) {
				mHeadBar.setVisibility(VISIBLE);
				mHeadProgress.setVisibility(GONE);
				mHeadText.setText(mPulled ? R.string.release_to_refresh : R.string.pull_to_refresh);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing past the threshold starts a refresh. Otherwise the header is hidden unless
			// a refresh is still showing.
			if (mPulled && !mRefreshing) {
				refresh();
			} else if (!mRefreshing) {
				mHeadBar.setVisibility(GONE);
			}
			mPulled = false;
			mDownY = -1;
			break;
		}
		// Returning false leaves the event to the ListView, so it keeps scrolling.
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}
