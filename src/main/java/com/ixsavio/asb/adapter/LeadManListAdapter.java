/*
 * Binds leader records to list rows on top of BaseListAdapter. initItemView caches the child
 * views, and the row itself, in a ViewHolder tag. setItemView fills them from a LeadMan with
 * member name, order count, success rate, distance, thumb-up count and avatar. Tapping a row opens
 * LeadmanDetailActivity for that leader's id. Avatars use UiUtils' avatar display options.
 */
package com.ixsavio.asb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavio.asb.R;
import com.ixsavio.asb.entity.LeadMan;
import com.ixsavio.asb.ui.LeadmanDetailActivity;
import com.ixsavio.asb.util.UiUtils;
import com.ixsavio.asb.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LeadManListAdapter extends BaseListAdapter {
	
	/**
	 * References kept alongside those passed to the base constructor; the row click uses this
	 * context to start the detail screen.
	 */
	private Context context;
	private List<LeadMan> list;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public LeadManListAdapter(Context context,List<LeadMan> list) {
		super(context, list);
		this.list = list;
		this.context = context;
		options = UiUtils.getAvatarImageOpetion();
	}


	@Override
	protected int getItemResId() {
		return R.layout.leadman_list_item;
	}

	@Override
	protected void initItemView(View convertView, int position) {
		ViewHolder holder = new ViewHolder();
		holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		holder.tv_countOrder = (TextView) convertView.findViewById(R.id.tv_countOrder);
		holder.tv_successRate = (TextView) convertView.findViewById(R.id.tv_successRate);
		holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
		holder.tv_thumbUp = (TextView) convertView.findViewById(R.id.tv_thumbUp);
		holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
		// Keeping the row view in the holder lets setItemView, which receives only the tag, attach
		// the row click listener.
		holder.convertView = convertView;
		convertView.setTag(holder);
	}

	@Override
	protected void setItemView(Object tag, Object itemData, int position) {
		
		
		if(itemData != null && itemData instanceof LeadMan){
		    final LeadMan leadMan = (LeadMan)itemData;
            ViewHolder holder = (ViewHolder) tag;
            // Each value gets a fixed text prefix, and the success rate also gets a percent sign,
            // e.g. a rate of 85 shows as its prefix followed by "85%".
            holder.tv_name.setText("昵称："+ leadMan.getMemberName());
            holder.tv_countOrder.setText("累计接单："+ leadMan.getCountOrder());
            holder.tv_successRate.setText("成功率："+ leadMan.getSuccessRate() + "%");
            holder.tv_distance.setText(Utils.getDistance(leadMan.getDistance()));
            holder.tv_thumbUp.setText("被点赞数"+leadMan.getThumbUp());
            // Avatars come from the same download endpoint as product pictures, but with
            // type=member instead of type=productpic.
            imageLoader.displayImage("http://203.0.113.1/atb/web/toHandle.appDownloadToRequest?type=member&imgName=" + leadMan.getHeadPhotoUrl(),holder.iv_pic, options);

            // Replaced on every bind so a recycled row opens the leader it currently shows, sent
            // as the leaderId extra.
            holder.convertView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, LeadmanDetailActivity.class);
                    intent.putExtra("leaderId", leadMan.getLeaderId());
                    context.startActivity(intent);
                }
            });
		}
	}

	private class ViewHolder {

		View convertView;
		TextView tv_name;
		TextView tv_countOrder;
		TextView tv_successRate;
		ImageView iv_pic;
		TextView tv_distance;
		TextView tv_thumbUp;
	}

}
