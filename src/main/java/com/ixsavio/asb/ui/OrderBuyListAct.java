/*
 * Shows a read-only list of ordered products passed in through the intent extra "data", using
 * BaseListRefAct for the pull-down list, adapter slot and title bar. Nothing is fetched, so
 * load-more is off.
 */
package com.ixsavio.asb.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsavio.asb.R;
import com.ixsavio.asb.adapter.OrderBuyListAdapter;
import com.ixsavio.asb.entity.ListOrderProductVo;
import com.ixsavio.asb.ui.base.BaseListRefAct;

import java.util.ArrayList;

public class OrderBuyListAct extends BaseListRefAct {
	private ArrayList<ListOrderProductVo> mData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so that mData is already set if the base setup calls
		// initAdapter or initTitleView.
		mData = (ArrayList<ListOrderProductVo>) getIntent().getSerializableExtra("data");
		super.onCreate(savedInstanceState);
		mPullDownView.setMore(false);
	}
	
	@Override
	protected void initAdapter() {
		mAdapter = new OrderBuyListAdapter(mActivity, mData);
	}
	
	@Override
	protected void initTitleView(RelativeLayout titleView) {
		View view = mInflater.inflate(R.layout.title_has_back_right_txt, titleView);
		((TextView)view.findViewById(R.id.title)).setText("商品清单");
		((TextView)view.findViewById(R.id.right_txt)).setText("共" + mData.size() + "件");
	}
	
	@Override
	protected void getData() {
		// The data never changes, so a refresh only keeps the spinner visible for 1000 ms and then
		// closes it.
		mPullDownView.postDelayed(new Runnable() {

			public void run() {

				mPullDownView.onRefreshComplete();
			}

		}, 1000);
	}

	@Override
	protected void getNextData() {
	}

}
