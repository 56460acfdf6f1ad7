/*
 * Builds the search result list entirely in code, each row a padded TextView showing a
 * product-type prefix followed by the product name. Tapping a row opens the product detail through
 * GoToUtils, using the item at that row's position. setData replaces the adapter's list contents
 * in place.
 */
package com.ixsavio.asb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsavio.asb.entity.ProductOtherInfo;
import com.ixsavio.asb.util.DisplayUtils;
import com.ixsavio.asb.util.GoToUtils;

import java.util.List;

public class SearchAdapter extends BaseAdapter{
	private List<ProductOtherInfo> mData;
	private Context mContext;
	
	public SearchAdapter(Context context,List<ProductOtherInfo> data) {
		mContext = context;
		mData = data;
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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Created only when no recycled view exists, with 10dp padding on every side; a recycled
		// view keeps the padding it already has.
		if (convertView==null) {
			convertView = new TextView(mContext);
			convertView.setPadding(DisplayUtils.dip2px(10), DisplayUtils.dip2px(10), DisplayUtils.dip2px(10), DisplayUtils.dip2px(10));
	
		}
		((TextView)convertView).setText(getProductype(mData.get(position).getProductType())+mData.get(position).getProductName());

		// A fresh listener is set on each bind, so a recycled view opens the product now at its
		// position, read from mData when the click happens.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProductOtherInfo info = mData.get(position);
				GoToUtils.goToProductDetail(mContext, info.getProductId(), info.getProductName(), info.getProductType());
			}
		});
		return convertView;
	}
	
	/**
	 * A null argument is ignored. Otherwise the list object passed to the constructor is cleared
	 * and refilled, so that caller's list changes too. This method does not notify the view, so
	 * the caller must refresh it.
	 */
	public void setData(List<ProductOtherInfo> data) {
		if (data!=null) {
			mData.clear();
			mData.addAll(data);
		}
	}
	
	/**
	 * Types 1 to 5 map to fixed prefixes ending in "-", and any other type gives an empty string.
	 * For example, type 3 with name "X" displays "农家菜-X".
	 */
	private String getProductype(int type){
		String productype;
		switch (type) {
		case 1:
			productype = "农场-";
			break;
		case 2:
			productype = "鲜果采摘-";
			break;
		case 3:
			productype = "农家菜-";
			break;
		case 4:
			productype = "天鲜配-";
			break;
		case 5:
			productype = "结伴而行-";
			break;	
		default:
			productype = "";
			break;
		}
		return productype;

	}

}
