/*
 * Stand-in server (see StubServer): a household's measures (户措施), their statistics by area and
 * the households that receive them. Seed data:
 * - "measureRecords": one row per measure record of a household, {FPXM_KEY (record id), FAMILY_ID
 *   (the household's PK_ID), PK_PROJECT_ID (the measure id of "fpcsDict"), DATA_YEAR, DATA_NUM
 *   (quarter), REPORT_USER, REPORT_PHONE, REPORT_TIME (yyyy-MM-dd)} and beside these the record's
 *   own fields, under the keys of the add screens' dataInfo (卫生扶贫: HZXM, JBMC, NHTGHJE, see
 *   ConfirmEndpoints).
 * - "fpcsFields": measure id -> the fields a record list shows, [{listName "List001".., fieldMean,
 *   FIELD (the record's key), fieldIsDiction "0" raw / "1" coded, fieldDictionType "c1,c2",
 *   fleldDictionText "t1,t2"}].
 * - "measurePlans": [{FAMILY_ID, PK_PROJECT_ID}], the measures planned for a household.
 * A measure's state for a household (the warning state YJZT): 0 正常 (recorded this year, unplanned),
 * 3 有规划已到位 (recorded this year, planned), 7 预警 (recorded, but not in the current year of
 * "yearQuarter"), 4 有规划未到位 (planned, no record), 9 未采集 (neither). A warning household has
 * a measure in state 7. The statistics' type / pkzt "P" counts the households not yet out of
 * poverty (NP_STATE other than 脱贫), "Y" those out of it.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class MeasureEndpoints {

	private static final String[] HOUSEHOLD_FIELDS = {"PK_ID", "PERSON_NAME", "NATURE", "REASON_TYPE", "NP_STATE", "ADDRESS", "AREA_AME",
			"BANK", "BANK_ACCOUNT", "CARD_ID", "FAMILY_NO", "MAIN_REASON", "STANDARD", "TEL"};

	@SuppressWarnings("unchecked")
	public static void register(final StubServer s) {
		// The measures overview of an area: household measures, warning households and their share.
		s.main("family/fpcs-profile/get-home", req -> {
			List<Map<String, Object>> families = households(s, req.param("areaCode"), null);
			int measures = 0;
			int warned = 0;
			for (Map<String, Object> family : families) {
				boolean warning = false;
				for (Map<String, Object> measure : measures(s)) {
					int state = state(s, family, measure.get("PK_PROJECT_ID"));
					measures += state == 0 || state == 3 || state == 7 ? 1 : 0;
					warning |= state == 7;
				}
				warned += warning ? 1 : 0;
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("familyMeasurreNum", String.valueOf(measures));
			data.put("earlyNum", String.valueOf(warned));
			data.put("earlyZb", FpcxEndpoints.fmt(families.isEmpty() ? 0.0 : warned * 100.0 / families.size()));
			return data;
		});
		// Statistics of every measure in the user's area, for poor (P) or out-of-poverty (Y) households.
		s.main("family/fpcs-profile/get-self", req -> {
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> families = households(s, req.param("areaCode"), req.param("type"));
			for (Map<String, Object> measure : measures(s)) {
				items.add(item(s, measure.get("PK_PROJECT_ID"), measure.get("PK_PROJECT_ID"), measure.get("PROJECT_NAME"), families));
			}
			return items(items);
		});
		// Statistics of one measure in each sub-area of an area.
		s.main("family/fpcs-profile/get-child", req -> {
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> area : StubServer.find(s.list("areas"), "PARENT_AREA_CODE", req.param("areaCode"))) {
				String code = StubServer.str(area.get("AREA_CODE"));
				items.add(item(s, req.param("projectId"), code, area.get("AREA_NAME"), households(s, code, req.param("pkzt"))));
			}
			return items(items);
		});
		// The households of an area that receive a measure, filtered by the search conditions, paged.
		s.main("family/FamilyList/getList", req -> {
			Map<String, Object> where = StubServer.str(req.param("whereJson")).isEmpty() ? new LinkedHashMap<String, Object>()
					: StubServer.JSON.readValue(req.param("whereJson"), LinkedHashMap.class);
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> family : households(s, req.param("areaCode"), req.param("pkzt"))) {
				boolean match = false;
				String reportDate = StubServer.str(req.param("reportDate"));
				for (Map<String, Object> record : records(s, family.get("PK_ID"), req.param("projectId"))) {
					match |= reportDate.isEmpty() || reportDate.startsWith(StubServer.str(record.get("DATA_YEAR")));
				}
				for (Map.Entry<String, Object> w : where.entrySet()) {
					String value = StubServer.str(w.getValue());
					match &= w.getKey().equals("reportDate") || value.isEmpty() || value.equals(StubServer.str(family.get(w.getKey())));
				}
				if (match) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					for (String field : HOUSEHOLD_FIELDS) {
						row.put(field, family.get(field) == null ? null : StubServer.str(family.get(field)));
					}
					found.add(row);
				}
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("totalcount", String.valueOf(found.size()));
			data.put("items", StubServer.page(found, req.param("pageNo"), req.param("pageSize")));
			return data;
		});
		// The search conditions of a measure: the household's state and the year of its records.
		s.main("family/FamilyList/getWhere", req -> {
			TreeSet<String> years = new TreeSet<String>(Collections.reverseOrder());
			for (Map<String, Object> record : StubServer.find(s.list("measureRecords"), "PK_PROJECT_ID", req.param("projectId"))) {
				years.add(StubServer.str(record.get("DATA_YEAR")));
			}
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			Set<String> states = new LinkedHashSet<String>();
			for (Map<String, Object> family : s.list("households")) {
				states.add(StubServer.str(family.get("NP_STATE")));
			}
			items.add(where("NP_STATE", "贫困状态", new ArrayList<String>(states)));
			items.add(where("reportDate", "填报年度", new ArrayList<String>(years)));
			return items;
		});
		// One household's records of one measure, with the measure's fields.
		s.main("family/info/listByProjectId", req -> {
			Map<String, Object> measure = StubServer.first(measures(s), "PK_PROJECT_ID", req.param("projectId"));
			Map<String, Object> result = measure == null ? new LinkedHashMap<String, Object>()
					: entry(s, StubServer.first(s.list("households"), "PK_ID", req.param("bussId")), measure);
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("resultList", result);
			data.put("fieldsset", s.map("fpcsFields"));
			return data;
		});
	}

	/**
	 * Every measure of a household with its records, state, score and warning counts: psiFlag 2 of
	 * fpxm-project/get-data-list, the path that VillageEndpoints registers.
	 */
	static Object householdMeasures(StubServer s, Req req) {
		Map<String, Object> family = HouseholdEndpoints.household(s, req.param("bussId"));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> counts = new LinkedHashMap<String, Object>();
		int[] byState = new int[10];
		for (Map<String, Object> measure : measures(s)) {
			Map<String, Object> row = entry(s, family, measure);
			byState[Integer.parseInt((String) row.get("state"))]++;
			list.add(row);
		}
		for (int state : new int[] {0, 1, 3, 4, 7, 9}) {
			counts.put("YJZT" + state, String.valueOf(byState[state]));
		}
		int due = byState[0] + byState[3] + byState[4] + byState[7];
		Map<String, Object> yjxx = new LinkedHashMap<String, Object>();
		yjxx.put("dfMap", Collections.singletonMap("jzzsdf", String.format(Locale.ROOT, "%.1f", due == 0 ? 0.0 : (byState[0] + byState[3]) * 100.0 / due)));
		yjxx.put("countMap", counts);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("resultList", list);
		data.put("fieldsset", s.map("fpcsFields"));
		data.put("yjxx", yjxx);
		return data;
	}

	/** The household measures of the dictionary. */
	static List<Map<String, Object>> measures(StubServer s) {
		return StubServer.find(s.list("fpcsDict"), "DICT_TYPE", "2");
	}

	/** The households under an area (a whole code or its prefix), of type P or Y. */
	static List<Map<String, Object>> households(StubServer s, String areaCode, String type) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> family : AnalysisEndpoints.households(s, areaCode, "")) {
			boolean out = "脱贫".equals(family.get("NP_STATE"));
			if (StubServer.str(type).isEmpty() || out == "Y".equals(type)) {
				found.add(family);
			}
		}
		return found;
	}

	/** A household's records of a measure, the latest first. */
	private static List<Map<String, Object>> records(StubServer s, Object familyId, Object projectId) {
		List<Map<String, Object>> found = StubServer.find(StubServer.find(s.list("measureRecords"), "FAMILY_ID", familyId), "PK_PROJECT_ID", projectId);
		Collections.sort(found, (a, b) -> (StubServer.str(b.get("DATA_YEAR")) + b.get("DATA_NUM")).compareTo(StubServer.str(a.get("DATA_YEAR")) + a.get("DATA_NUM")));
		return found;
	}

	/** The warning state of a measure for a household (see the top of this file). */
	static int state(StubServer s, Map<String, Object> family, Object projectId) {
		List<Map<String, Object>> records = records(s, family.get("PK_ID"), projectId);
		boolean planned = StubServer.first(StubServer.find(s.list("measurePlans"), "FAMILY_ID", family.get("PK_ID")), "PK_PROJECT_ID", projectId) != null;
		if (records.isEmpty()) {
			return planned ? 4 : 9;
		}
		if (!StubServer.str(records.get(0).get("DATA_YEAR")).equals(StubServer.str(s.map("yearQuarter").get("YEAR")))) {
			return 7;
		}
		return planned ? 3 : 0;
	}

	/** One measure of a household: its records as rows of the measure's fields, its state and tip. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> entry(StubServer s, Map<String, Object> family, Map<String, Object> measure) {
		Object projectId = measure.get("PK_PROJECT_ID");
		List<Map<String, Object>> records = family == null ? new ArrayList<Map<String, Object>>() : records(s, family.get("PK_ID"), projectId);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> record : records) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("id", record.get("FPXM_KEY"));
			row.put("fpxmPKey", record.get("FPXM_KEY"));
			row.put("dataYear", record.get("DATA_YEAR"));
			row.put("dataNum", record.get("DATA_NUM"));
			row.put("reportUser", record.get("REPORT_USER"));
			row.put("reportPhone", record.get("REPORT_PHONE"));
			row.put("reportTime", record.get("REPORT_TIME"));
			List<Map<String, Object>> fields = (List<Map<String, Object>>) s.map("fpcsFields").get(projectId);
			for (Map<String, Object> field : fields == null ? new ArrayList<Map<String, Object>>() : fields) {
				row.put(StubServer.str(field.get("listName")), StubServer.str(record.get(field.get("FIELD"))));
			}
			rows.add(row);
		}
		int state = family == null ? 9 : state(s, family, projectId);
		Map<String, Object> entry = new LinkedHashMap<String, Object>();
		entry.put("proId", projectId);
		entry.put("proName", measure.get("PROJECT_NAME"));
		entry.put("fpxmCnt", String.valueOf(rows.size()));
		entry.put("state", String.valueOf(state));
		entry.put("title", state == 7 ? "措施预警" : state == 4 ? "有规划未到位" : "");
		entry.put("decp", state == 7 ? Arrays.asList("本年度（" + s.map("yearQuarter").get("YEAR") + "）尚未填报该措施", "最近填报年度：" + rows.get(0).get("dataYear"))
				: state == 4 ? Collections.singletonList("该措施已列入帮扶规划，尚无落实记录") : "");
		entry.put("subList", rows);
		return entry;
	}

	/** The fields that "fpcsFields" lists for a record's measure, label -> text, codes as their texts. */
	@SuppressWarnings("unchecked")
	static Map<String, String> shown(StubServer s, Map<String, Object> record) {
		Map<String, String> shown = new LinkedHashMap<String, String>();
		List<Map<String, Object>> fields = (List<Map<String, Object>>) s.map("fpcsFields").get(record.get("PK_PROJECT_ID"));
		for (Map<String, Object> field : fields == null ? new ArrayList<Map<String, Object>>() : fields) {
			shown.put(StubServer.str(field.get("fieldMean")), shown(field, StubServer.str(record.get(field.get("FIELD")))));
		}
		return shown;
	}

	/** A field's value as shown: a coded field's code as its text. */
	static String shown(Map<String, Object> field, String value) {
		List<String> codes = Arrays.asList(StubServer.str(field.get("fieldDictionType")).split(","));
		return "1".equals(field.get("fieldIsDiction")) && codes.contains(value) ? StubServer.str(field.get("fleldDictionText")).split(",")[codes.indexOf(value)] : value;
	}

	/** The statistics card (code, name) of one measure over some households. */
	private static Map<String, Object> item(StubServer s, Object projectId, Object code, Object name, List<Map<String, Object>> families) {
		int receiving = 0;
		int records = 0;
		int warned = 0;
		for (Map<String, Object> family : families) {
			int n = records(s, family.get("PK_ID"), projectId).size();
			receiving += n > 0 ? 1 : 0;
			records += n;
			warned += n > 0 && state(s, family, projectId) == 7 ? 1 : 0;
		}
		List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
		children.add(child("户", String.valueOf(receiving), "享受户数"));
		children.add(child("措施记录", String.valueOf(records), "条"));
		children.add(child("预警户数", String.valueOf(warned), "户"));
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("itemCode", code);
		item.put("itemName", name);
		item.put("childItems", children);
		return item;
	}

	private static Map<String, Object> child(String name, String value, String second) {
		Map<String, Object> child = new LinkedHashMap<String, Object>();
		child.put("itemName", name);
		child.put("itemValues", Arrays.asList(value, second));
		return child;
	}

	private static Map<String, Object> items(List<Map<String, Object>> items) {
		return Collections.<String, Object>singletonMap("items", items);
	}

	/** A search condition picked from a list, "全部" first. */
	private static Map<String, Object> where(String key, String name, List<String> values) {
		List<Map<String, Object>> dicts = new ArrayList<Map<String, Object>>();
		dicts.add(VillageEndpoints.pairs("name", "全部", "value", ""));
		for (String value : values) {
			dicts.add(VillageEndpoints.pairs("name", value, "value", value));
		}
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("itemType", "2");
		item.put("itemName", name);
		item.put("itemKey", key);
		item.put("dicts", dicts);
		return item;
	}
}
