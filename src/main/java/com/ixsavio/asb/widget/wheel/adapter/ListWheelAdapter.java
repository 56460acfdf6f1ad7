/*
 * Shows each element of a List as a centred TextView. The caller's list is held by reference, so
 * later changes to it show at the next getItem.
 */
package com.ixsavio.asb.widget.wheel.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Wheel items showing each element's toString(); a null list has no items.
 */
public class ListWheelAdapter<T> implements WheelViewAdapter {

	private Context mContext;
	private List<T> mItems;

	public ListWheelAdapter(Context context, List<T> items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getItemsCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		// A cached view is reused only if it is a TextView. A null element shows as the text
		// "null" through String.valueOf.
		TextView view = cachedView instanceof TextView ? (TextView) cachedView : new TextView(mContext);
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, 12, 0, 12);
		view.setText(String.valueOf(mItems.get(index)));
		return view;
	}

	@Override
	public View getEmptyItem(View cachedView, ViewGroup parent) {
		// There is no view for empty slots, and observer registration is ignored.
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
