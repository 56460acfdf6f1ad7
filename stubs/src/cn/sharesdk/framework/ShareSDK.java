// Stand-in for ShareSDK: one Platform per name; every share is recorded in the list `shared` (for tests).
package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareSDK {

	/** The ShareParams of every Platform.share call, oldest first. */
	public static final List<Platform.ShareParams> shared = new ArrayList<Platform.ShareParams>();

	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	/**
	 * Does nothing in this stub; the real ShareSDK.initSDK reads the app's share configuration and
	 * sets the SDK up.
	 */
	public static void initSDK(Context context) {
	}

	public static synchronized Platform getPlatform(String name) {
		Platform p = platforms.get(name);
		if (p == null)
			platforms.put(name, p = new Platform());
		return p;
	}

	public static Platform getPlatform(Context context, String name) {
		return getPlatform(name);
	}
}
