/*
 * Binds each order comment to a list row: the commenter's name and text, an avatar, a five-star
 * score row and a strip of picture thumbnails. initItemView caches the row's child views in a
 * ViewHolder stored as the view's tag, and setItemView later receives that tag with the item and
 * fills it. Tapping a thumbnail opens ShowImageActivity with the full-size URLs of every picture
 * in that comment and the tapped index. Thumbnails are sized so four of them share the screen
 * width.
 */
package com.ixsavio.asb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.MyApplication;
import com.ixsavio.asb.R;
import com.ixsavio.asb.entity.ListOrderCommentPic;
import com.ixsavio.asb.entity.OrderCommentList;
import com.ixsavio.asb.ui.ShowImageActivity;
import com.ixsavio.asb.util.DisplayUtils;
import com.ixsavio.asb.util.LogUtils;
import com.ixsavio.asb.util.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OrderCommentListAdapter extends BaseListAdapter{
	/**
	 * One loader instance is shared by the avatar and thumbnail loads; the two option sets
	 * separate picture styling from avatar styling.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions  options = UiUtils.getDefaultImageOpetion();
	private DisplayImageOptions  avatarOptions = UiUtils.getAvatarImageOpetion();

	/**
	 * The list is handed to the base adapter, which supplies mContext and the item data passed to
	 * setItemView.
	 */
	public OrderCommentListAdapter(Context context, List<OrderCommentList> mData) {
		super(context, mData);

	}
	@Override
	protected int getItemResId() {
		return R.layout.order_coment_item;
	}

	@Override
	protected void initItemView(View view, int position) {
		ViewHolder holder = new  ViewHolder();
		holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
		holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
		holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
		holder.ll_start = (LinearLayout) view.findViewById(R.id.ll_start);
		holder.ll_comment = (LinearLayout) view.findViewById(R.id.ll_comment);
		view.setTag(holder);
	}

	@Override
	protected void setItemView(Object tag, Object itemData, int position) {
		// Null or foreign items are skipped, so the row keeps whatever it showed before.
		if(itemData==null||!(itemData instanceof OrderCommentList)) {
			return;
		}
		OrderCommentList orderCommentList =(OrderCommentList) itemData;
		ViewHolder holder = (ViewHolder) tag;
      
		holder.tv_content.setText(orderCommentList.getContent());
		holder.tv_name.setText(orderCommentList.getMemberName());
        // The avatar address takes the head-photo name as the imgName query value, with type
        // "member".
        imageLoader.displayImage("http://203.0.113.10/atb/web/toHandle.appDownloadToRequest?type=" + "member" + "&imgName=" + orderCommentList.getHeadPhotoUrl(), holder.iv_head,avatarOptions);  
        refreshStart(holder.ll_start, orderCommentList.getScore());
        refreshCommentLay(holder.ll_comment,orderCommentList.getListOrderCommentPic());
	}
	/**
	 * Expects ll_start to hold at least five ImageView children. Child i is lit when i < starNum,
	 * so a score of 3 lights children 0 to 2 and dims 3 and 4. A score of 0 or below dims all
	 * five, and 5 or above lights all five.
	 */
	public void refreshStart(LinearLayout ll_start, int starNum) {
		for (int i = 0; i < 5; i++) {
			if (i < starNum) {
				((ImageView) ll_start.getChildAt(i)).setImageResource(R.drawable.iv_star_selected);
			}else {
				((ImageView) ll_start.getChildAt(i)).setImageResource(R.drawable.iv_star);
			}

		}
	}
	private void refreshCommentLay(LinearLayout ll_comment,
			final List<ListOrderCommentPic> listOrderCommentPic) {
		// With no pictures the strip is hidden rather than left with stale thumbnails from a
		// recycled row.
		if (listOrderCommentPic==null||listOrderCommentPic.size()==0) {
			ll_comment.setVisibility(View.GONE);
		}else {
			ll_comment.setVisibility(View.VISIBLE);
			// Rows are reused, so old thumbnails must be removed first or they would pile up after
			// the new ones.
			ll_comment.removeAllViews();
			// Built once before any listener is attached, so every thumbnail's click sends the
			// same complete list and differs only in its index.
			final ArrayList<String> paths =new ArrayList<String>();
			//将图片放进入List<String>
			for (int i = 0; i < listOrderCommentPic.size(); i++) {
				// Full-size images come from the "comment" download address, while the thumbnails
				// below load from Url.COMMENT_IMAGE_URL plus the preview name.
				paths.add("http://203.0.113.10/atb/web/toHandle.appDownloadToRequest?type=" + "comment" + "&imgName=" + listOrderCommentPic.get(i).getPicUrl()); 
			}
			for (int i = 0; i < listOrderCommentPic.size(); i++) {
				// A per-iteration final copy, so each listener captures its own index instead of
				// the loop variable.
				final int position=i;
				View commentItem =buildCommentItem(listOrderCommentPic.get(i));
				LogUtils.e("commentPic", listOrderCommentPic.get(i).getPicUrl());
				commentItem.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent =new Intent(mContext, ShowImageActivity.class);
						intent.putStringArrayListExtra("paths",paths);
						intent.putExtra("position", position);
						mContext.startActivity(intent);
						
					}
				});

				int padingDp =50;
				int commentPadingDp =25;
				// Four squares fit in the screen width minus 50dp of padding and three 25dp gaps.
				// If dip2px(50) is 150 and dip2px(25) is 75 on a 1080px screen, the side is (1080
				// - 150 - 225) / 4 = 176 after integer division.
				int commentImgItemWidth=(MyApplication.mScreenWidth-DisplayUtils.dip2px(padingDp)-DisplayUtils.dip2px(commentPadingDp)*3)/4;
				LinearLayout.LayoutParams layoutParams =new LinearLayout.LayoutParams(commentImgItemWidth,commentImgItemWidth);
				// Every thumbnail, the last included, gets a 15dp right margin.
				layoutParams.setMargins(0, 0, DisplayUtils.dip2px(15), 0);
				ll_comment.addView(commentItem,layoutParams);
			}
		}
	}

	/**
	 * 构建评论图片的预览视图
	 */
	private View buildCommentItem(ListOrderCommentPic listOrderCommentPic) {
		// Center-crop fills the square slot, and the image arrives asynchronously through the
		// shared loader.
		ImageView iv_pic =new ImageView(mContext);
		iv_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageLoader.displayImage(Url.COMMENT_IMAGE_URL + listOrderCommentPic.getPreviaryUrl(), iv_pic,options);
		return iv_pic;
	}
	/**
	 * Caches the row's child views so binding skips repeated findViewById calls.
	 */
	private static class ViewHolder{
		ImageView iv_head;
		TextView tv_name;
		TextView tv_content;
		LinearLayout ll_start;
		LinearLayout ll_comment;

	}




}
