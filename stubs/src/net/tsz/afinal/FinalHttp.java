// Stand-in for afinal's FinalHttp: real HTTP on HttpURLConnection (honours the JVM proxy settings) in a
// background thread; the AjaxCallBack methods run on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.conn.ConnectTimeoutException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FinalHttp {

	private static final Executor EXECUTOR = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "FinalHttp");
		t.setDaemon(true);
		return t;
	});

	private int timeout = 10000;

	/** Connect and read timeout in ms. */
	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	/** GET with the params as a query string; the reply body as UTF-8 text. */
	public void get(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		String query = params.getParamString();
		if (query.length() > 0)
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		send(url, null, null, callBack);
	}

	/** POST as x-www-form-urlencoded, or multipart/form-data when an InputStream was put. */
	public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		send(url, params, null, callBack);
	}

	/** Writes the reply to target, reporting progress through onLoading. */
	public void download(String url, String target, AjaxCallBack<File> callBack) {
		send(url, null, target, callBack);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void send(final String url, final AjaxParams post, final String target, final AjaxCallBack callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		callBack.onStart();
		EXECUTOR.execute(() -> {
			try {
				final Object result = fetch(url, post, target, callBack, main);
				main.post(() -> callBack.onSuccess(result));
			} catch (final Throwable t) {
				main.post(() -> callBack.onFailure(t, t.getMessage()));
			}
		});
	}

	private Object fetch(String url, AjaxParams post, String target, final AjaxCallBack<?> callBack,
			Handler main) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		byte[] body = null;
		if (post != null) {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			if (post.streams.isEmpty()) {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				body = post.getParamString().getBytes("UTF-8");
			} else {
				String boundary = "----FinalHttp" + System.nanoTime();
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				body = multipart(post, boundary);
			}
		}
		try {
			conn.connect();
		} catch (SocketTimeoutException e) {
			throw new ConnectTimeoutException(e.getMessage());
		}
		if (body != null) {
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();
		}
		int code = conn.getResponseCode();
		// Only 400 and up fail here; afinal fails from 300 up with an HttpResponseException.
		if (code >= 400)
			throw new IOException("HTTP " + code);
		final long count = conn.getContentLengthLong();
		InputStream in = conn.getInputStream();
		OutputStream out = target == null ? new ByteArrayOutputStream() : new FileOutputStream(target);
		try {
			byte[] buf = new byte[8192];
			long current = 0;
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
				current += n;
				// onLoading is posted for every buffer here; afinal posts it only when the
				// callback has progress turned on, at most once per its rate.
				if (target != null) {
					final long done = current;
					main.post(() -> callBack.onLoading(count, done));
				}
			}
		} finally {
			in.close();
			out.close();
		}
		return target == null ? new String(((ByteArrayOutputStream) out).toByteArray(), "UTF-8") : new File(target);
	}

	private static byte[] multipart(AjaxParams p, String boundary) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, String> e : p.urlParams.entrySet())
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
		byte[] buf = new byte[8192];
		for (Map.Entry<String, InputStream> e : p.streams.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + p.fileNames.get(e.getKey())
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = e.getValue();
			for (int n; (n = in.read(buf)) != -1;)
				out.write(buf, 0, n);
			in.close();
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}
}
