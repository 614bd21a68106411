/*
 * Stand-in server (see StubServer): households (贫困户) — the search, its pickers, one household, its
 * assessment tiles and its map position. Seed: "households" (rows keyed by PK_ID, with AREA_CODE,
 * GROUP_ID, YEAR, the texts NATURE, NP_STATE, POOR_TYPE, REASON_TYPE, REPOOR_STATE "0"/"1", the
 * position POSTIONX/POSTIONY/POSTIONADDRESS, and INCOME and WDZF 有/无 for the tiles),
 * "familyParms" (type -> the parm-list data), "sysDict" (the search dictionaries, rows {name, value}),
 * "villageGroups" (rows {GROUP_ID, GROUP_NAME, VILLAGE_CODE}), "fpcxPass" (the pass lines of the
 * tiles); the tiles also count the household's "measureRecords" (FAMILY_ID; WARNING "1" = 异常) and
 * its "uploads" of bizCode "07" (the assessment photo).
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HouseholdEndpoints {

	@SuppressWarnings("unchecked")
	public static void register(final StubServer s) {
		// Household types of the search (type "0").
		s.main("family/parm-list", req -> s.map("familyParms").get(req.param("type")));
		// The search's dictionaries: poverty state, support way, main reason, relapse state.
		s.main("base/system/dict", req -> s.map("sysDict"));
		// The years that hold households, latest first.
		s.main("family/info/search-where", req -> {
			List<String> years = new ArrayList<String>();
			for (Map<String, Object> h : s.list("households")) {
				if (!years.contains(StubServer.str(h.get("YEAR")))) {
					years.add(StubServer.str(h.get("YEAR")));
				}
			}
			Collections.sort(years, Collections.reverseOrder());
			return years;
		});
		// The groups (社) of one village.
		s.main("base/system/village/get-group", req -> StubServer.find(s.list("villageGroups"), "VILLAGE_CODE", req.param("areaCode")));
		// The households under an area code prefix that match every condition sent.
		s.main("family/info/search", req -> {
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> h : s.list("households")) {
				if (AnalysisEndpoints.under(h.get("AREA_CODE"), StubServer.str(req.param("areaCode")))
						&& is(h, "NATURE", keyText(s.map("familyParms"), req.param("pkTypeId")))
						&& is(h, "NP_STATE", dictName(s, "Family_aah_009_Types", req.param("poorStatus")))
						&& is(h, "POOR_TYPE", dictName(s, "Family_Poor_Type", req.param("poorType")))
						&& is(h, "REASON_TYPE", dictName(s, "Family_MainReason", req.param("mainReason")))
						&& is(h, "REPOOR_STATE", req.param("rePoorState")) && is(h, "GROUP_ID", req.param("group"))
						&& is(h, "YEAR", req.param("year"))
						&& StubServer.str(h.get("FAMILY_NO")).contains(StubServer.str(req.param("houseCode")))
						&& StubServer.str(h.get("PERSON_NAME")).contains(StubServer.str(req.param("personName")).trim())) {
					found.add(h);
				}
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("houseInfoList", StubServer.page(found, req.param("pageNo"), req.param("pageSize")));
			data.put("totalRow", found.size());
			return data;
		});
		// One household, with its relapse state under the detail's names.
		s.main("family/info/search-family", req -> {
			Map<String, Object> h = household(s, req.param("familyId"));
			if (!is(h, "YEAR", req.param("year"))) {
				throw new StubServer.Fail("001", "该年度没有该户信息");
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>(h);
			data.put("FP_STATE", h.get("REPOOR_STATE"));
			data.put("FP_YEAR", h.get("REPOOR_TIME"));
			return data;
		});
		// The hub's tiles: income and score against the pass lines, housing, photo, measure counts.
		s.main("family/info/get-fpcx-by-familyid", req -> {
			Map<String, Object> h = household(s, req.param("familyId"));
			Map<String, Object> data = new LinkedHashMap<String, Object>(s.map("fpcxPass"));
			data.put("income", h.get("INCOME"));
			data.put("score", FpcxEndpoints.total(s, h));
			data.put("wdzf", h.get("WDZF"));
			Map<String, Object> photo = FileEndpoints.acceptancePhoto(s, h.get("PK_ID"));
			data.put("photo", photo != null);
			data.put("photoId", photo == null ? "" : photo.get("FILE_ID"));
			data.put("photoUrl", photo == null ? "" : photo.get("FILE_URL"));
			int normal = 0, warnings = 0;
			for (Map<String, Object> measure : MeasureEndpoints.measures(s)) {
				int state = MeasureEndpoints.state(s, h, measure.get("PK_PROJECT_ID"));
				normal += state == 0 || state == 3 ? 1 : 0;
				warnings += state == 7 ? 1 : 0;
			}
			data.put("zccs", String.valueOf(normal));
			data.put("yccs", String.valueOf(warnings));
			return data;
		});
		// A household's new map position, entityJson {PK_ID, POSTIONX, POSTIONY, POSTIONADDRESS}.
		s.main("family/info/savePosition", req -> {
			Map<String, Object> e = StubServer.JSON.readValue(req.param("entityJson"), LinkedHashMap.class);
			Map<String, Object> h = household(s, e.get("PK_ID"));
			h.put("POSTIONX", Double.valueOf(StubServer.str(e.get("POSTIONX"))));
			h.put("POSTIONY", Double.valueOf(StubServer.str(e.get("POSTIONY"))));
			h.put("POSTIONADDRESS", e.get("POSTIONADDRESS"));
			return null;
		});
	}

	static Map<String, Object> household(StubServer s, Object id) {
		Map<String, Object> h = StubServer.first(s.list("households"), "PK_ID", id);
		if (h == null) {
			throw new StubServer.Fail("001", "没有该贫困户");
		}
		return h;
	}

	/** True when the condition is blank or the row's field equals it. */
	private static boolean is(Map<String, Object> row, String field, String value) {
		return StubServer.str(value).isEmpty() || value.equals(StubServer.str(row.get(field)));
	}

	/** The name of a search dictionary's value; a value it doesn't hold stays as it is. */
	@SuppressWarnings("unchecked")
	private static String dictName(StubServer s, String dict, String value) {
		Map<String, Object> row = StubServer.first((List<Map<String, Object>>) s.map("sysDict").get(dict), "value", value);
		return row == null ? value : StubServer.str(row.get("name"));
	}

	/** The text of a household type key. */
	@SuppressWarnings("unchecked")
	private static String keyText(Map<String, Object> parms, String key) {
		Map<String, Object> row = StubServer.first((List<Map<String, Object>>) ((Map<String, Object>) parms.get("0")).get("0"), "key", key);
		return row == null ? key : StubServer.str(row.get("text"));
	}
}
