/*
 * A standalone BaseAdapter that shows one banner image for each AdvertisePlaceList entry. The
 * image spans the screen width, and its height is one third of that width. getView inflates a row
 * only when no recycled view is given, and it keeps the ImageView in a ViewHolder stored as the
 * view's tag. Tapping a row passes that entry to AdvertiseUtils.goToPage.
 */
package com.ixsavio.asb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixsavio.asb.MyApplication;
import com.ixsavio.asb.R;
import com.ixsavio.asb.entity.AdvertisePlaceList;
import com.ixsavio.asb.util.AdvertiseUtils;
import com.ixsavio.asb.util.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 商家的jctj详情列表
 *
 */
public class MerchantProductListAdapter extends BaseAdapter {
	private List<AdvertisePlaceList> list;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shared holder field, overwritten on every getView call; it is only meaningful during the
	 * call that set it.
	 */
	private ViewHolder holder;
	private Context context;
	private DisplayImageOptions options;

	public MerchantProductListAdapter(Context context,
			List<AdvertisePlaceList> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.jctj_listview_item, null);
			holder.iv_1 = (ImageView) convertView.findViewById(R.id.iv_1);
			int width = MyApplication.mScreenWidth;
			// For example, a 1080-pixel screen gives 0.33333334 × 1080 = 360.0000072, which the
			// int cast truncates to 360.
			int height = (int) (ITEM_RATIO * width);
			// The size is set only when the row is inflated; recycled rows keep the dimensions
			// they were given then.
			holder.iv_1.getLayoutParams().width = width;
			holder.iv_1.getLayoutParams().height = height;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The image URL is the fixed prefix plus the entry's path; the image is loaded again on
		// every bind, including for recycled rows.
		imageLoader.displayImage("http://203.0.113.1/atb/web/toHandle.appDownloadToRequest?type=advertiseplace&imgName="
				+ list.get(position).getPath(), holder.iv_1, options);

		// The listener is replaced on every bind so that a recycled row opens the entry at its
		// current position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AdvertiseUtils.goToPage(context, list.get(position));
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv_1;
	}

	/**
	 * Height-to-width ratio of the banner, a float close to one third.
	 */
	private final static float ITEM_RATIO = 0.33333334f;
}
