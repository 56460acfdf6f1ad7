/*
 * Base for a non-paged list screen. onCreate inflates base_list_lay and hands its title bar, list
 * and bottom bar to the subclass hooks, then sets mAdapter on the list. Subclasses fill mAdapter
 * in initAdapter and load items in initData, then call refreshListView to redraw.
 */
package com.ixsavio.asb.ui.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixsavio.asb.R;
import com.ixsavio.asb.adapter.BaseListAdapter;
import com.ixsavio.asb.widget.LoadingProgress;

/**
 * Screen made of a title bar, a list with a head view and an optional bottom bar
 * (base_list_lay). onCreate calls initTitleView, addHeadView, initBottomView, initAdapter and
 * initData in this order.
 */
public abstract class BaseListAct extends BaseActivity {

	protected BaseListAct mActivity;
	protected LayoutInflater mInflater;
	protected BaseListAdapter mAdapter;
	protected Dialog dialog;
	protected ListView refreshableView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		mInflater = LayoutInflater.from(this);
		// The loading dialog is only built here, not shown.
		dialog = new LoadingProgress(this, R.style.MyDialog);
		setContentView(R.layout.base_list_lay);
		initTitleView((RelativeLayout) findViewById(R.id.my_title));
		refreshableView = (ListView) findViewById(R.id.list);
		// Head views are added while the list still has no adapter, since setAdapter runs only
		// after initAdapter.
		addHeadView(refreshableView);
		initBottomView((RelativeLayout) findViewById(R.id.my_bottom));
		// initAdapter must assign mAdapter: setAdapter on the next line uses whatever it holds,
		// and refreshListView dereferences it.
		initAdapter();
		refreshableView.setAdapter(mAdapter);
		initData();
	}

	protected abstract void initTitleView(RelativeLayout titleView);

	protected abstract void addHeadView(ListView refreshableView);

	protected void initBottomView(RelativeLayout bottomView) {
	}

	protected abstract void initAdapter();

	protected abstract void initData();

	/** Shows the adapter's current items. */
	protected void refreshListView() {
		mAdapter.notifyDataSetChanged();
	}
}
