/*
 * Shows a list of Order items, one order_ing_list_item row each, with product name, merchant,
 * price with unit suffix, participant count, product picture and a status label. getView inflates
 * a row only when no recycled view is given, caching its child views in a ViewHolder kept as the
 * row's tag. The status label text comes from the order's numeric status, and unlisted codes hide
 * it.
 */
package com.ixsavio.asb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavio.asb.R;
import com.ixsavio.asb.entity.Order;
import com.ixsavio.asb.util.UiUtils;
import com.ixsavio.asb.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderIngListAdapter extends BaseAdapter {
	private List<Order> list;
	private Context context;
	/**
	 * Points to the holder of the row currently being bound; it is reassigned on every getView
	 * call.
	 */
	private ViewHolder holder;
	private ImageLoader	imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	public OrderIngListAdapter(Context context,List<Order> list){
		this.list = list;
		this.context = context;
		options = UiUtils.getDefaultImageOpetion(); 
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
		// Ids are positions, so they change when the list is reordered.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its children looked up once; a recycled row gets its cached
		// holder back from the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.order_ing_list_item, null);
			holder.tv_product_name = (TextView)convertView.findViewById(R.id.tv_product_name);
			holder.tv_merchantName = (TextView)convertView.findViewById(R.id.tv_merchantName);
			holder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
			holder.tv_count = (TextView)convertView.findViewById(R.id.tv_count);
			holder.tv_status = (TextView)convertView.findViewById(R.id.tv_status);
			holder.iv_pic = (ImageView)convertView.findViewById(R.id.iv_pic);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Reset to visible first, because the default branch below hides the label and a recycled
		// row could otherwise stay hidden.
		holder.tv_status.setVisibility(View.VISIBLE);
		holder.tv_product_name.setText(list.get(position).getProductName());
		holder.tv_merchantName.setText(list.get(position).getMerchantName());
		// Price text is "￥" plus the price plus whatever suffix Utils.getPriceUnit returns for the
		// product unit.
		holder.tv_price.setText("￥"+list.get(position).getProductPrice()+Utils.getPriceUnit(list.get(position).getProductUnit()));
		holder.tv_count.setText("加入人数："+list.get(position).getCount());
		// Product pictures load from the download address with type "productpic" and the picture
		// name as imgName.
		imageLoader.displayImage("http://203.0.113.10/atb/web/toHandle.appDownloadToRequest?type=" + "productpic" + "&imgName=" + list.get(position).getProductPicUrl(), holder.iv_pic,options);
		// Only codes 1, 2, 3, 8, 9 and 10 get a label; for example, status 4 falls to the default
		// branch and the label is hidden.
		switch (list.get(position).getStatus()) {
		case 1:
			holder.tv_status.setText("已完成");
			break;
		case 2:
			holder.tv_status.setText("进行中");
			break;
		case 3:
			holder.tv_status.setText("退款单");
			break;
		case 8:
			holder.tv_status.setText("等待派送");
			break;
		case 9:
			holder.tv_status.setText("等待成团");
			break;
		case 10:
			holder.tv_status.setText("货已至社区");
			break;
		default:
			holder.tv_status.setVisibility(View.GONE);
			break;
		}
		return convertView;
	}
	private static class ViewHolder{
		TextView tv_product_name;
		TextView tv_merchantName;
		TextView tv_price;
		TextView tv_count;
		TextView tv_status;
		ImageView iv_pic;
	}

}
