/*
 * Shows a list of FourList items, one txp_list_item row each, with product name, leader count,
 * price, sold count, deadline and product picture. getView inflates a row only when no recycled
 * view is given, caching its children in a ViewHolder tag, and rebinds every field on every call.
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
import com.ixsavio.asb.entity.FourList;
import com.ixsavio.asb.util.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TxpListAdapter extends BaseAdapter {
	private List<FourList> list;
	private Context context;
	/**
	 * Reassigned on every getView call to the holder of the row being bound.
	 */
	private ViewHolder holder;
	private ImageLoader	imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	public TxpListAdapter(Context context,List<FourList> list){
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
		// The position serves as the id.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The inflate-and-cache path runs only for new rows; recycled rows supply their holder via
		// the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.txp_list_item, null);
			holder.tv_product_name = (TextView)convertView.findViewById(R.id.tv_product_name);
			holder.tv_count = (TextView)convertView.findViewById(R.id.tv_count);
			holder.tv_leadman_count = (TextView)convertView.findViewById(R.id.tv_leadman_count);
			holder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
			holder.tv_enddata = (TextView)convertView.findViewById(R.id.tv_enddata);
			holder.iv_pic = (ImageView)convertView.findViewById(R.id.iv_pic);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.tv_product_name.setText(list.get(position).getProductName());
		// The leader count is shown after a fixed label.
		holder.tv_leadman_count.setText("果子大王："+list.get(position).getLeaderCount());
		// The price has no unit suffix here, unlike the order adapters.
		holder.tv_price.setText("￥"+list.get(position).getProductPrice());
		holder.tv_count.setText("已售:"+list.get(position).getCount());
		// The deadline shows getProductVld as returned, after the "截止日期:" label.
		holder.tv_enddata.setText("截止日期:"+list.get(position).getProductVld());
		// The product picture loads asynchronously from the "productpic" download address with the
		// picture name as imgName.
		imageLoader.displayImage("http://203.0.113.10/atb/web/toHandle.appDownloadToRequest?type=" + "productpic" + "&imgName=" + list.get(position).getProductPicUrl(), holder.iv_pic,options);
		return convertView;
	}
	private static class ViewHolder{
		TextView tv_product_name;
		TextView tv_count;
		TextView tv_leadman_count;
		TextView tv_price;
		TextView tv_enddata;
		ImageView iv_pic;
	}

}
