package net.tsz.afinal.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the afinal HTTP library's AjaxParams: the fields of a multipart/form-data request,
 * text fields and files; putting a key again replaces its value, and a null text is not sent.
 */
public class AjaxParams {

	private final Map<String, String> texts = new LinkedHashMap<String, String>();
	private final Map<String, File> files = new LinkedHashMap<String, File>();

	public void put(String key, String value) {
		if (value != null) {
			texts.put(key, value);
		}
	}

	public void put(String key, File file) throws FileNotFoundException {
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
		files.put(key, file);
	}

	/**
	 * The request body as it stands now, in order: byte arrays to send as they are, and files
	 * whose content goes in their place.
	 */
	public List<Object> toParts(String boundary, String charset) throws UnsupportedEncodingException {
		// Always multipart here, even with no file; afinal sends params without files as an
		// application/x-www-form-urlencoded form.
		List<Object> parts = new ArrayList<Object>();
		for (Map.Entry<String, String> e : texts.entrySet()) {
			parts.add(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\nContent-Type: text/plain; charset=" + charset + "\r\n\r\n" + e.getValue() + "\r\n")
					.getBytes(charset));
		}
		for (Map.Entry<String, File> e : files.entrySet()) {
			parts.add(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + e.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(charset));
			parts.add(e.getValue());
			parts.add("\r\n".getBytes(charset));
		}
		parts.add(("--" + boundary + "--\r\n").getBytes(charset));
		return parts;
	}
}
