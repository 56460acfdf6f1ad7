/*
 * Paged list screen. Pull and footer events from PullDownListView reach getData and getNextData,
 * and a subclass hands each result back through handleNewData, which replaces or appends the
 * adapter items and tells the pull view that the load has ended. pageNo starts at 1, and nothing
 * in this class changes it.
 */
package com.ixsavio.asb.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixsavio.asb.R;
import com.ixsavio.asb.adapter.BaseListAdapter;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.widget.LoadingProgress;
import com.ixsavio.asb.widget.PullDownListView;

import java.util.List;

/**
 * Paged list screen with pull-to-refresh and load-more. The content is mLayout (set it before
 * super.onCreate; base_list_ref_lay otherwise), which holds my_title, my_bottom and
 * pulldownlistview. onCreate calls initTitleView, initBottomView, initAdapter and initData
 * (getData by default) in this order.
 */
public abstract class BaseListRefAct extends BaseActivity implements
		PullDownListView.OnRefreshListioner, AdapterView.OnItemClickListener {

	/**
	 * Read once in onCreate, so a subclass sets it in a field initializer or before it calls
	 * super.onCreate.
	 */
	protected int mLayout = R.layout.base_list_ref_lay;
	protected Activity mActivity;
	protected LayoutInflater mInflater;
	protected BaseListAdapter mAdapter;
	protected PullDownListView mPullDownView;
	protected ListView mListView;
	protected Dialog dialog;
	protected int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		mInflater = LayoutInflater.from(this);
		dialog = new LoadingProgress(this, R.style.MyDialog);
		setContentView(mLayout);
		mPullDownView = (PullDownListView) findViewById(R.id.pulldownlistview);
		// Makes onRefresh and onLoadMore below the pull view's callbacks.
		mPullDownView.setRefreshListioner(this);
		// This ListView already carries the pull view's refresh header and load-more footer, which
		// were added when the layout was inflated.
		mListView = mPullDownView.mListView;
		mListView.setOnItemClickListener(this);
		initTitleView((RelativeLayout) findViewById(R.id.my_title));
		initBottomView((RelativeLayout) findViewById(R.id.my_bottom));
		initAdapter();
		// initAdapter must have set mAdapter by this point; handleNewData and setItemData use it
		// too.
		mListView.setAdapter(mAdapter);
		initData();
	}

	protected abstract void initTitleView(RelativeLayout titleView);

	protected void initBottomView(RelativeLayout bottomView) {
	}

	protected abstract void initAdapter();

	protected void initData() {
		getData();
	}

	/** Loads the first page. */
	protected abstract void getData();

	/** Loads the page after pageNo. */
	protected abstract void getNextData();

	@Override
	public void onRefresh() {
		getData();
	}

	@Override
	public void onLoadMore() {
		getNextData();
	}

	/**
	 * Shows a page: flag 0 or 1 replaces the items, 2 appends them. A page shorter than
	 * AppConfig.SIZE stops the offer of more.
	 */
	protected void handleNewData(List list, int flag) {
		// Only 2 appends; any other flag value, not just 0 or 1, resets the items.
		if (flag == 2) {
			if (list != null) {
				// A null page in append mode adds nothing but still ends the load.
				mAdapter.getListData().addAll(list);
			}
			mPullDownView.onLoadMoreComplete();
		} else {
			mAdapter.reset(list);
			mPullDownView.onRefreshComplete();
		}
		mAdapter.notifyDataSetChanged();
		// A page with at least SIZE items keeps the footer offered; a shorter or null page hides
		// it. For example, if SIZE were 10, a page of 10 keeps it and a page of 7 hides it.
		mPullDownView.setMore(list != null && list.size() >= AppConfig.SIZE);
	}

	/** Replaces the item at position (an adapter position) and shows it. */
	protected void setItemData(Object data, int position) {
		// position indexes getListData directly. Positions from onItemClick on mListView count the
		// refresh header row, so subtract the header count before passing one here.
		mAdapter.getListData().set(position, data);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Does nothing by default; subclasses override it to react to taps.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
