/*
 * Binds ListShoppingCart rows showing a product image, name, price, quantity and a selection
 * circle. It does not change quantities or selection itself. Taps on the circle, the plus control
 * and the minus control go to MyCartActivity's clickCartSelect, addCartNum and reduceCartNum,
 * passing the item and its position, but only when the context is that activity. Any new state
 * appears on the next bind. Tapping anywhere else on the row opens TxpDetailActivity for the
 * product.
 */
package com.ixsavio.asb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavio.asb.R;
import com.ixsavio.asb.entity.ListShoppingCart;
import com.ixsavio.asb.ui.MyCartActivity;
import com.ixsavio.asb.ui.TxpDetailActivity;
import com.ixsavio.asb.util.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyCartListAdapter extends BaseListAdapter{
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public MyCartListAdapter(Context context, List<ListShoppingCart> list) {
		super(context, list);
		// Default image options, shared by every product picture this adapter loads.
		options = UiUtils.getDefaultImageOpetion();
	}

	@Override
	protected int getItemResId() {
		return R.layout.my_cart_listview_item;
	}

	@Override
	protected void initItemView(View convertView, int position) {
		ViewHolder holder = new ViewHolder();
		holder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
		holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
		holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
		holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
		holder.tv_reduce = (TextView) convertView.findViewById(R.id.tv_reduce);
		holder.tv_increase = (TextView) convertView.findViewById(R.id.tv_increase);
		holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
		// The row is kept so that setItemView can attach the row click listener that opens the
		// product detail.
		holder.convertView = convertView;
		convertView.setTag(holder);
	}

	class ViewHolder{
		View convertView;
		TextView tv_price;
		TextView tv_reduce;
		TextView tv_increase;
		ImageView iv_select;
		ImageView iv_pic;
		TextView tv_product_name;
		TextView tv_number;
	}

	/**
	 * tag is the ViewHolder stored by initItemView. Items that are not
	 * ListShoppingCart are skipped.
	 */
	@Override
	protected void setItemView(Object tag, Object itemData,final int position) {
		// Null items and items of any other type are left unbound.
		if (itemData == null || !(itemData instanceof ListShoppingCart)) {
			return;
		}
		ViewHolder holder = (ViewHolder) tag;
		final ListShoppingCart data = (ListShoppingCart) itemData;
		
		holder.tv_product_name.setText(data.getProductName());
		imageLoader.displayImage("http://203.0.113.1/atb/web/toHandle.appDownloadToRequest?type=productpic&imgName=" + data.getProductPicUrl(),holder.iv_pic, options);
		// Both branches set a drawable, so a recycled row never keeps the previous item's
		// selection icon.
		if (data.isSelectOrNot()) {
			holder.iv_select.setImageResource(R.drawable.iv_circle_selected);
		}else {
			holder.iv_select.setImageResource(R.drawable.iv_circle);
		}
		
		// Only a quantity of exactly 1 turns the minus control dark gray; any other value,
		// including 0, shows it black. The color is the only difference, and the reduce click is
		// still forwarded.
		if (data.getNumber() == 1) {
			holder.tv_reduce.setTextColor(mResources.getColor(R.color.dark_gray));
		}else {
			holder.tv_reduce.setTextColor(mResources.getColor(R.color.black));
		}
		
		holder.tv_number.setText(data.getNumber()+"");
		// Each control gets a position-specific tag on every bind; for example, position 3 gives
		// "number_3", "select_3" and "reduce_3". A recycled view therefore always carries its
		// current row's position.
		holder.tv_number.setTag("number_"+position);
		holder.iv_select.setTag("select_"+position);
		holder.tv_reduce.setTag("reduce_"+position);
		// The price is shown as its plain string form followed by "元".
		holder.tv_price.setText(data.getPrice()+"元");
		
		holder.iv_select.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// In any other host the click does nothing; the same guard protects the plus and
				// minus controls below.
				if (mContext instanceof MyCartActivity) {
				((MyCartActivity)mContext).clickCartSelect(data,position);
				}
				
			}
		});
		
		holder.tv_increase.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (mContext instanceof MyCartActivity) {
				((MyCartActivity)mContext).addCartNum(data,position);
				}
			}
		});
		
		holder.tv_reduce.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (mContext instanceof MyCartActivity) {
					((MyCartActivity)mContext).reduceCartNum(data,position);
				}
				
			}
		});
		  
		// The product id and name go to the detail screen under the extras "productId" and
		// "productName".
		holder.convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i=new Intent(mContext,TxpDetailActivity.class);
				i.putExtra("productId", data.getProductId());
				i.putExtra("productName", data.getProductName());
				mContext.startActivity(i);
				
			}
		});
	}
}
