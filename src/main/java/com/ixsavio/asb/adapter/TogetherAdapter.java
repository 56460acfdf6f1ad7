package com.ixsavio.asb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsavio.asb.R;
import com.ixsavio.asb.entity.Together;

import java.util.List;

/**
 * Group outings ("together") nearby.
 * The list is kept by reference (callers append pages to it and notify).
 */
public class TogetherAdapter extends BaseAdapter {
	private Context context;
	private List<Together> list;

	public TogetherAdapter(Context context, List<Together> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.together_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_product_name)).setText(list.get(position).getProductName());
		return convertView;
	}
}
