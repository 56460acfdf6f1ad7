/*
 * Lists the people who joined an order, showing a nickname, a pickup-or-delivery label, an avatar
 * and a "picked" marker. initItemView stores the child views in a ViewHolder tag, and setItemView
 * fills them from an OrderPerson. The pickup label's text and color follow the pickup type, and
 * the marker shows only for statuses 4 and 5.
 */
package com.ixsavio.asb.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavio.asb.R;
import com.ixsavio.asb.entity.OrderPerson;
import com.ixsavio.asb.util.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderPersonAdapter extends BaseListAdapter{
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;


	/**
	 * The loader and avatar display options are fetched once here and reused for every row.
	 */
	public  OrderPersonAdapter(Context context,
			List<OrderPerson> list) {
		super(context, list);
		imageLoader = ImageLoader.getInstance();  
		options = UiUtils.getAvatarImageOpetion();
	}
	@Override
	protected int getItemResId() {
		return R.layout.order_person_item;
	}
	@Override
	protected void initItemView(View view, int position) {
		ViewHolder holder = new ViewHolder();
		holder.tv_name = (TextView)view.findViewById(R.id.tv_name);
		holder.tv_pickup = (TextView)view.findViewById(R.id.tv_pickup);
		holder.iv_avatar = (ImageView)view.findViewById(R.id.iv_avatar);
		holder.tv_picked = (TextView)view.findViewById(R.id.tv_picked);
		view.setTag(holder);

	}
	@Override
	protected void setItemView(Object tag, Object itemData, int position) {
		// Rows given null or non-OrderPerson data are left untouched.
		if(itemData==null||!(itemData instanceof OrderPerson)) {
			return;
		}
		OrderPerson orderPerson=(OrderPerson) itemData;
		ViewHolder holder = (ViewHolder) tag;
		// The status check below sets this visibility again on both branches, so the final state
		// depends only on the status.
		holder.tv_picked.setVisibility(View.GONE);
		holder.tv_name.setText("昵称：" +orderPerson.getMemberName());
		// Type 1 gets the self-pickup label in dark gray; any other value, including 0, gets the
		// delivery label in red, using colors from the inherited mResources.
		if(orderPerson.getProductPickupType() == 1){
			holder.tv_pickup.setText("自提");
			holder.tv_pickup.setTextColor(mResources.getColor(R.color.dark_gray));
		}else{
			holder.tv_pickup.setText("送货");
			holder.tv_pickup.setTextColor(mResources.getColor(R.color.actionsheet_red));
		}
		// Statuses 4 and 5 show the picked marker; all others hide it.
		if(orderPerson.getStatus()==4||orderPerson.getStatus()==5) {
			holder.tv_picked.setVisibility(View.VISIBLE);
		}
		else {
			holder.tv_picked.setVisibility(View.GONE);
		}
		// The avatar loads from the "member" download address with the head-photo name as imgName.
		imageLoader.displayImage("http://203.0.113.10/atb/web/toHandle.appDownloadToRequest?type=" + "member" + "&imgName=" + orderPerson.getHeadPhotoUrl(), holder.iv_avatar,options);
	}
	class ViewHolder{
		TextView tv_name;
		TextView tv_pickup;
		TextView tv_picked;
		ImageView iv_avatar;
	}


}
