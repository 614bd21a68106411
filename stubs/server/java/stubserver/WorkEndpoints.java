/*
 * Stand-in server (see StubServer): work dynamics (工作动态). Seed list "workDynamics" holds the news
 * items {AREA_CODE, DEPT_NAME, TITLE, OPERATE_TIME, CONTENTSTR (HTML)}; an org sees the items of the
 * departments in its own area, newest first.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WorkEndpoints {

	public static void register(final StubServer s) {
		// One page of the org's items under "pager"; an org without any item gets an empty data map.
		s.lxx("baseWorkingDynamics/list", req -> {
			String area = orgArea(s, req.param("orgId"));
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : s.list("workDynamics")) {
				if (AnalysisEndpoints.under(row.get("AREA_CODE"), area)) {
					rows.add(row);
				}
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			if (!rows.isEmpty()) {
				data.put("pager", StubServer.page(LogEndpoints.newest(rows, "OPERATE_TIME"), req.param("pageNo"), req.param("pageSize")));
			}
			return data;
		});
	}

	/** The area code of an org. */
	static String orgArea(StubServer s, String orgId) {
		Map<String, Object> user = StubServer.first(s.list("users"), "orgId", orgId);
		if (user == null) {
			throw new StubServer.Fail("001", "机构不存在");
		}
		return StubServer.str(user.get("areaCode"));
	}
}
