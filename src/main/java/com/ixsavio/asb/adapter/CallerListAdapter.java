/*
 * Base for adapters that read a list they do not own. Subclasses supply getView, and the position
 * serves as the item id.
 */
package com.ixsavio.asb.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Rows over the caller's own list, kept by reference: callers append pages to it and notify.
 */
public abstract class CallerListAdapter<T> extends BaseAdapter {
	protected Context context;
	/**
	 * Must not be null, because getCount and getItem call it directly.
	 */
	protected List<T> list;

	public CallerListAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
