/*
 * Binds NormalMember entries to normal_member_list_item rows with a prefixed nickname, a distance
 * in kilometres and a head photo loaded from the member image base URL. getView inflates the row
 * and caches its three views in a ViewHolder only for new rows, and rebinds all three on every
 * call.
 */
package com.ixsavio.asb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.R;
import com.ixsavio.asb.entity.NormalMember;
import com.ixsavio.asb.util.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NormalMemberListAdapter extends BaseAdapter {
	private Context context;
	private List<NormalMember> list;
	private DisplayImageOptions options;
	/**
	 * Overwritten on every getView call; it refers only to the row being bound.
	 */
	private ViewHolder holder;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public NormalMemberListAdapter(Context context, List<NormalMember> list) {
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
					R.layout.normal_member_list_item, null);
			holder.tv_user_name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			holder.tv_distance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			holder.iv_user_head = (ImageView) convertView
					.findViewById(R.id.iv_user_head);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_user_name.setText("昵称："+list.get(position).getMemberName());
		// The raw distance is divided by 1000.0 and shown unrounded with a "km" suffix; for
		// example, 1500 gives "1.5km" and 1234 gives "1.234km".
		holder.tv_distance.setText(list.get(position).getDistance()/1000.0+"km");
		imageLoader.displayImage(Url.MEMBER_IMAGE_URL+list.get(position).getHeadPhotoUrl(), holder.iv_user_head, options);
		return convertView;
	}

	private static class ViewHolder {
		TextView tv_user_name;
		TextView tv_distance;
		ImageView iv_user_head;
	}

}
