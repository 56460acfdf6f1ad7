/*
 * Binds a list of Comment entries to list rows, one row per entry, showing the product name, the
 * merchant name, the leader name and a product picture loaded through the shared image loader. A
 * row is inflated only when no recycled view is passed in, and its child views are kept in a
 * holder stored as the row's tag, so later binds skip the lookups. Each row's button starts
 * WriteCommentActivity and passes that entry's order product id, product name and leader name as
 * extras.
 */
package com.ixsavio.asb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavio.asb.R;
import com.ixsavio.asb.entity.Comment;
import com.ixsavio.asb.ui.WriteCommentActivity;
import com.ixsavio.asb.util.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UnCommentListAdapter extends BaseAdapter {
	private List<Comment> list; 
	private Context context;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Reassigned on every getView call, so it only refers to the row being bound during that call.
	 */
	private ViewHolder holder;
	private DisplayImageOptions options;
	public UnCommentListAdapter(Context context,List<Comment> list){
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
		// The id is just the position, so it follows the row's place in the list rather than the
		// entry itself.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			holder = new ViewHolder();
			// Inflating with a null parent means the layout_ attributes on the item layout's root
			// are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.my_uncomment_listview_item, null);
			holder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
			holder.tv_merchantName = (TextView) convertView.findViewById(R.id.tv_merchantName);
			holder.tv_leadman_name = (TextView) convertView.findViewById(R.id.tv_leadman_name);
			holder.goComment = (Button) convertView.findViewById(R.id.goComment);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_product_name.setText(list.get(position).getProductName());
		holder.tv_merchantName.setText(list.get(position).getMerchantName());
		holder.tv_leadman_name.setText("果子大王："+list.get(position).getLeaderName());
		// The entry's picture name is appended as-is after imgName= to build the image URL.
		imageLoader.displayImage("http://203.0.113.1/atb/web/toHandle.appDownloadToRequest?"+"type=productpic&"+"imgName="+list.get(position).getProductPicUrl(),holder.iv_pic,options);
		// A new listener replaces the one left from the row's previous position, and the captured
		// final position makes a click act on the entry this row was last bound to.
		holder.goComment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, WriteCommentActivity.class);
				// The value is the order product id, sent under the key "orderId".
				intent.putExtra("orderId", list.get(position).getOrderProductId());
				intent.putExtra("productName", list.get(position).getProductName());
				intent.putExtra("leadName", list.get(position).getLeaderName());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	private static class ViewHolder{
		TextView tv_product_name;
		TextView tv_merchantName;
		TextView tv_leadman_name;
		Button goComment;
		ImageView iv_pic;
	}
	
}
