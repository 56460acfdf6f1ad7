/*
 * Shows advertisement places as image tiles of a fixed size, loading each picture through the
 * shared image loader. A tap on a tile passes that place to AdvertiseUtils.goToPage. Every call to
 * getView builds a new ImageView and ignores convertView.
 */
package com.ixsavio.asb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixsavio.asb.MyApplication;
import com.ixsavio.asb.entity.AdvertisePlaceList;
import com.ixsavio.asb.util.AdvertiseUtils;
import com.ixsavio.asb.util.DisplayUtils;
import com.ixsavio.asb.util.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ZbAdAdapter extends BaseAdapter {
	private Context context;
	private List<AdvertisePlaceList> list;
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public ZbAdAdapter(Context context, List<AdvertisePlaceList> list) {
		this.context = context;
		this.list = list;
		options = UiUtils.getDefaultImageOpetion();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0 for every position, so callers must read
		// entries from the list itself.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is made on each call and the recycled convertView is never reused.
		ImageView view = new ImageView(context);
		// Kept final so that the click listener can use this exact place.
		final AdvertisePlaceList adPlace = list.get(position);
		imageLoader.displayImage("http://203.0.113.1/atb/web/toHandle.appDownloadToRequest?" + "type=advertiseplace&"
				+ "imgName=" + adPlace.getPath(), view, options);

		// Two columns with a 10dp margin on each side
		int w = (MyApplication.mScreenWidth - DisplayUtils.dip2px(10.0F) * 2) / 2;
		// If dip2px(10) gives 20px on a 720px-wide screen, then w = (720 - 40) / 2 = 340px, and
		// the height is a fixed 120dp.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(w,
				DisplayUtils.dip2px(120.0F));
		view.setLayoutParams(params);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AdvertiseUtils.goToPage(context,adPlace);
			}
		});
		return view;
	}

}
