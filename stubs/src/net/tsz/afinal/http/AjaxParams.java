// Stand-in for afinal's AjaxParams: request parameters; a put InputStream makes the request multipart/form-data.
package net.tsz.afinal.http;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {

	/**
	 * These maps keep insertion order, unlike afinal's unordered maps.
	 */
	public final Map<String, String> urlParams = new LinkedHashMap<String, String>();
	public final Map<String, InputStream> streams = new LinkedHashMap<String, InputStream>();
	public final Map<String, String> fileNames = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		// A null key or value is stored here, while afinal's AjaxParams skips such a pair.
		urlParams.put(key, value);
	}

	public void put(String key, InputStream stream, String fileName) {
		streams.put(key, stream);
		fileNames.put(key, fileName);
	}

	/** URL-encoded (UTF-8) key=value pairs of the string params. */
	public String getParamString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : urlParams.entrySet()) {
				if (sb.length() > 0)
					sb.append('&');
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
