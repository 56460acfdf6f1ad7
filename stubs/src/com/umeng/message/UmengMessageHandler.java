// Stand-in for Umeng push's UmengMessageHandler: handles an arriving message (see PushAgent.deliver).
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

	public void dealWithCustomMessage(Context context, UMessage msg) {
	}

	/** A plain notification with the message's title, text and ticker. */
	@SuppressWarnings("deprecation")
	public Notification getNotification(Context context, UMessage msg) {
		return new Notification.Builder(context).setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(msg.title).setContentText(msg.text).setTicker(msg.ticker)
				.setAutoCancel(true).build();
	}
}
