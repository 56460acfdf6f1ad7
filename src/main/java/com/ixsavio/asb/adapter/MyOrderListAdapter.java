/*
 * Binds a list of MyOrder objects to list rows of two kinds. An order with more than one product
 * gets a multi-product layout with a horizontal strip of product images, fed by a
 * MyOrderProductAdapter. Any other order gets a single-product layout with picture, name, leader,
 * merchant, quantity/price and status. getItemViewType picks the layout, getView inflates and tags
 * a ViewHolder once per new view, and ViewHolder.build refills it on every call. Tapping a row
 * opens MyOrderDetailActivity for the order's first product, with the result returned to the
 * hosting Activity.
 */
package com.ixsavio.asb.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.R;
import com.ixsavio.asb.entity.ListOrderProduct;
import com.ixsavio.asb.entity.MyOrder;
import com.ixsavio.asb.ui.MyOrderDetailActivity;
import com.ixsavio.asb.util.DisplayUtils;
import com.ixsavio.asb.util.UiUtils;
import com.ixsavio.asb.widget.HorizontalListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyOrderListAdapter extends BaseAdapter {
	
	/**
	 * Kept as an Activity rather than a plain Context because the click handler calls
	 * startActivityForResult on it.
	 */
	private Activity context;
	private List<MyOrder> list;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	public MyOrderListAdapter(Activity context,List<MyOrder> list) {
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
	public int getItemViewType(int position) {
		// Type 0 means more than one product and type 1 means at most one; for example, an order
		// with 3 products is type 0. Every order must hold at least one product, since both
		// layouts and the click handler read element 0.
		return (list.get(position).getListOrderProduct().size() > 1) ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		// Two matches the two values getItemViewType returns. The ListView then hands back a
		// convertView only from a row of the same type, so the ViewHolder read from its tag always
		// matches the inflated layout.
		return 2;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// A view is inflated and given its ViewHolder only on first use; recycled views keep their
		// holder in the tag and are just rebound below.
		if (convertView == null) {
			if (type == 0) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.my_order_more_list_item, null);
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.my_order_listview_item, null);
			}
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.build(list.get(position), type);
		// A new listener is set on every bind so that a recycled row opens the order at its
		// current position, not the one it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, MyOrderDetailActivity.class);
				// Only the first product's ids and status are passed, even for multi-product
				// orders.
				intent.putExtra("mOrderInfoId", list.get(position).getListOrderProduct().get(0).getOrderInfoId());
				intent.putExtra("orderProductId", list.get(position).getListOrderProduct().get(0).getOrderProductId());
				intent.putExtra("status", list.get(position).getListOrderProduct().get(0).getStatus());
				// Request code 1001 lets the hosting Activity recognise this result in
				// onActivityResult.
				context.startActivityForResult(intent,1001);
			}
		});
		return convertView;
	}

	/**
	 * Maps status codes 1 to 11 to fixed label text, and any other code to an empty string. Code 1
	 * returns its first label when ifOverdue is true and its second when false; every other code
	 * ignores the flag.
	 */
	private String getStatus(int status,boolean ifOverdue){
		String str = "";
		if(status == 1){
			str = ifOverdue ? "待支付" : "已过期";
		}else if(status == 2){
			str = "已支付";
		}else if(status == 3){
			str = "已发货";
		}else if(status == 4){
			str = "已完成";
		}else if(status == 5){
			str = "已评论";
		}else if(status == 6){
			str = "已取消";
		}else if(status == 7){
			str = "已退款";
		}else if(status == 8){
			str = "已经申请退款";
		}else if(status == 9){
			str = "等待派送";
		}else if(status == 10){
			str = "等待成团";
		}else if(status == 11){
			str = "货已至社区";
		}
		return str;
	}
	
	/**
	 * Non-static so build can reach the adapter's context, imageLoader, options and getStatus. It
	 * holds the views of both layouts, but findViewById returns null for ids absent from the
	 * inflated layout, so only the fields for the current type are usable.
	 */
	private class ViewHolder {
		TextView orderCount, orderStatus, single_order_status,
				tv_product_name, tv_address, tv_product_leader,tv_order_price;
		MyOrderProductAdapter mAdapter;
		HorizontalListView productList;
		ImageView iv_pic;
		
		public ViewHolder(View view) {
			orderCount = (TextView ) view.findViewById(R.id.tv_order_count);
			orderStatus = (TextView ) view.findViewById(R.id.tv_order_type);
			productList = (HorizontalListView) view.findViewById(R.id.product_list);
			// The null check lets the same constructor serve both layouts, whichever of them lacks
			// the horizontal list.
			if(productList != null){
				productList.setDividerWidth(DisplayUtils.dip2px(10));
				productList.setDivider(null);
			}
			iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
			tv_product_name = (TextView) view.findViewById(R.id.tv_product_name);
			tv_address = (TextView) view.findViewById(R.id.tv_address);
			tv_product_leader = (TextView) view.findViewById(R.id.product_leader);
			single_order_status = (TextView) view.findViewById(R.id.single_order_status);
			tv_order_price = (TextView) view.findViewById(R.id.tv_order_price);
		}

		public void build(MyOrder order,int type) {
			if(type == 0){
				ListOrderProduct listOrderProduct = order.getListOrderProduct().get(0);
				// The product count gets a fixed unit suffix; for example, 3 products shows "3件".
				orderCount.setText(order.getListOrderProduct().size() + "件");
				orderStatus.setText(getStatus(listOrderProduct.getStatus(),order.isIfOverdue()));
				// Each holder creates its product adapter once. When the view is recycled for
				// another multi-product order, the existing adapter gets the new list and is told
				// to redraw instead of being replaced.
				if(mAdapter == null){
					mAdapter = new MyOrderProductAdapter(context, order.getListOrderProduct());
					productList.setAdapter(mAdapter);
				}else{
					mAdapter.reset(order.getListOrderProduct());
					mAdapter.notifyDataSetChanged();
				}
			}else{
				ListOrderProduct listOrderProduct = order.getListOrderProduct().get(0);
				imageLoader.displayImage(Url.PRODUCTPIC_IMAGE_URL + listOrderProduct.getProductPicUrl(), iv_pic,options);
				tv_product_name.setText(listOrderProduct.getProductName());
				tv_product_leader.setText(context.getResources().getString(R.string.menu2) + listOrderProduct.getLeaderName());
				tv_address.setText(listOrderProduct.getMerchantName());
				// Quantity and price are joined with fixed text; for example, number 2 and price
				// 9.9 give "2份/9.9".
				tv_order_price.setText(listOrderProduct.getNumber()+"份/"+listOrderProduct.getPrice());
				single_order_status.setText(getStatus(listOrderProduct.getStatus(),order.isIfOverdue()));
			}
		}
	}
}
