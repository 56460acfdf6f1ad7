/*
 * Lists the products tied to one leader id on top of BaseListAdapter. initItemView caches the
 * row's views in a ViewHolder tag, and setItemView fills them from a LeaderProductList. Each row
 * shows name, price, unit, merchant name, pickup method and picture. The row's join button opens
 * TxpDetailActivity for that product, passing along the leader id given to the three-argument
 * constructor.
 */
package com.ixsavio.asb.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavio.asb.R;
import com.ixsavio.asb.entity.LeaderProductList;
import com.ixsavio.asb.ui.TxpDetailActivity;
import com.ixsavio.asb.ui.base.BaseListAct;
import com.ixsavio.asb.util.UiUtils;
import com.ixsavio.asb.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LeadManDetailProductListAdapter extends BaseListAdapter {
	
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = UiUtils.getDefaultImageOpetion();
	/**
	 * Stays null when the two-argument constructor is used; in that case the detail screen
	 * receives a null leaderId extra.
	 */
	private String leadId;

	public LeadManDetailProductListAdapter(Context context,List<LeaderProductList> beans) {
		super(context, beans);
	}
	
	public LeadManDetailProductListAdapter(BaseListAct mActivity,
			ArrayList<LeaderProductList> leaderProductListsArrayList,
			String leaderId) {
		// Delegates list setup to the two-argument constructor, then keeps the leader id for the
		// join button.
		this(mActivity, leaderProductListsArrayList);
		this.leadId = leaderId;
	}

	@Override
	protected int getItemResId() {
		return R.layout.leadman_detail_product_item;
	}

	@Override
	protected void initItemView(View convertView, int position) {
		ViewHolder holder = new ViewHolder();
		holder.tv_name = (TextView) convertView.findViewById(R.id.tv_product_name);
		holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
		holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
		holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
		holder.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
		holder.tv_get_method = (TextView) convertView.findViewById(R.id.tv_get_method);
		// Kept as a plain View because only a click listener is attached to it.
		holder.tv_join = convertView.findViewById(R.id.btn_join);
		convertView.setTag(holder);
	}

	@Override
	protected void setItemView(Object tag, Object itemData, int position) {
		if(itemData != null && itemData instanceof LeaderProductList){
		    final LeaderProductList product = (LeaderProductList)itemData;
			ViewHolder holder = (ViewHolder)tag;
			holder.tv_name.setText(product.getProductName());
			// Converted to a String before setText, whatever type the getter returns.
			holder.tv_price.setText(product.getProductPrice()+"");
			holder.tv_address.setText(product.getMerchantName());
			holder.tv_unit.setText(Utils.getPriceUnit(product.getProductUnit()));

			// TextUtils.equals tolerates null. A pickup type equal to "1" sets isSelfget and shows
			// the first label in asb_green. Any other value, null included, shows the second label
			// in actionsheet_red.
			boolean isSelfget = TextUtils.equals(product.getProductPickupType(), "1");
			holder.tv_get_method.setText(isSelfget ? "自提" : "送货");
	        holder.tv_get_method.setTextColor(mResources.getColor(isSelfget ? R.color.asb_green : R.color.actionsheet_red));

			// Picture name is appended to the same fixed download endpoint used for product
			// pictures and loaded asynchronously into iv_pic.
			imageLoader.displayImage("http://203.0.113.1/atb/web/toHandle.appDownloadToRequest?type=productpic&imgName=" + product.getProductPicUrl(), holder.iv_pic, options);
			
			// Replaced on every bind so the button opens the product now in this row. The product
			// id, the product name and the stored leader id travel as extras.
			holder.tv_join.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, TxpDetailActivity.class);
                    intent.putExtra("productId", product.getProductId());
                    intent.putExtra("productName", product.getProductName());
                    intent.putExtra("leaderId", leadId);
                    mContext.startActivity(intent);
                }
            });
		}
		
	}

	/**
	 * Cached child views of one product row, created in initItemView and read back in setItemView.
	 */
	class ViewHolder {
		ImageView iv_pic;
		TextView tv_name;
		TextView tv_price;
		TextView tv_unit;
		TextView tv_get_method;
		TextView tv_address;
		View tv_join;
	}


}
