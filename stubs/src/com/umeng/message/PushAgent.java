// Stand-in for Umeng push's PushAgent: keeps its handlers and aliases; no push server. For tests:
// deliver(msg) hands a message to the message handler (a notification is posted with NotificationManager),
// click(msg) is the tap on it, getAliases() and isEnabled() read the state.
package com.umeng.message;

import android.app.NotificationManager;
import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class PushAgent {

	private static PushAgent instance;

	private Context context;
	private UmengMessageHandler messageHandler = new UmengMessageHandler();
	private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
	private final Set<String> aliases = Collections.synchronizedSet(new LinkedHashSet<String>());
	private boolean enabled;
	private int notificationId;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null)
			instance = new PushAgent();
		instance.context = context.getApplicationContext();
		return instance;
	}

	public void setDebugMode(boolean debug) {
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		messageHandler = handler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		clickHandler = handler;
	}

	/**
	 * Only sets a flag; the real agent registers the device with Umeng's push service.
	 */
	public void enable() {
		enabled = true;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Empty; the real agent reports the app start for its statistics.
	 */
	public void onAppStart() {
	}

	public boolean addAlias(String alias, String type) {
		return aliases.add(type + ":" + alias);
	}

	public boolean removeAlias(String alias, String type) {
		return aliases.remove(type + ":" + alias);
	}

	/** The aliases added and not removed, each as "type:alias". */
	public Set<String> getAliases() {
		return aliases;
	}

	/** An arriving message; call on the main thread. */
	public void deliver(UMessage msg) {
		if ("custom".equals(msg.display_type))
			messageHandler.dealWithCustomMessage(context, msg);
		else
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
					.notify(++notificationId, messageHandler.getNotification(context, msg));
	}

	/** The tap on a delivered message. */
	public void click(UMessage msg) {
		clickHandler.handleMessage(context, msg);
	}
}
