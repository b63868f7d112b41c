/*
 * Runs each GET or POST on a cached thread pool with HttpURLConnection and posts the outcome to
 * the main looper, where HttpPathMapResp.success receives the body or fail receives an HttpError.
 * send copies the parameters and this instance's fullBack flag into the callback, then hands the
 * copy to request. request resolves the address and builds a url-encoded form, or a multipart body
 * when any value is an HttpFile or Bitmap. Any exception inside request, including a non-200
 * response code, becomes the failure message.
 */
package com.bririvo.kits.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.bririvo.kits.Apps;
import com.bririvo.util.PathMap;

/**
 * 异步HTTP请求。相对路径接在Apps.apiUrl()后面，完整地址不变；GET的参数放在查询串中，
 * POST提交表单，参数中有文件（HttpFile、Bitmap）时以multipart提交。参数在调用时复制，
 * 调用方可以随即清空、重填同一个PathMap。结果在界面线程回调。
 */
public class HttpKit {

	/**
	 * Connect and read timeouts in milliseconds, each applied separately.
	 */
	private static final int TIME_OUT = 5000;

	/**
	 * Cached pool: threads are created as needed, so concurrent requests do not queue behind each
	 * other.
	 */
	private static final ExecutorService POOL = Executors.newCachedThreadPool();

	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever thread calls send.
	 */
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * Copied into the callback by send; true makes HttpPathMapResp skip its status check.
	 */
	private boolean fullBack;

	/**
	 * 每个请求创建一个实例
	 */
	public static HttpKit create() {
		return new HttpKit();
	}

	/**
	 * 为true时不检查返回的status
	 */
	public HttpKit setFullBack(boolean fullBack) {
		this.fullBack = fullBack;
		return this;
	}

	/**
	 * The context argument is not used.
	 */
	public void get(Context context, String url, PathMap params, HttpPathMapResp resp) {
		get(url, params, resp);
	}

	public void get(String url, PathMap params, HttpPathMapResp resp) {
		send(false, url, params, resp);
	}

	public void post(Context context, String url, PathMap params, HttpPathMapResp resp) {
		post(url, params, resp);
	}

	public void post(String url, PathMap params, HttpPathMapResp resp) {
		send(true, url, params, resp);
	}

	private void send(final boolean post, final String url, PathMap args, final HttpPathMapResp resp) {
		// Cloned before the work leaves this thread, so the caller can clear or refill its map;
		// the clone is shallow, so a Bitmap or HttpFile value is shared.
		final PathMap params = args == null ? null : (PathMap) args.clone();
		// Set before the task is queued, so the flag is in place before success can run.
		resp.fullBack = fullBack;
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				String body = null;
				String error = null;
				try {
					body = request(post, url, params);
				} catch (Exception e) {
					// A null exception message is replaced by a generic network text, so fail gets
					// a non-null message.
					error = e.getMessage() != null ? e.getMessage() : "网络未相应,请保持网络连接或服务器异常";
				}
				final String result = body;
				final String message = error;
				HANDLER.post(new Runnable() {
					@Override
					public void run() {
						if (message != null) {
							resp.fail(new HttpError(message));
						} else {
							resp.success(result);
						}
					}
				});
			}
		});
	}

	private String request(boolean post, String url, PathMap params) throws Exception {
		// Any address not starting with "http" is treated as relative: "user/login" becomes
		// Apps.apiUrl() followed by "user/login".
		if (!url.startsWith("http")) {
			url = Apps.apiUrl() + url;
		}
		MultipartEntity multipart = null;
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				Object value = entry.getValue();
				// Any HttpFile or Bitmap value makes a POST send multipart instead of the form; a
				// later file value just recreates the still-empty entity.
				if (value instanceof HttpFile || value instanceof Bitmap) {
					multipart = new MultipartEntity();
				}
				// Null values are left out; e.g. {a=1, b=null, c="x y"} gives "a=1&c=x+y".
				if (value != null) {
					form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
							.append('=').append(URLEncoder.encode(value.toString(), "UTF-8"));
				}
			}
		}
		if (!post && form.length() > 0) {
			// Joins with "&" when the address already has a query, otherwise with "?".
			url += (url.contains("?") ? "&" : "?") + form;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIME_OUT);
		conn.setReadTimeout(TIME_OUT);
		if (post) {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			if (multipart != null) {
				// Second pass over the same copy fills the entity in map order: HttpFile as a file
				// part, Bitmap as JPEG bytes named after its key, other non-null values as UTF-8
				// text parts.
				for (Map.Entry<String, Object> entry : params.entrySet()) {
					Object value = entry.getValue();
					if (value instanceof HttpFile) {
						multipart.addPart(entry.getKey(), new FileBody(((HttpFile) value).getFile(), "image/jpeg"));
					} else if (value instanceof Bitmap) {
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						((Bitmap) value).compress(Bitmap.CompressFormat.JPEG, 90, bytes);
						multipart.addPart(entry.getKey(), new ByteArrayBody(bytes.toByteArray(), "image/jpeg", entry.getKey() + ".jpg"));
					} else if (value != null) {
						multipart.addPart(entry.getKey(), new StringBody(value.toString(), UTF8));
					}
				}
				// The content type carries the boundary chosen by the entity, so it must be taken
				// from the entity.
				conn.setRequestProperty("Content-Type", multipart.getContentType().getValue());
				OutputStream out = conn.getOutputStream();
				multipart.writeTo(out);
				out.close();
			} else {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.toString().getBytes(UTF8));
				out.close();
			}
		}
		// Any code other than 200, including other 2xx codes, is thrown and reaches the caller as
		// a failure.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new Exception("服务器异常：" + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Stops when read returns no bytes or -1 at end of stream; the body is decoded as UTF-8
		// whatever the response headers say.
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return new String(bytes.toByteArray(), UTF8);
	}
}
