/*
 * Binds FourList entries to njl_list_item rows. Each row shows product name, address, formatted
 * distance, a product picture, a five-image star rating and up to eight coloured keyword labels
 * split over two rows. getView inflates a row and fills a ViewHolder only when no recycled view is
 * given, then rebinds every field from the entry at that position. Labels are rebuilt as new
 * TextViews on each bind, after both rows are cleared.
 */
package com.ixsavio.asb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.R;
import com.ixsavio.asb.entity.FourList;
import com.ixsavio.asb.util.UiUtils;
import com.ixsavio.asb.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NjlListAdapter extends BaseAdapter {


	private Context context;
	private List<FourList> list;
	private DisplayImageOptions options;
	/**
	 * Shared field overwritten on every getView call; it only ever refers to the holder of the row
	 * currently being bound.
	 */
	private ViewHolder holder;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	

	public NjlListAdapter(Context context, List<FourList> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.njl_list_item, null);
			holder.tv_product_name = (TextView) convertView
					.findViewById(R.id.tv_product_name);
			holder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.group1 = (ViewGroup) convertView.findViewById(R.id.ll_p1);
			holder.group2 = (ViewGroup) convertView.findViewById(R.id.ll_p2);
			holder.imageView1 = (ImageView) convertView
					.findViewById(R.id.imageView1);
			holder.imageView2 = (ImageView) convertView
					.findViewById(R.id.imageView2);
			holder.imageView3 = (ImageView) convertView
					.findViewById(R.id.imageView3);
			holder.imageView4 = (ImageView) convertView
					.findViewById(R.id.imageView4);
			holder.imageView5 = (ImageView) convertView
					.findViewById(R.id.imageView5);
			holder.tv_distance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_product_name.setText(list.get(position).getProductName());
		holder.tv_address.setText(list.get(position).getAddress());
		holder.tv_distance.setText(Utils.getDistance(list.get(position).getDistance()));
		imageLoader.displayImage(Url.PRODUCTPIC_IMAGE_URL
				+ list.get(position).getProductPicUrl(), holder.iv_pic, options);
		// Defaults to 5, so a star value that cannot be parsed shows a full rating; the parse
		// exception is printed and otherwise ignored.
		float star = 5;
		try {
			star = Float.parseFloat(list.get(position).getStar());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The number of filled stars is the rating rounded up and capped at five. For example, 3.5
		// and 4.0 both pass star > 3 and fill four images, 4.1 fills five, 0.2 fills one, and 0 or
		// below fills none. Every branch sets all five images, so a recycled row never keeps stars
		// from its previous entry.
		if (star > 4) {
			holder.imageView1.setImageResource(R.drawable.iv_star_selected);
			holder.imageView2.setImageResource(R.drawable.iv_star_selected);
			holder.imageView3.setImageResource(R.drawable.iv_star_selected);
			holder.imageView4.setImageResource(R.drawable.iv_star_selected);
			holder.imageView5.setImageResource(R.drawable.iv_star_selected);
		} else if (star > 3) {
			holder.imageView1.setImageResource(R.drawable.iv_star_selected);
			holder.imageView2.setImageResource(R.drawable.iv_star_selected);
			holder.imageView3.setImageResource(R.drawable.iv_star_selected);
			holder.imageView4.setImageResource(R.drawable.iv_star_selected);
			holder.imageView5.setImageResource(R.drawable.iv_star);
		} else if (star > 2) {
			holder.imageView1.setImageResource(R.drawable.iv_star_selected);
			holder.imageView2.setImageResource(R.drawable.iv_star_selected);
			holder.imageView3.setImageResource(R.drawable.iv_star_selected);
			holder.imageView4.setImageResource(R.drawable.iv_star);
			holder.imageView5.setImageResource(R.drawable.iv_star);
		} else if (star > 1) {
			holder.imageView1.setImageResource(R.drawable.iv_star_selected);
			holder.imageView2.setImageResource(R.drawable.iv_star_selected);
			holder.imageView3.setImageResource(R.drawable.iv_star);
			holder.imageView4.setImageResource(R.drawable.iv_star);
			holder.imageView5.setImageResource(R.drawable.iv_star);
		} else if (star > 0) {
			holder.imageView1.setImageResource(R.drawable.iv_star_selected);
			holder.imageView2.setImageResource(R.drawable.iv_star);
			holder.imageView3.setImageResource(R.drawable.iv_star);
			holder.imageView4.setImageResource(R.drawable.iv_star);
			holder.imageView5.setImageResource(R.drawable.iv_star);
		} else {
			holder.imageView1.setImageResource(R.drawable.iv_star);
			holder.imageView2.setImageResource(R.drawable.iv_star);
			holder.imageView3.setImageResource(R.drawable.iv_star);
			holder.imageView4.setImageResource(R.drawable.iv_star);
			holder.imageView5.setImageResource(R.drawable.iv_star);
		}
		// Cleared first because recycled rows still hold the labels of their previous entry.
		holder.group1.removeAllViews();
		holder.group2.removeAllViews();
		if (null != list.get(position).getKeyValueList()
				&& list.get(position).getKeyValueList().size() > 0) {
			TextView[] textViews = new TextView[list.get(position)
					.getKeyValueList().size()];
			for (int i = 0; i < textViews.length; i++) {
				TextView textView = new TextView(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Margin, padding and text size use plain numbers with the defaults of these
				// calls, not converted through DisplayUtils.
				lp.setMargins(2, 0, 0, 0);
				textView.setLayoutParams(lp);
				textViews[i] = textView;
				textView.setPadding(5, 2, 5, 2);
				// Each label string must be a colour that Color.parseColor accepts, such as
				// "#RRGGBB", or the call throws IllegalArgumentException; getValue supplies the
				// visible text.
				textView.setBackgroundColor(Color.parseColor(list.get(position)
						.getKeyValueList().get(i).getLabel()));
				textView.setTextColor(Color.WHITE);
				textView.setTextSize(12);
				textView.setText(list.get(position).getKeyValueList().get(i)
						.getValue());
				// the first four labels go in the first row, the next four in the second
				if (i < 4) {
					holder.group1.addView(textView);
				} else if (i < 8) {
					// Entries from index 8 on are still built but added to neither row, so at most
					// eight labels show.
					holder.group2.addView(textView);
				}
			}
		}
		return convertView;
	}

	/**
	 * Static, since it only stores view references found once per inflated row.
	 */
	private static class ViewHolder {
		TextView tv_product_name, tv_address;
		ImageView iv_pic;
		ViewGroup group1, group2;
		TextView tv_distance;
		ImageView imageView1, imageView2, imageView3, imageView4, imageView5;
	}

}
