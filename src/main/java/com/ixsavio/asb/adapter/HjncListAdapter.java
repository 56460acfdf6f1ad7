/*
 * Binds each farm row from the caller's list. The picture loads asynchronously into a recycled
 * holder, and the star row is set from the mean score on every bind.
 */
package com.ixsavio.asb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixsavio.asb.R;
import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.entity.HjncList;
import com.ixsavio.asb.util.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Royal farms: the farm picture and its mean score as five stars.
 */
public class HjncListAdapter extends CallerListAdapter<HjncList> {
	/**
	 * One loader and one set of default options per adapter.
	 */
	private DisplayImageOptions options = UiUtils.getDefaultImageOpetion();
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public HjncListAdapter(Context context, List<HjncList> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.hjnc_list_item, parent, false);
			holder = new ViewHolder();
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			// ll_stars needs at least five ImageView children, because binding casts and indexes
			// children 0 to 4.
			holder.ll_stars = (LinearLayout) convertView.findViewById(R.id.ll_stars);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, so no view lookups repeat.
			holder = (ViewHolder) convertView.getTag();
		}
		HjncList item = list.get(position);
		// The URL is the fixed merchant image prefix plus the item's relative picture path.
		imageLoader.displayImage(Url.MERCHANT_IMAGE_URL + item.getMerchantPicUrl(), holder.iv_pic, options);
		// The score rounded up lights that many stars (3.2 lights four).
		for (int i = 0; i < 5; i++) {
			((ImageView) holder.ll_stars.getChildAt(i)).setImageResource(
					i < item.getMeanScore() ? R.drawable.iv_star_selected : R.drawable.iv_star);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv_pic;
		LinearLayout ll_stars;
	}
}
