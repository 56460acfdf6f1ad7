/*
 * Shows each list item as text in a single TextView, using BaseListAdapter's layout, holder and
 * bind hooks.
 */
package com.ixsavio.asb.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixsavio.asb.R;

import java.util.List;

public class LocationAdapter extends BaseListAdapter {

	public LocationAdapter(Context context, List list) {
		super(context, list);
	}

	@Override
	protected int getItemResId() {
		return R.layout.activity_location_item;
	}

	@Override
	protected void initItemView(View convertView, int position) {
		ViewHolder holder = new ViewHolder();
		holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		convertView.setTag(holder);
	}

	class ViewHolder {

		TextView tv_name;
	}

	@Override
	protected void setItemView(Object tag, Object itemData,
			final int position) {
		ViewHolder holder = (ViewHolder) tag;
		// Any object works because only toString() is called; a null item throws
		// NullPointerException here.
		holder.tv_name.setText(itemData.toString());
	}
}
