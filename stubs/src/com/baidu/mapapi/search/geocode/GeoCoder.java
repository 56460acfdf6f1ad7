// Stand-in for the Baidu map SDK's GeoCoder: answers on the main thread from a plain place table of its own, the
// cities and every county of the seed's province list (districts before cities; the first name found in the address,
// else in the city, wins), or RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

	private static final String[] PLACES = {
			"京口区,32.2057,119.4764", "润州区,32.1953,119.4114", "丹徒区,32.1316,119.4393",
			"玄武区,32.0483,118.7978", "秦淮区,32.0339,118.7946", "鼓楼区,32.0663,118.7699",
			"浦东新区,31.2214,121.5447", "黄浦区,31.2317,121.4906", "徐汇区,31.1883,121.4365",
			"松江区,31.0323,121.2277",
			"镇江市,32.1944,119.4310", "南京市,32.0572,118.7965", "上海市,31.2363,121.4802" };

	private OnGetGeoCoderResultListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		final GeoCodeResult result = new GeoCodeResult();
		result.address = option.address;
		String[] place = find(option.address);
		if (place == null)
			place = find(option.city);
		if (place == null)
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		else
			result.location = new LatLng(Double.parseDouble(place[1]), Double.parseDouble(place[2]));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGetGeoCodeResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}

	private static String[] find(String text) {
		if (text != null)
			for (String p : PLACES) {
				String[] f = p.split(",");
				if (text.contains(f[0]))
					return f;
			}
		return null;
	}
}
