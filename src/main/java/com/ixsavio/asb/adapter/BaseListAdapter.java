/*
 * Holds a private copy of the items and drives row creation for subclasses. getView inflates a row
 * only when the list view offers none to recycle, and lets the subclass build its holder once. It
 * then binds on every call using whatever the subclass stored as the row's tag.
 */
package com.ixsavio.asb.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the row adapters: a subclass names its row layout, builds the holder once per inflated
 * row (initItemView) and binds an item to it (setItemView).
 * The adapter keeps its own copy of the list, so the lists it is given are never changed by it.
 */
public abstract class BaseListAdapter extends BaseAdapter {

	protected Context mContext;
	protected Resources mResources;
	private LayoutInflater mInflater;
	/**
	 * The list is raw, so subclasses cast each item in setItemView.
	 */
	private List mData = new ArrayList();

	public BaseListAdapter(Context context, List list) {
		mContext = context;
		mResources = context.getResources();
		mInflater = LayoutInflater.from(context);
		if (list != null) {
			mData.addAll(list);
		}
	}

	protected abstract int getItemResId();

	/** Builds the holder of a new row and stores it with convertView.setTag. */
	protected abstract void initItemView(View convertView, int position);

	protected abstract void setItemView(Object tag, Object itemData, int position);

	/** Replaces the items with a copy of list (null empties it); the caller notifies. */
	public void reset(List list) {
		mData.clear();
		if (list != null) {
			mData.addAll(list);
		}
	}

	public void clear() {
		mData.clear();
	}

	/** The adapter's own list: changes made through it show after notifyDataSetChanged. */
	public List getListData() {
		return mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across reset.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(getItemResId(), parent, false);
			// The position here is only the row this view was first made for. Binding belongs in
			// setItemView, which runs for new and recycled rows alike.
			initItemView(convertView, position);
		}
		setItemView(convertView.getTag(), getItem(position), position);
		return convertView;
	}
}
