/*
 * A standalone BaseAdapter for the user's comments. Each row shows merchant name, date, text, a
 * five-star score and an optional strip of comment pictures. Thumbnails load the preview URL,
 * while tapping one opens ShowImageActivity with the full-image URLs of every picture in that
 * comment and the tapped index. Because convertView rows are recycled, getView sets all star
 * images and clears the picture strip on every bind. Tapping the product area goes through
 * GoToUtils.goToProductDetail with the product's id, name and type.
 */
package com.ixsavio.asb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsavio.asb.MyApplication;
import com.ixsavio.asb.R;
import com.ixsavio.asb.entity.ListOrderCommentPic;
import com.ixsavio.asb.entity.MyComments;
import com.ixsavio.asb.ui.ShowImageActivity;
import com.ixsavio.asb.util.DisplayUtils;
import com.ixsavio.asb.util.GoToUtils;
import com.ixsavio.asb.util.LogUtils;
import com.ixsavio.asb.util.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyCommentsAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<MyComments> list;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shared holder field, reassigned at the start of each getView; it is only valid during that
	 * call.
	 */
	private ViewHolder holder;
	private DisplayImageOptions options;

	public MyCommentsAdapter(Context context, List<MyComments> list) {
		this.list = list;
		mContext = context;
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
		
		// A new row is inflated only when there is no view to recycle; otherwise the holder is
		// read back from the view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_comments_listview_item, null);
			holder.tv_merchantName = (TextView) convertView.findViewById(R.id.tv_merchantName);
			holder.tv_createDate = (TextView) convertView.findViewById(R.id.tv_createDate);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
			holder.imageView3 = (ImageView) convertView.findViewById(R.id.imageView3);
			holder.imageView4 = (ImageView) convertView.findViewById(R.id.imageView4);
			holder.imageView5 = (ImageView) convertView.findViewById(R.id.imageView5);
			holder.rl_comment = (RelativeLayout) convertView.findViewById(R.id.rl_comment);
			holder.ll_comment_pic = (LinearLayout) convertView.findViewById(R.id.ll_comment_pic);
			holder.product_lay = convertView.findViewById(R.id.product_lay);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_merchantName.setText(list.get(position).getMerchantName());
		// The date is shown as returned, after a fixed label prefix.
		holder.tv_createDate.setText("发表点评 "+list.get(position).getCreateDate());
		holder.tv_content.setText(list.get(position).getContent());
		// Scores 1 to 5 each set all five stars, with the first score stars filled. For example, 3
		// fills stars one to three and empties four and five. Any other value sets no star, and
		// the images stay as the view last showed them.
		if (list.get(position).getScore() == 5) {
			holder.imageView1.setImageResource(R.drawable.iv_star_selected);
			holder.imageView2.setImageResource(R.drawable.iv_star_selected);
			holder.imageView3.setImageResource(R.drawable.iv_star_selected);
			holder.imageView4.setImageResource(R.drawable.iv_star_selected);
			holder.imageView5.setImageResource(R.drawable.iv_star_selected);
		}
		if (list.get(position).getScore() == 4) {
			holder.imageView1.setImageResource(R.drawable.iv_star_selected);
			holder.imageView2.setImageResource(R.drawable.iv_star_selected);
			holder.imageView3.setImageResource(R.drawable.iv_star_selected);
			holder.imageView4.setImageResource(R.drawable.iv_star_selected);
			holder.imageView5.setImageResource(R.drawable.iv_star);
		}
		if (list.get(position).getScore() == 3) {
			holder.imageView1.setImageResource(R.drawable.iv_star_selected);
			holder.imageView2.setImageResource(R.drawable.iv_star_selected);
			holder.imageView3.setImageResource(R.drawable.iv_star_selected);
			holder.imageView4.setImageResource(R.drawable.iv_star);
			holder.imageView5.setImageResource(R.drawable.iv_star);
		}
		if (list.get(position).getScore() == 2) {
			holder.imageView1.setImageResource(R.drawable.iv_star_selected);
			holder.imageView2.setImageResource(R.drawable.iv_star_selected);
			holder.imageView3.setImageResource(R.drawable.iv_star);
			holder.imageView4.setImageResource(R.drawable.iv_star);
			holder.imageView5.setImageResource(R.drawable.iv_star);
		}
		if (list.get(position).getScore() == 1) {
			holder.imageView1.setImageResource(R.drawable.iv_star_selected);
			holder.imageView2.setImageResource(R.drawable.iv_star);
			holder.imageView3.setImageResource(R.drawable.iv_star);
			holder.imageView4.setImageResource(R.drawable.iv_star);
			holder.imageView5.setImageResource(R.drawable.iv_star);
		}
		// A null or empty picture list hides the whole picture area with GONE, so it takes no
		// space.
		if (list.get(position).getListOrderCommentPic()!=null&&list.get(position).getListOrderCommentPic().size()!=0) {
			holder.rl_comment.setVisibility(View.VISIBLE);
			final List<ListOrderCommentPic> listOrderCommentPic = list.get(position).getListOrderCommentPic();
			// All full-size URLs are collected before the thumbnails are built, so every
			// thumbnail's listener shares the same complete list and only the index differs.
			final ArrayList<String> paths = new ArrayList<String>();
			// The strip is cleared first because the layout is reused; without this, pictures from
			// earlier rows would pile up in a recycled row.
			holder.ll_comment_pic.removeAllViews();
			for (int i = 0; i < listOrderCommentPic.size(); i++) {
				paths.add("http://203.0.113.1/atb/web/toHandle.appDownloadToRequest?type=comment&imgName="+listOrderCommentPic.get(i).getPicUrl());
			}
			for (int i = 0; i < listOrderCommentPic.size(); i++) {
				// The loop index is copied into a final local so that each anonymous listener
				// captures its own index.
				final int picPosition = i;
				View view = buildCommentItem(listOrderCommentPic.get(i));
				LogUtils.e("commentPic", listOrderCommentPic.get(i).getPicUrl());
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,ShowImageActivity.class);
						intent.putStringArrayListExtra("paths", paths);
						intent.putExtra("position", picPosition);
						mContext.startActivity(intent);
						
					}
				});
				
				// The width subtracts 50dp and three 25dp gaps from the screen width, then divides
				// by four using integer division. For example, if dip2px returns 150 for 50 and 75
				// for 25 on a 1080-pixel screen, (1080 − 150 − 225) / 4 = 176.
				int width = (MyApplication.mScreenWidth - DisplayUtils.dip2px(40 + 10) - DisplayUtils.dip2px(25) * 3) / 4;
				// Equal width and height make each thumbnail square.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
				// Each thumbnail also gets a 15dp right margin, and there is no margin on the
				// other sides.
				params.setMargins(0, 0, DisplayUtils.dip2px(15), 0);
				holder.ll_comment_pic.addView(view, params);
			}
		}else {
			holder.rl_comment.setVisibility(View.GONE);
		}
		
		
		// The comment is read from the list at click time for the captured position, and its
		// product id, name and type are passed on.
		holder.product_lay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyComments myComments = list.get(position);
				GoToUtils.goToProductDetail(mContext, myComments.getProductId(),myComments.getProductName(),myComments.getProductType());
			}
		});
		return convertView;
	}
	
	/**
	 * Builds one unsized, center-cropped ImageView that loads the preview image; the caller sets
	 * its size and click handling.
	 */
	private View buildCommentItem(ListOrderCommentPic listOrderCommentPic) {
		ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageLoader.displayImage("http://203.0.113.1/atb/web/toHandle.appDownloadToRequest?type=comment&imgName="+listOrderCommentPic.getPreviaryUrl(), image, options);
		return image;
	}

	/**
	 * Holds the row's views so that recycled rows can be rebound without looking them up again.
	 */
	private static class ViewHolder {
		TextView tv_merchantName;
		TextView tv_createDate;
		TextView tv_content;
		
		public LinearLayout ll_comment_pic;
		RelativeLayout rl_comment;
		
		ImageView imageView1;
		ImageView imageView2;
		ImageView imageView3;
		ImageView imageView4;
		ImageView imageView5;
		
		View product_lay;
	}

}
