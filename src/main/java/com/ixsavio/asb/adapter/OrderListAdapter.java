/*
 * Shows a list of MemberOrder items, one order_list_item row each, with product name, merchant,
 * unit price, minimum order quantity, rebate amount, deadline and product picture. getView
 * inflates a row only when no recycled view is supplied and otherwise reuses the ViewHolder stored
 * in the row's tag. All text is rebuilt from the item on every call, so recycled rows never keep
 * old values.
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
import com.ixsavio.asb.entity.MemberOrder;
import com.ixsavio.asb.util.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {
	private List<MemberOrder> list;
	private Context context;
	/**
	 * Reassigned on every getView call to the holder of the row being bound.
	 */
	private ViewHolder holder;
	private ImageLoader	imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	public OrderListAdapter(Context context,List<MemberOrder> list){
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
		// Inflates and caches child views only for new rows; recycled rows supply their holder
		// through the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.order_list_item, null);
			holder.tv_product_name = (TextView)convertView.findViewById(R.id.tv_product_name);
			holder.tv_merchant_name = (TextView)convertView.findViewById(R.id.tv_merchant_name);
			holder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
			holder.tv_standard = (TextView)convertView.findViewById(R.id.tv_standard);
			holder.tv_money_back = (TextView)convertView.findViewById(R.id.tv_money_back);
			holder.tv_endline = (TextView)convertView.findViewById(R.id.tv_endline);
			holder.iv_pic = (ImageView)convertView.findViewById(R.id.iv_pic);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.tv_product_name.setText(list.get(position).getProductName());
		holder.tv_merchant_name.setText(list.get(position).getMerchantName());
		// Price and unit are joined with a slash, e.g. price 12.5 and unit "kg" give "￥12.5/kg".
		holder.tv_price.setText("￥"+list.get(position).getProductPrice()+"/"+list.get(position).getProductUnit());
		// The rise standard is wrapped as a count of portions, e.g. 10 becomes "起订标准(10份)".
		holder.tv_standard.setText("起订标准("+list.get(position).getRiseStandard()+"份)");
		holder.tv_money_back.setText("返利金额:￥"+list.get(position).getBackMoney());
		// The deadline label shows getProductVld as-is, with no formatting.
		holder.tv_endline.setText("截止时间："+list.get(position).getProductVld());
		// The product picture loads asynchronously from the "productpic" download address using
		// the stored options.
		imageLoader.displayImage("http://203.0.113.10/atb/web/toHandle.appDownloadToRequest?type=" + "productpic" + "&imgName=" + list.get(position).getProductPicUrl(), holder.iv_pic,options);
		return convertView;
	}
	private static class ViewHolder{
		TextView tv_product_name;
		TextView tv_merchant_name;
		TextView tv_price;
		TextView tv_standard;
		TextView tv_money_back;
		TextView tv_endline;
		ImageView iv_pic;
	}

}
