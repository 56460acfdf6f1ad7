// Stand-in for Umeng push's UMessage: a pushed message; display_type "custom" marks a custom message,
// anything else a notification.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {

	public String display_type = "notification";
	public String title, text, ticker, custom;
	public int builder_id;
	public Map<String, String> extra = new HashMap<String, String>();
}
