/*
 * Stand-in server (see StubServer): the area tree, seed list "areas" of rows {AREA_CODE, AREA_NAME,
 * PARENT_AREA_CODE, AREA_LONGITUDE, AREA_LATITUDE}.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AreaEndpoints {

	public static void register(final StubServer s) {
		// Every area, from which the app rebuilds its local area table.
		s.main("areaInfo/allArea", req -> {
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("areaList", s.list("areas"));
			return data;
		});
	}

	/** The area rows from the province down to the given code (empty when the code is unknown). */
	static List<Map<String, Object>> chain(StubServer s, Object areaCode) {
		List<Map<String, Object>> chain = new ArrayList<Map<String, Object>>();
		Map<String, Object> row = StubServer.first(s.list("areas"), "AREA_CODE", areaCode);
		while (row != null) {
			chain.add(0, row);
			row = StubServer.first(s.list("areas"), "AREA_CODE", row.get("PARENT_AREA_CODE"));
		}
		return chain;
	}
}
