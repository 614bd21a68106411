/*
 * Every public method delegates to write or read over one shared ObjectMapper. Both print and
 * swallow exceptions, and write returns "" when serialization fails.
 */
package com.bribetor.jzfp.utils;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** JSON text to and from maps and lists; unreadable text gives null, or an empty list for a list. */
public class JSONUtil {

	private static final ObjectMapper mapper = new ObjectMapper();

	public static String writeMapSJSON(Map<String, String> map) {
		return write(map);
	}

	public static String writeMapJSON(Map map) {
		return write(map);
	}

	public static String writeListMapJSONObject(List list) {
		return write(list);
	}

	public static Map<String, Object> readJsonMapObject(String json) {
		// The anonymous TypeReference subclass keeps the full generic type at run time for
		// Jackson.
		return read(json, new TypeReference<Map<String, Object>>() {});
	}

	public static <T> Map<String, T> readJsonMap(String json) {
		return read(json, new TypeReference<Map<String, T>>() {});
	}

	public static List<Map<String, Object>> readJsonListMapObject(String json) {
		List<Map<String, Object>> list = read(json, new TypeReference<List<Map<String, Object>>>() {});
		// Blank or unparseable input gives a new empty list instead of null, so callers can
		// iterate at once.
		return list == null ? new ArrayList<Map<String, Object>>() : list;
	}

	private static String write(Object value) {
		try {
			return mapper.writeValueAsString(value);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static <T> T read(String json, TypeReference<T> type) {
		// Null and whitespace-only text skip parsing entirely.
		if (StringHelper.isBlank(json)) {
			return null;
		}
		try {
			return mapper.readValue(json, type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
