/*
 * Each post() starts its own thread; unlike afinal, which sends a URL-encoded form when no file is
 * added, this stub sends multipart even for plain fields.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Stand-in for the afinal HTTP library's FinalHttp: post() sends the params as a
 * multipart/form-data POST with HttpURLConnection on a background thread, and reports onLoading
 * after each part, then onSuccess with the body of a 200 reply, or onFailure, on the main looper.
 */
public class FinalHttp {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private int timeout = 10000;
	private String charset = "UTF-8";

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void configCharset(String charset) {
		this.charset = charset;
	}

	/** Sends what params hold at the time of the call. */
	public void post(final String url, AjaxParams params, final AjaxCallBack<String> callBack) {
		final String boundary = "----FinalHttp" + Long.toHexString(System.nanoTime());
		final List<Object> parts;
		try {
			parts = params.toParts(boundary, charset);
		} catch (IOException e) {
			failure(callBack, e, 0, e.toString());
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				send(url, boundary, parts, callBack);
			}
		}).start();
	}

	private void send(String url, String boundary, List<Object> parts, final AjaxCallBack<String> callBack) {
		try {
			long total = 0;
			for (Object part : parts) {
				total += part instanceof File ? ((File) part).length() : ((byte[]) part).length;
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(total);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			long sent = 0;
			for (Object part : parts) {
				if (part instanceof File) {
					sent += copy(new FileInputStream((File) part), out);
				} else {
					out.write((byte[]) part);
					sent += ((byte[]) part).length;
				}
				final long count = total;
				final long current = sent;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onLoading(count, current);
					}
				});
			}
			out.close();
			int code = conn.getResponseCode();
			InputStream in = code == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				copy(in, body);
			}
			final String text = body.toString(charset);
			if (code == HttpURLConnection.HTTP_OK) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onSuccess(text);
					}
				});
			} else {
				failure(callBack, new IOException("HTTP " + code), code, text);
			}
		} catch (IOException e) {
			failure(callBack, e, 0, e.toString());
		}
	}

	private void failure(final AjaxCallBack<String> callBack, final Throwable t, final int errorNo, final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, errorNo, msg);
			}
		});
	}

	/** Copies in to out and closes in; returns the number of bytes. */
	private static long copy(InputStream in, OutputStream out) throws IOException {
		long n = 0;
		try {
			byte[] buffer = new byte[8192];
			for (int r; (r = in.read(buffer)) > 0; n += r) {
				out.write(buffer, 0, r);
			}
		} finally {
			in.close();
		}
		return n;
	}
}
