/*
 * Supplies the product image strip used inside a multi-product order row. Each ListOrderProduct
 * becomes one image_item view whose image is loaded from the product picture base URL plus the
 * item's picture path. getItemResId names the layout, initItemView caches the ImageView in a
 * holder tag, and setItemView loads the image.
 */
package com.ixsavio.asb.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.R;
import com.ixsavio.asb.entity.ListOrderProduct;
import com.ixsavio.asb.util.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyOrderProductAdapter extends BaseListAdapter {


	ImageLoader imageLoader = ImageLoader.getInstance();

	DisplayImageOptions options = UiUtils.getDefaultImageOpetion();

	public MyOrderProductAdapter(Context context, List<ListOrderProduct> list) {
		super(context, list);
	}

	@Override
	protected int getItemResId() {
		return R.layout.image_item;
	}

	@Override
	protected void initItemView(View convertView, int position) {
		ViewHolder holder = new ViewHolder();
		holder.imageView = (ImageView) convertView.findViewById(R.id.image);
		convertView.setTag(holder);
	}

	@Override
	protected void setItemView(Object tag, Object itemData, int position) {
		ListOrderProduct orderProduct = null;
		if (itemData != null && itemData instanceof ListOrderProduct) {
			orderProduct = (ListOrderProduct) itemData;
			ViewHolder holder = (ViewHolder) tag;
			imageLoader.displayImage(Url.PRODUCTPIC_IMAGE_URL+orderProduct.getProductPicUrl(), holder.imageView, options);
		}

	}

	class ViewHolder {
		ImageView imageView;
	}

}
