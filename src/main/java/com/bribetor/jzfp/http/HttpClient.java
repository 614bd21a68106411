/*
 * Sends one POST of URL-encoded form fields and reads the whole reply as UTF-8 text. The body is
 * built first, and the connection is configured before its output stream is opened. Any status
 * other than 200 becomes an exception.
 */
package com.bribetor.jzfp.http;

import com.bribetor.jzfp.utils.Configuration;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** Posts string fields as a form (UTF-8) and returns the reply body. */
public class HttpClient {

	/**
	 * Null params send an empty body. A null value sends its key with nothing after '=', so {name:
	 * "a b", x: null} becomes name=a+b&x=. Fields follow the map's iteration order.
	 */
	public static String getResPostJson(String url, Map<String, String> params) throws Exception {
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
				if (entry.getValue() != null) {
					body.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				}
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Configuration.getTimeout() is in milliseconds and is used for both connecting and
			// reading.
			conn.setConnectTimeout(Configuration.getTimeout());
			conn.setReadTimeout(Configuration.getTimeout());
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The method and headers must be set before this call, because it connects.
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// The message carries the status code and the URL, for example "HTTP 500 " followed by
			// the URL.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode() + " " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			// Runs both on success and on any exception, including the non-200 one.
			conn.disconnect();
		}
	}
}
