package com.ixsavio.asb.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixsavio.asb.R;
import com.ixsavio.asb.entity.UserMessage;

import java.util.List;

/**
 * Push messages of the member; the bean holds only the message subtype.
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
		convertView.setTag(convertView.findViewById(R.id.tv_title));
	}

	@Override
	protected void setItemView(Object tag, Object itemData, int position) {
		((TextView) tag).setText(((UserMessage) itemData).getSubType());
	}
}
