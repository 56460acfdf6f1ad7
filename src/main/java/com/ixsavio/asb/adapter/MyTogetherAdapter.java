/*
 * Shows each outing's product name from the caller's list in a my_together_list_item row.
 */
package com.ixsavio.asb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsavio.asb.R;
import com.ixsavio.asb.entity.MyTogetherBean;

import java.util.List;

/**
 * The member's outings.
 */
public class MyTogetherAdapter extends CallerListAdapter<MyTogetherBean> {

	public MyTogetherAdapter(Context context, List<MyTogetherBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only recycled rows skip inflation. No holder is kept, so the name view is looked up on
		// every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.my_together_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_product_name)).setText(list.get(position).getProductName());
		return convertView;
	}
}
