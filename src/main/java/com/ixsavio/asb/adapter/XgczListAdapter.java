/*
 * Binds FourList entries to list rows showing the product name, the address, a distance in metres,
 * a product picture and a five-star rating. A row is inflated only when no recycled view is passed
 * in, and its child views are kept in a holder stored as the row's tag for reuse. The rating comes
 * as text and is parsed to a float on every bind, then shown by switching five star images between
 * the plain and the selected drawable.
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

public class XgczListAdapter extends BaseAdapter {
	private List<FourList> list;
	private Context context;
	/**
	 * Reassigned on every getView call, so it only refers to the row being bound during that call.
	 */
	private ViewHolder holder;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
		
	public XgczListAdapter(Context context,List<FourList> list) {
		super();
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
		// The id is the position, so it does not stay with an entry if the list order changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			holder = new ViewHolder();
			// Inflating with a null parent means the layout_ attributes on the item layout's root
			// are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.xgcz_list_item, null);
			holder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
			holder.imageView3 = (ImageView) convertView.findViewById(R.id.imageView3);
			holder.imageView4 = (ImageView) convertView.findViewById(R.id.imageView4);
			holder.imageView5 = (ImageView) convertView.findViewById(R.id.imageView5);
			holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_product_name.setText(list.get(position).getProductName());
		holder.tv_address.setText(list.get(position).getAddress());
		// The distance is shown as given, with "m" appended and no conversion, so 350 becomes
		// "350m".
		holder.tv_distance.setText(list.get(position).getDistance()+"m");
		// The URL is built the same way as for comment rows, with the product picture name
		// appended as-is after imgName=.
		imageLoader.displayImage("http://203.0.113.1/atb/web/toHandle.appDownloadToRequest?"+"type=productpic&"+"imgName="+list.get(position).getProductPicUrl(),holder.iv_pic,options);
		// Text that is not a number makes parseFloat throw NumberFormatException, and null makes
		// it throw NullPointerException; either one leaves getView without binding the row.
		float star=Float.parseFloat(list.get(position).getStar());
		// All five stars start unselected, as a recycled row may still show its last rating.
		// These checks are not exclusive; each later block selects stars again. The count selected
		// is the star value rounded up, capped at five: 3.5 gives four stars, 3.0 gives three, 7
		// gives five and 0 gives none.
		holder.imageView1.setImageResource(R.drawable.iv_star);
		holder.imageView2.setImageResource(R.drawable.iv_star);
		holder.imageView3.setImageResource(R.drawable.iv_star);
		holder.imageView4.setImageResource(R.drawable.iv_star);
		holder.imageView5.setImageResource(R.drawable.iv_star);
		// A value such as 4.2 passes every check below, and the later blocks set the same five
		// stars again, leaving the result unchanged.
		if(star>4){
			holder.imageView1.setImageResource(R.drawable.iv_star_selected);
			holder.imageView2.setImageResource(R.drawable.iv_star_selected);
			holder.imageView3.setImageResource(R.drawable.iv_star_selected);
			holder.imageView4.setImageResource(R.drawable.iv_star_selected);
			holder.imageView5.setImageResource(R.drawable.iv_star_selected);
		}
		if(star>3){
			holder.imageView1.setImageResource(R.drawable.iv_star_selected);
			holder.imageView2.setImageResource(R.drawable.iv_star_selected);
			holder.imageView3.setImageResource(R.drawable.iv_star_selected);
			holder.imageView4.setImageResource(R.drawable.iv_star_selected);
		}
		if(star>2){
			holder.imageView1.setImageResource(R.drawable.iv_star_selected);
			holder.imageView2.setImageResource(R.drawable.iv_star_selected);
			holder.imageView3.setImageResource(R.drawable.iv_star_selected);
		}
		if(star>1){
			holder.imageView1.setImageResource(R.drawable.iv_star_selected);
			holder.imageView2.setImageResource(R.drawable.iv_star_selected);
		}
		// Any positive value, even 0.1, selects the first star, while zero or a negative value
		// leaves all five plain.
		if(star>0){
			holder.imageView1.setImageResource(R.drawable.iv_star_selected);
		}
		return convertView;
	}
	/**
	 * Holds the row's child views so that recycled rows do not need findViewById again.
	 */
	private static class ViewHolder{
		TextView tv_product_name;
		TextView tv_address;
		TextView tv_distance;
		ImageView iv_pic;
		ImageView imageView1;
		ImageView imageView2;
		ImageView imageView3;
		ImageView imageView4;
		ImageView imageView5;
	}
}
