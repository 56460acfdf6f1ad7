// Stand-in for the Baidu location SDK's LocationClient: after start() it hands one fix to its listeners on
// the main thread. The fix comes from the system properties baidu.location.latitude/longitude/radius/
// province/city/district/street, with defaults for Zhenjiang (Jingkou district).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * The option is ignored in this stub; the real client applies its settings, such as the scan
	 * span and coordinate type, to its requests.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		if (started)
			return;
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started)
					return;
				BDLocation l = new BDLocation();
				l.latitude = Double.parseDouble(prop("latitude", "32.2"));
				l.longitude = Double.parseDouble(prop("longitude", "119.45"));
				l.radius = Float.parseFloat(prop("radius", "30"));
				l.province = prop("province", "江苏省");
				l.city = prop("city", "镇江市");
				l.district = prop("district", "京口区");
				l.street = prop("street", "中山东路");
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
					listener.onReceiveLocation(l);
			}
		});
	}

	public void stop() {
		started = false;
	}

	private static String prop(String name, String def) {
		return System.getProperty("baidu.location." + name, def);
	}
}
