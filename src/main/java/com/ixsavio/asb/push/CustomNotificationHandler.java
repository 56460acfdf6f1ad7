/*
 * Umeng notification-click handler that ignores the message content and always opens
 * UserMessageActivity.
 */
package com.ixsavio.asb.push;

import android.content.Context;
import android.content.Intent;

import com.ixsavio.asb.ui.UserMessageActivity;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

/**
 * 点击推送通知：打开消息列表
 */
public class CustomNotificationHandler extends UmengNotificationClickHandler {

	@Override
	public void handleMessage(Context context, UMessage msg) {
		// msg is never read, so every clicked push leads to the same message list.
		Intent intent = new Intent(context, UserMessageActivity.class);
		// the push SDK hands an Application context: a new task is needed
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
