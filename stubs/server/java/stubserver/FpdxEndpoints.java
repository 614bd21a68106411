/*
 * Stand-in server (see StubServer): poverty objects (扶贫对象, fpdx), counted from the households of the
 * area asked for by year (YEAR) and state: POOR_ 贫困, NO_ 预脱贫, PRE_NO_ 脱贫, FP_ 返贫 (REPOOR_STATE "1"),
 * each as households and members (MEMBER_NUM); and their places on the map.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class FpdxEndpoints {

	public static void register(final StubServer s) {
		// The area's counts for each year (the year asked for, if one is).
		s.main("family/fpdx-profile/get-self", req -> {
			List<Map<String, Object>> homes = AnalysisEndpoints.households(s, req.param("areaCode"), "");
			TreeSet<String> years = new TreeSet<String>();
			for (Map<String, Object> h : homes) {
				years.add(StubServer.str(h.get("YEAR")));
			}
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (String year : years.descendingSet()) {
				if (StubServer.str(req.param("year")).isEmpty() || year.equals(req.param("year"))) {
					List<Map<String, Object>> ofYear = StubServer.find(homes, "YEAR", year);
					Map<String, Object> row = counts(ofYear);
					row.put("YEAR", year);
					// The 预脱贫 state is shown for the years that have it.
					row.put("ISNEW", StubServer.find(ofYear, "NP_STATE", "预脱贫").isEmpty() ? 0 : 1);
					rows.add(row);
				}
			}
			return rows;
		});
		// The counts of the year for each child area that has households.
		s.main("family/fpdx-profile/get-child", req -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> area : FpcxEndpoints.children(s, req.param("areaCode"))) {
				Map<String, Object> row = counts(StubServer.find(AnalysisEndpoints.households(s, StubServer.str(area.get("AREA_CODE")), ""), "YEAR", req.param("year")));
				row.put("AREA_CODE", area.get("AREA_CODE"));
				row.put("AREA_NAME", area.get("AREA_NAME"));
				rows.add(row);
			}
			return rows;
		});
		// The area's counts, its households' places and the area's own place.
		s.main("analysis/fpdx/get-base", req -> {
			List<Map<String, Object>> homes = AnalysisEndpoints.households(s, req.param("areaCode"), "");
			List<Map<String, Object>> places = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> h : homes) {
				if (h.get("POSTIONX") != null && h.get("POSTIONY") != null) {
					places.add(VillageEndpoints.pairs("HOUSEHOLDER", h.get("PERSON_NAME"), "POSTIONX", ((Number) h.get("POSTIONX")).doubleValue(),
							"POSTIONY", ((Number) h.get("POSTIONY")).doubleValue(), "POSTIONADDRESS", StubServer.str(h.get("POSTIONADDRESS"))));
				}
			}
			Map<String, Object> area = StubServer.first(s.list("areas"), "AREA_CODE", req.param("areaCode"));
			Map<String, Object> data = counts(homes);
			data.put("familyList", places);
			data.put("villagePostion", area == null || area.get("AREA_LATITUDE") == null ? null : area);
			return data;
		});
	}

	private static Map<String, Object> counts(List<Map<String, Object>> homes) {
		int[] n = new int[10];
		for (Map<String, Object> h : homes) {
			int members = h.get("MEMBER_NUM") == null ? 0 : ((Number) h.get("MEMBER_NUM")).intValue();
			String state = StubServer.str(h.get("NP_STATE"));
			int i = "贫困".equals(state) ? 2 : "预脱贫".equals(state) ? 4 : "脱贫".equals(state) ? 6 : -1;
			for (int k : new int[] {0, i, "1".equals(h.get("REPOOR_STATE")) ? 8 : -1}) {
				if (k >= 0) {
					n[k]++;
					n[k + 1] += members;
				}
			}
		}
		return VillageEndpoints.pairs("ALL_FAMILY", n[0], "ALL_MEMBER", n[1], "POOR_FAMILY", n[2], "POOR_MEMBER", n[3],
				"NO_FAMILY", n[4], "NO_POOR_MEMBER", n[5], "PRE_NO_POOR", n[6], "PRE_NO_MEMBER", n[7], "FP_POOR", n[8], "FP_POOR_MEMBER", n[9]);
	}
}
