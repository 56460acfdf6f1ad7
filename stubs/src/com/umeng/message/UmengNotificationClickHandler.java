// Stand-in for Umeng push's UmengNotificationClickHandler: handles the tap on a push notification
// (see PushAgent.click).
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

	/** A message with a custom field goes to dealWithCustomAction, others open the app. */
	public void handleMessage(Context context, UMessage msg) {
		// The real handler picks the action from the message's after_open field; this stub tests
		// custom instead.
		if (msg.custom != null)
			dealWithCustomAction(context, msg);
		else
			launchApp(context, msg);
	}

	public void dealWithCustomAction(Context context, UMessage msg) {
	}

	public void launchApp(Context context, UMessage msg) {
		Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (i != null) {
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}
}
