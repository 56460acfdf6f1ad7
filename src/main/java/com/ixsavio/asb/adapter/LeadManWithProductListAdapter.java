/*
 * Shows LeadManWithProduct items as rows through the hooks of BaseListAdapter. getItemResId
 * supplies the row layout, initItemView stores a ViewHolder as the row's tag, and setItemView
 * fills that holder with the item's name, counts, distance and avatar. Tapping a row copies the
 * item, together with the host activity's productId and productName, into a ListLeader. It puts
 * that into an Intent as a RESULT_OK result and finishes the activity. The context must therefore
 * be a LeadManWithProductActivity, or the cast in the click handler throws ClassCastException.
 */
package com.ixsavio.asb.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavio.asb.R;
import com.ixsavio.asb.entity.LeadManWithProduct;
import com.ixsavio.asb.entity.ListLeader;
import com.ixsavio.asb.ui.LeadManWithProductActivity;
import com.ixsavio.asb.util.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LeadManWithProductListAdapter extends BaseListAdapter {

	public int selecedtPosition;
	/** listview */
	private ListView mListView;
	/** imageloader */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/** imageloader展示选项 */
	private DisplayImageOptions options = UiUtils.getAvatarImageOpetion();

	public LeadManWithProductListAdapter(Context context, List list,
			ListView listView) {
		super(context, list);
		mListView = listView;
	}

	@Override
	protected int getItemResId() {
		return R.layout.leadman_with_product_list_item;
	}

	@Override
	protected void initItemView(View convertView, int position) {
		// The holder keeps the looked-up child views so that setItemView can bind a row without
		// calling findViewById again; it is attached to the row as its tag.
		ViewHolder holder = new ViewHolder();
		holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		holder.tv_countOrder = (TextView) convertView
				.findViewById(R.id.tv_countOrder);
		holder.tv_successRate = (TextView) convertView
				.findViewById(R.id.tv_successRate);
		holder.tv_distance = (TextView) convertView
				.findViewById(R.id.tv_distance);
		holder.tv_thumbUp = (TextView) convertView
				.findViewById(R.id.tv_thumbUp);
		holder.tv_productPickupType = (TextView) convertView
				.findViewById(R.id.tv_productPickupType);
		holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
		// The row itself is kept in the holder so setItemView can attach the row-wide click
		// listener.
		holder.rootView = convertView;
		convertView.setTag(holder);
	}

	class ViewHolder {
		TextView tv_name, tv_countOrder, tv_successRate, tv_distance,
				tv_thumbUp, tv_productPickupType;
		ImageView iv_pic;
		View rootView;
	}

	/**
	 * tag is the ViewHolder set in initItemView, not the row view itself.
	 */
	@Override
	protected void setItemView(Object tag, Object itemData,
			final int position) {
		// A null item or one of any other type returns early and leaves the holder's views exactly
		// as they were.
		if (itemData == null
				|| !(itemData instanceof LeadManWithProduct)) {
			return;
		}
		final LeadManWithProduct data = (LeadManWithProduct) itemData;
		final ViewHolder holder = (ViewHolder) tag;
		// Only pickup type 1 gets the first label; every other value, including 0 or 2, gets the
		// second label.
		if (data.getProductPickupType() == 1) {
			holder.tv_productPickupType.setText("自取");
		} else {
			holder.tv_productPickupType.setText("送货");
		}
		holder.tv_name.setText("昵称：" + data.getName());
		holder.tv_countOrder.setText("累计接单：" + data.getCountOrder());
		// The rate is shown as-is with a percent sign, so 85 appears as "成功率：85%".
		holder.tv_successRate.setText("成功率：" + data.getSuccessRate() + "%");
		// Distance is shown as a raw number with an "m" suffix, so 350 becomes "350m".
		holder.tv_distance.setText(String.valueOf(data.getDistance()) + "m");
		holder.tv_thumbUp.setText("被点赞数:" + data.getThumbUp());
		// The avatar URL is the fixed prefix plus getHeadPhotoUrl() appended unencoded; by string
		// concatenation a null value appends the text "null".
		imageLoader.displayImage("http://203.0.113.1/atb/web/toHandle.appDownloadToRequest?type=member&imgName="
				+ data.getHeadPhotoUrl(), holder.iv_pic, options);
		// A new listener is set on every bind, so a recycled row always acts on the position it
		// currently shows.
		holder.rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The item is read again from getListData() at click time instead of reusing the
				// bound data, so it reflects whatever sits at that position when the row is
				// tapped.
				LeadManWithProduct data = (LeadManWithProduct) getListData().get(position);
				ListLeader listLeader = new ListLeader();
				listLeader.setHeadPhotoUrl(data.getHeadPhotoUrl());
				listLeader.setLeaderId(data.getLeaderInfoid());
				listLeader.setMemberName(data.getName());
				// Product id and name come from public fields of the host activity, not from the
				// row item.
				listLeader.setProductId(((LeadManWithProductActivity) mContext).productId);
				listLeader.setProductName(((LeadManWithProductActivity) mContext).productName);
				listLeader.setProductLeaderId(data.getProductLeaderId());
				listLeader.setProductPickupType(data.getProductPickupType());
				
				Intent mIntent = new Intent();
				Bundle mBundle = new Bundle();
				// The ListLeader goes under "leadManWithProduct", and name and url are also sent
				// as separate strings; whoever receives the result depends on these keys.
				mBundle.putSerializable("leadManWithProduct", listLeader);
				mBundle.putString("name", data.getName());
				mBundle.putString("url", data.getHeadPhotoUrl());
				// The result is set before finish() so that it is delivered when the activity
				// closes.
				mIntent.putExtras(mBundle);
				((Activity) mContext).setResult(Activity.RESULT_OK, mIntent);
				((Activity) mContext).finish();
			}
		});
	}

}
