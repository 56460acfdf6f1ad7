package com.ixsavio.asb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsavio.asb.R;
import com.ixsavio.asb.entity.MyTuan;

import java.util.List;

/**
 * Products of the leader's group buys.
 * The list is kept by reference (callers append pages to it and notify).
 */
public class MytuanListAdapter extends BaseAdapter {
	private Context context;
	private List<MyTuan> list;

	public MytuanListAdapter(Context context, List<MyTuan> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.my_tuan_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_product_name)).setText(list.get(position).getProductName());
		return convertView;
	}
}
