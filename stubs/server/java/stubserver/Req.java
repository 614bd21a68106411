/*
 * A request to the stand-in server (see StubServer): the posted fields of a UTF-8 form or of a
 * multipart/form-data body, its uploaded files, and the address the client used.
 */
package stubserver;

import com.sun.net.httpserver.Headers;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Req {

	/** An uploaded file of a multipart body. */
	public static class Upload {
		public final String name;
		public final String fileName;
		public final byte[] bytes;

		Upload(String name, String fileName, byte[] bytes) {
			this.name = name;
			this.fileName = fileName;
			this.bytes = bytes;
		}
	}

	private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
	private static final Pattern FILE_NAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"");

	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private final List<Upload> files = new ArrayList<Upload>();
	private final String host;

	Req(Headers headers, byte[] body) throws Exception {
		host = headers.getFirst("Host");
		String type = StubServer.str(headers.getFirst("Content-Type"));
		int b = type.indexOf("boundary=");
		if (type.startsWith("multipart/") && b >= 0) {
			parseMultipart(body, type.substring(b + "boundary=".length()).replace("\"", "").split(";")[0].trim());
		} else if (body.length > 0) {
			for (String pair : new String(body, "UTF-8").split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
	}

	/** A posted string field, or null. */
	public String param(String name) {
		return params.get(name);
	}

	/** The uploaded file of that field, or null. */
	public Upload file(String name) {
		for (Upload f : files) {
			if (f.name.equals(name)) {
				return f;
			}
		}
		return null;
	}

	/** Every uploaded file, in the order posted. */
	public List<Upload> files() {
		return files;
	}

	/** The absolute URL of a path on this server, as the client reached it (Host header). */
	public String url(String path) {
		return "http://" + host + "/" + path;
	}

	private void parseMultipart(byte[] body, String boundary) throws Exception {
		byte[] delim = ("--" + boundary).getBytes("ISO-8859-1");
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				return;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			int next = indexOf(body, ("\r\n--" + boundary).getBytes("ISO-8859-1"), headEnd);
			if (headEnd < 0 || next < 0) {
				return;
			}
			String head = new String(body, start, headEnd - start, "UTF-8");
			byte[] content = new byte[next - headEnd - 4];
			System.arraycopy(body, headEnd + 4, content, 0, content.length);
			Matcher name = NAME.matcher(head);
			Matcher fileName = FILE_NAME.matcher(head);
			if (name.find()) {
				if (fileName.find()) {
					files.add(new Upload(name.group(1), fileName.group(1), content));
				} else {
					params.put(name.group(1), new String(content, "UTF-8"));
				}
			}
			pos = next + 2;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		if (from < 0) {
			return -1;
		}
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
