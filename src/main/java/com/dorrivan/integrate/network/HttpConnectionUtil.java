/*
 * Performs an HTTP GET or form-encoded POST on a new thread per call and reports the outcome
 * through a callback. asyncConnect starts the thread, and contect opens the connection, writes the
 * body built by buildParams for POST and reads the reply. A null result goes to onFault, and
 * anything else goes to onComplete along with the caller's custom object. Callbacks run on the
 * worker thread, not on the caller's thread.
 */
package com.dorrivan.integrate.network;

import com.dorrivan.integrate.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HttpConnectionUtil {

	public static final int CONN_TIMEOUT = 30 * 1000;//30S
	public static final int READ_TIMEOUT = 30 * 1000;//30S

	/**
	 * Same as the overload below with reportLog set to true, so the url, params and response are
	 * also passed to LogUtil.reportLog.
	 */
	public static void asyncConnect(final String url, final Map<String, Object> params, final HttpMethod method, final Object custom, final HttpConnectionCallback callback) {

		Runnable runnable = new Runnable() {
			public void run() {
				String result = HttpConnectionUtil.contect(url, params, method, true);
				if (result == null) {
					callback.onFault();
				} else {
					callback.onComplete(result, custom);
				}
			}
		};
		new Thread(runnable).start();
	}

	public static void asyncConnect(final String url, final Map<String, Object> params, final HttpMethod method, final Object custom, final HttpConnectionCallback callback, final boolean reportLog) {

		Runnable runnable = new Runnable() {
			public void run() {
				String result = HttpConnectionUtil.contect(url, params, method, reportLog);
				if (result == null) {
					callback.onFault();
				} else {
					callback.onComplete(result, custom);
				}
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * Returns the body for HTTP 200, the status message for any other code, and null when an
	 * exception is thrown; params are only sent for POST, so a GET must carry any query in host.
	 */
	private static String contect(final String host, final Map<String, Object> params, final HttpMethod method, final boolean reportLog) {

		String response;
		LogUtil.i("http request:" + host);

		if (reportLog)
			LogUtil.reportLog(host);

		HttpURLConnection conn = null;
		try {
			URL url = new URL(host);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(CONN_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);

			if (method.equals(HttpMethod.POST)) {
				
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				// A chunk length of 0 requests the default chunk size, so the body is streamed
				// without a Content-Length.
				conn.setChunkedStreamingMode(0);

				// 获取URLConnection对象对应的输出流
				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
				writer.write(buildParams(params, reportLog));
				writer.flush();
				writer.close();
				os.close();
			}

			int responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream is = new BufferedInputStream(conn.getInputStream());
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				String line;
				StringBuffer result = new StringBuffer();
				while ((line = reader.readLine()) != null) {
					// Each line gets a trailing newline, so a body of "a\r\nb" comes back as
					// "a\nb\n".
					result = result.append(line).append("\n");
				}
				response = result.toString();
			} else {
				// A non-200 reply returns the status text, such as "Not Found" for 404, which the
				// caller receives through onComplete unless it is null.
				response = conn.getResponseMessage();
			}
		} catch (Exception e) {
			// 网络异常时返回null，由asyncConnect回调onFault
			e.printStackTrace();
			response = null;
		} finally {

			if (conn != null)
				conn.disconnect();
		}

		LogUtil.i("http response=" + response);

		if (reportLog)
			LogUtil.reportLog(response);

		return response;
	}

	/**
	 * Skips entries with null values, encodes only the values as UTF-8 and trims the trailing '&':
	 * {a=1, b="x y"} gives "a=1&b=x+y" in the map's iteration order, and a null or empty map gives
	 * an empty string.
	 */
	private static String buildParams(Map<String, Object> params, boolean reportLog) throws UnsupportedEncodingException {

		if (params == null || params.size() == 0) {
			LogUtil.e("buildUrlOrParams params is empty");
			return "";
		}
		StringBuilder sb = new StringBuilder();
		Set<String> keys = params.keySet();
		Iterator<String> it = keys.iterator();
		while (it.hasNext()) {
			String key = it.next();
			if (params.get(key) != null) {
				String value = String.valueOf(params.get(key));
				sb. append(key).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&");
			}
		}

		String urlencoded = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
		LogUtil.i("http params:" + urlencoded);

		if (reportLog)
			LogUtil.reportLog(urlencoded);
		return urlencoded;
	}

	public static interface HttpConnectionCallback {
		void onComplete(String result, Object custom);
		void onFault();
	}

	public enum HttpMethod {
		GET, POST
	}
}
