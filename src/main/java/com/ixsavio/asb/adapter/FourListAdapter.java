/*
 * Shows a mixed product list in which products of type 4 use one row layout and all other products
 * use a second, richer one. getItemViewType and getViewTypeCount declare the two row kinds, so the
 * ListView only hands getView a recycled view of the matching kind. getView inflates the matching
 * layout when nothing is recycled, then creates or reuses the holder cached in the view's tag and
 * asks it to build the row. Both holders load the product picture through the shared image loader
 * and open the product detail screen when the row is tapped. The list reference given to the
 * constructor is kept as is and refilled in place by reset.
 */
package com.ixsavio.asb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.asb.R;
import com.ixsavio.asb.entity.FourList;
import com.ixsavio.asb.util.GoToUtils;
import com.ixsavio.asb.util.UiUtils;
import com.ixsavio.asb.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FourListAdapter extends BaseAdapter {

	private Context context;
	private List<FourList> list;

	/**
	 * Singleton loader shared by both holders; the display options set in the constructor are
	 * reused for every picture request.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public FourListAdapter(Context context, List<FourList> list) {
		this.list = list;
		this.context = context;
		options = UiUtils.getDefaultImageOpetion();
	}

	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public int getItemViewType(int position) {
		FourList fourList = list.get(position);
		// Maps product type 4 to view type 0, which uses the txp_list_item layout, and every other
		// type to 1, e.g. type 4 gives 0 and type 2 gives 1. The result must stay within
		// 0..getViewTypeCount()-1.
		return fourList.getProductType() == 4 ? 0:1;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns. A lower count would
		// let the ListView hand getView a recycled view with the other layout, and the holder cast
		// would fail.
		return 2;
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
		int type = getItemViewType(position);
		final FourList fourList = list.get(position);

		// Inflation happens only when nothing is recycled. A recycled convertView already has the
		// layout for this type because the view types are declared.
		if (convertView == null) {
			if (type == 0) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.txp_list_item, null);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.njl_list_item, null);
			}
		}

		if (type == 0) {
			TXPViewHolder holder = (TXPViewHolder) convertView.getTag();
			// A null tag means the view was just inflated, so its holder is built once and cached
			// on the view.
			if (holder == null) {
				holder = new TXPViewHolder(convertView);
				convertView.setTag(holder);
			}
			holder.build(fourList, position);
		} else {
			OtherViewHolder holder = (OtherViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new OtherViewHolder(convertView);
				convertView.setTag(holder);
			}
			holder.build(fourList, position);
		}

		return convertView;
	}
	
	/**
	 * Refills the existing list in place so the adapter keeps the same reference; a null argument
	 * is ignored. It does not notify the ListView, so the caller triggers the refresh.
	 */
	public void reset(List<FourList> list){
	    if(list != null){
	        this.list.clear();
	        this.list.addAll(list);
	    }
	}

	/**
	 * Holds and fills the views of a row for a type-4 product.
	 */
	private class TXPViewHolder {

		View rootView;
		TextView tv_product_name;
		TextView tv_count;
		TextView tv_leadman_count;
		TextView tv_price;
		TextView tv_enddata;
		ImageView iv_pic;

		public TXPViewHolder(View convertView) {
		    rootView = convertView;
			tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
			tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			tv_leadman_count = (TextView) convertView.findViewById(R.id.tv_leadman_count);
			tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			tv_enddata = (TextView) convertView.findViewById(R.id.tv_enddata);
			iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			
		}

		public void build(final FourList fourList, int position) {
			tv_product_name.setText(fourList.getProductName());
			// The leader count is appended to the menu2 string resource; price, sold count and end
			// date each get a fixed text prefix.
			tv_leadman_count.setText(context.getResources().getString(R.string.menu2) + fourList.getLeaderCount());
			tv_price.setText("￥"+fourList.getProductPrice());
			tv_count.setText("已售:" + fourList.getCount());
			tv_enddata.setText("截止日期:" + fourList.getProductVld());
			// The end-date line is hidden when the date is null or empty, so a bare prefix never
			// shows.
			tv_enddata.setVisibility(TextUtils.isEmpty(fourList.getProductVld()) ? View.GONE : View.VISIBLE);
			// The picture request appends the product's picture name to a fixed download endpoint.
			// The loader fills iv_pic asynchronously.
			imageLoader.displayImage("http://203.0.113.1/atb/web/toHandle.appDownloadToRequest?type=productpic&imgName=" + fourList.getProductPicUrl(), iv_pic, options);
		    // Reassigned on each bind so a recycled row opens the product it now shows.
		    this.rootView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                   GoToUtils.goToProductDetail(context, fourList.getProductId(), fourList.getProductName(), fourList.getProductType());
                }
            });
		}
	}

	/**
	 * Holds and fills the views of a row for any product type other than 4. This row adds an
	 * address, a distance, a five-star rating and up to two rows of coloured labels.
	 */
	private class OtherViewHolder {

		View rootView;
		TextView tv_product_name;
		TextView tv_address;
		ImageView iv_pic;
		
		ViewGroup group1;
		ViewGroup group2;

		ImageView imageView1;
		ImageView imageView2;
		ImageView imageView3;
		ImageView imageView4;
		ImageView imageView5;
		
		TextView tv_distance;

		public OtherViewHolder(View convertView) {
		    rootView = convertView;
			tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
			tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			group1 = (ViewGroup) convertView.findViewById(R.id.ll_p1);
			group2 = (ViewGroup) convertView.findViewById(R.id.ll_p2);
			imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
			imageView3 = (ImageView) convertView.findViewById(R.id.imageView3);
			imageView4 = (ImageView) convertView.findViewById(R.id.imageView4);
			imageView5 = (ImageView) convertView.findViewById(R.id.imageView5);
			tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
		}

		public void build(final FourList fourList, int position) {

		    tv_product_name.setText(fourList.getProductName());
			tv_address.setText(fourList.getAddress());
			tv_distance.setText(Utils.getDistance(fourList.getDistance()));
			imageLoader.displayImage("http://203.0.113.1/atb/web/toHandle.appDownloadToRequest?type=productpic&imgName=" + fourList.getProductPicUrl(), iv_pic, options);

			// The rating arrives as text. Null or non-numeric text makes parsing throw, the
			// exception is caught, and the rating stays 0, which shows five empty stars.
			float start = 0;
			try { 
				start = Float.parseFloat(fourList.getStar()); 
			} catch (Exception e) { 
				e.printStackTrace(); 
			} 
			
			// Thresholds are strict, so each whole step that is exceeded fills one star. For
			// example, 4.1 fills five stars, 3.5 and 4.0 fill four, 1.0 fills one, and 0 or a
			// negative value fills none.
			if (start > 4) {
				imageView1.setImageResource(R.drawable.iv_star_selected);
				imageView2.setImageResource(R.drawable.iv_star_selected);
				imageView3.setImageResource(R.drawable.iv_star_selected);
				imageView4.setImageResource(R.drawable.iv_star_selected);
				imageView5.setImageResource(R.drawable.iv_star_selected);
			} else if (start > 3) {
				imageView1.setImageResource(R.drawable.iv_star_selected);
				imageView2.setImageResource(R.drawable.iv_star_selected);
				imageView3.setImageResource(R.drawable.iv_star_selected);
				imageView4.setImageResource(R.drawable.iv_star_selected);
				imageView5.setImageResource(R.drawable.iv_star);
			} else if(start > 2){
				imageView1.setImageResource(R.drawable.iv_star_selected);
				imageView2.setImageResource(R.drawable.iv_star_selected);
				imageView3.setImageResource(R.drawable.iv_star_selected);
				imageView4.setImageResource(R.drawable.iv_star);
				imageView5.setImageResource(R.drawable.iv_star);
			}else if(start > 1){
				imageView1.setImageResource(R.drawable.iv_star_selected);
				imageView2.setImageResource(R.drawable.iv_star_selected);
				imageView3.setImageResource(R.drawable.iv_star);
				imageView4.setImageResource(R.drawable.iv_star);
				imageView5.setImageResource(R.drawable.iv_star);
			}else if(start > 0){
				imageView1.setImageResource(R.drawable.iv_star_selected);
				imageView2.setImageResource(R.drawable.iv_star);
				imageView3.setImageResource(R.drawable.iv_star);
				imageView4.setImageResource(R.drawable.iv_star);
				imageView5.setImageResource(R.drawable.iv_star);
			}else{
				imageView1.setImageResource(R.drawable.iv_star);
				imageView2.setImageResource(R.drawable.iv_star);
				imageView3.setImageResource(R.drawable.iv_star);
				imageView4.setImageResource(R.drawable.iv_star);
				imageView5.setImageResource(R.drawable.iv_star);
			}
			
			// Removes labels added on an earlier bind; without this, a recycled row would pile up
			// labels from previous products.
			group1.removeAllViews();
			group2.removeAllViews();
			
			if (fourList.getKeyValueList() != null && fourList.getKeyValueList().size() > 0) {
				// One label view is created for each key-value entry, in list order.
				TextView[] textViews = new TextView[fourList.getKeyValueList().size()];
				for (int i = 0; i < textViews.length; i++) {
					TextView textView = new TextView(context);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// Margin and padding values are raw pixels, while setTextSize(12) is in sp.
					layoutParams.setMargins(2, 0, 0, 0);
					textView.setLayoutParams(layoutParams);
					textViews[i] = textView;
					textView.setPadding(5, 2, 5, 2);
					// The entry's label is parsed as a colour string for the background, and its
					// value becomes the text. Color.parseColor throws IllegalArgumentException on
					// a colour it cannot parse, and nothing here catches it.
					textView.setBackgroundColor(Color.parseColor(fourList.getKeyValueList().get(i).getLabel()));
					textView.setTextColor(Color.WHITE);
					textView.setTextSize(12);
					textView.setText(fourList.getKeyValueList().get(i).getValue());
					// Indices 0–3 go in the first row and 4–7 in the second. Entries from index 8
					// on are created but never attached, so at most eight labels are shown.
					if(i < 4){
						group1.addView(textView);
					}else if(i < 8){
						group2.addView(textView);
					}
				}
			}
			
			// Reassigned on every bind so the tap opens the product currently in this row.
			this.rootView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                   GoToUtils.goToProductDetail(context, fourList.getProductId(), fourList.getProductName(), fourList.getProductType());
                }
            });
		}
	}

}
