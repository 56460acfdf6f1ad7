/*
 * Binds each member row from the caller's list, with a holder kept in the row's tag. The head
 * photo loads asynchronously, and the text fields are set directly.
 */
package com.ixsavio.asb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavio.asb.R;
import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.entity.Member;
import com.ixsavio.asb.util.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Members of the leader's community: head photo, name, intimacy and mobile.
 */
public class MemberListAdapter extends CallerListAdapter<Member> {
	/**
	 * Avatar options, unlike the default options the other picture adapters use.
	 */
	private DisplayImageOptions options = UiUtils.getAvatarImageOpetion();
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public MemberListAdapter(Context context, List<Member> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.my_sq_list_item, parent, false);
			holder = new ViewHolder();
			holder.iv_user_head = (ImageView) convertView.findViewById(R.id.iv_user_head);
			holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.tv_intimacy = (TextView) convertView.findViewById(R.id.tv_intimacy);
			holder.tv_contact = (TextView) convertView.findViewById(R.id.tv_contact);
			// The holder is stored once at inflation, and recycled rows reuse it without further
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Member member = list.get(position);
		// The URL is the fixed member image prefix plus the member's relative photo path.
		imageLoader.displayImage(Url.MEMBER_IMAGE_URL + member.getHeadPhotoUrl(), holder.iv_user_head, options);
		holder.tv_user_name.setText(member.getMemberName());
		// The intimacy value follows a fixed label in one string.
		holder.tv_intimacy.setText("亲密度：" + member.getIntimacy());
		// Every field is set on each bind, so a recycled row never shows an earlier member.
		holder.tv_contact.setText(member.getMobile());
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv_user_head;
		TextView tv_user_name;
		TextView tv_intimacy;
		TextView tv_contact;
	}
}
