/*
 * Lists the products of an order being bought, one order_buy_list_item row per ListOrderProductVo,
 * using BaseListAdapter's hooks. getItemResId names the row layout, and initItemView finds the
 * views once and stores them in a ViewHolder tag. setItemView then fills name, quantity, leader
 * name, price and picture.
 */
package com.ixsavio.asb.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.R;
import com.ixsavio.asb.entity.ListOrderProductVo;
import com.ixsavio.asb.util.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderBuyListAdapter extends BaseListAdapter {

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private DisplayImageOptions options = UiUtils.getDefaultImageOpetion();

	public OrderBuyListAdapter(Context context, List<ListOrderProductVo> list) {
		super(context, list);
	}

	@Override
	protected int getItemResId() {
		return R.layout.order_buy_list_item;
	}

	@Override
	protected void initItemView(View convertView, int position) {
		ViewHolder holder = new ViewHolder();
		holder.tv_product_name = (TextView) convertView
				.findViewById(R.id.tv_product_name);
		holder.tv_count = (TextView) convertView.findViewById(R.id.buy_num);
		holder.tv_leadman_name = (TextView) convertView
				.findViewById(R.id.tv_leadman_name);
		holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
		holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_pic);

		convertView.setTag(holder);
	}

	@Override
	protected void setItemView(Object tag, Object itemData, int position) {
		ListOrderProductVo data = null;
		// Null or foreign items are skipped, so such a row keeps the text and image from its
		// previous use.
		if (itemData != null && itemData instanceof ListOrderProductVo) {
			data = (ListOrderProductVo) itemData;
			ViewHolder mHolder = (ViewHolder) tag;

			mHolder.tv_product_name.setText(data.getProductName());
			// Quantity gets an x prefix, so 3 becomes "x3"; leader name and price get fixed text
			// prefixes.
			mHolder.tv_count.setText("x" + data.getNumber());
			mHolder.tv_leadman_name
					.setText("果子大王：" + data.getLeaderName());
			mHolder.tv_price.setText("¥：" + data.getPrice());

			imageLoader.displayImage(Url.PRODUCTPIC_IMAGE_URL
					+ data.getProductPicUrl(), mHolder.iv_head, options);
		}

	}

	private static class ViewHolder {
		TextView tv_product_name, tv_count, tv_leadman_name, tv_price;
		ImageView iv_head;
	}

}
