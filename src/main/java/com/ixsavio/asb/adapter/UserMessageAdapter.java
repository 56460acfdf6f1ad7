/*
 * Binds the title and date of each message. The adapter copies the list it is given.
 */
package com.ixsavio.asb.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixsavio.asb.R;
import com.ixsavio.asb.entity.UserMessage;

import java.util.List;

/**
 * Push messages of the member: title and date.
 */
public class UserMessageAdapter extends BaseListAdapter {

	public UserMessageAdapter(Context context, List<UserMessage> list) {
		super(context, list);
	}

	@Override
	protected int getItemResId() {
		return R.layout.user_message_item;
	}

	@Override
	protected void initItemView(View convertView, int position) {
		// The row itself is the tag, so setItemView finds its text views on every bind instead of
		// through a holder.
		convertView.setTag(convertView);
	}

	@Override
	protected void setItemView(Object tag, Object itemData, int position) {
		// Items must be UserMessage, because the cast assumes it.
		UserMessage message = (UserMessage) itemData;
		((TextView) ((View) tag).findViewById(R.id.tv_title)).setText(message.getTitle());
		((TextView) ((View) tag).findViewById(R.id.tv_date)).setText(message.getCreateDate());
	}
}
