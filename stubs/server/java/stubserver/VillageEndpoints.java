/*
 * Stand-in server (see StubServer): villages and their measures. The villages are the area rows of
 * "areas" whose code ends below town level; seed "villages" adds {AREA_CODE, PEOPLE (person in
 * charge), VILLAGE_NATURE ("01" poor), WORKSHOPS, FARMLAND}. A village's id is its AREA_CODE. Seed
 * "villageRecords" holds a village's measure records {fpxmVillageKey, bussId (village), proId,
 * dataYear, dataNum, List001.., photos (file names)}; "villageFields" gives each measure (fpcsDict
 * DICT_TYPE "1") its field definitions.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VillageEndpoints {

	@SuppressWarnings("unchecked")
	public static void register(final StubServer s) {
		// The villages under an area, paged.
		s.main("village/list", req -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> v : villages(s, req.param("areaCode"))) {
				Map<String, Object> info = info(s, v);
				rows.add(pairs("AREA_NAME", v.get("AREA_NAME"), "PEOPLE", info.get("PEOPLE"), "VILLAGE_NATURE_VAL",
						"01".equals(info.get("VILLAGE_NATURE")) ? "贫困村" : "非贫困村", "AREA_CODE", v.get("AREA_CODE"), "VILLAGEID", v.get("AREA_CODE")));
			}
			return pairs("areaList", StubServer.page(rows, req.param("pageNo"), req.param("pageSize")));
		});
		// A village's figures: B2a/B2b/B2c head the screen, the rest are listed.
		s.main("village/content", req -> {
			Map<String, Object> v = StubServer.first(s.list("areas"), "AREA_CODE", req.param("areaCode"));
			if (v == null) {
				return null;
			}
			Map<String, Object> info = info(s, v);
			List<Map<String, Object>> homes = StubServer.find(s.list("households"), "AREA_CODE", v.get("AREA_CODE"));
			int people = 0;
			for (Map<String, Object> h : homes) {
				people += Integer.parseInt("0" + StubServer.str(h.get("MEMBER_NUM")));
			}
			List<Map<String, Object>> figures = new ArrayList<Map<String, Object>>();
			figures.add(figure("B2a", "精准扶贫项目", StubServer.find(s.list("villageRecords"), "bussId", v.get("AREA_CODE")).size(), "个"));
			figures.add(figure("B2b", "扶贫车间", info.get("WORKSHOPS"), "个"));
			figures.add(figure("B2c", "脱贫户", StubServer.find(homes, "NP_STATE", "脱贫").size(), "户"));
			figures.add(figure("B1a", "总户数", homes.size(), "户"));
			figures.add(figure("B1b", "贫困户", StubServer.find(homes, "NP_STATE", "贫困").size(), "户"));
			figures.add(figure("B1c", "总人口", people, "人"));
			figures.add(figure("B1d", "耕地面积", info.get("FARMLAND"), "亩"));
			return pairs("village", figures);
		});
		// The villages under an area that have records of one measure, paged.
		s.main("village/fpcs/ListByFpcs", req -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> v : villages(s, req.param("areaCode"))) {
				List<Map<String, Object>> records = StubServer.find(s.list("villageRecords"), "bussId", v.get("AREA_CODE"));
				if (StubServer.first(records, "proId", req.param("fpcsId")) != null) {
					Map<String, Object> info = info(s, v);
					rows.add(pairs("VILLAGE_NAME", v.get("AREA_NAME"), "PEOPLE", info.get("PEOPLE"), "VILLAGE_NATURE", info.get("VILLAGE_NATURE"),
							"AREA_CODE", v.get("AREA_CODE"), "PEOPLE_IN_CHARGE", info.get("PEOPLE"), "PK_VILLAGE_ID", v.get("AREA_CODE")));
				}
			}
			return pairs("areaList", StubServer.page(rows, req.param("pageNo"), req.param("pageSize")));
		});
		// A village's (psiFlag 1) measures with their records. The household measures (psiFlag 2) share
		// this path: their branch is MeasureEndpoints.householdMeasures.
		s.main("fpxm-project/get-data-list", req -> {
			if ("2".equals(req.param("psiFlag"))) {
				return MeasureEndpoints.householdMeasures(s, req);
			}
			List<Map<String, Object>> records = StubServer.find(s.list("villageRecords"), "bussId", req.param("bussId"));
			List<Map<String, Object>> measures = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> dict : StubServer.find(s.list("fpcsDict"), "DICT_TYPE", "1")) {
				List<Map<String, Object>> sub = StubServer.find(records, "proId", dict.get("PK_PROJECT_ID"));
				measures.add(pairs("proId", dict.get("PK_PROJECT_ID"), "proName", dict.get("PROJECT_NAME"), "fpxmCnt", String.valueOf(sub.size()), "subList", sub));
			}
			return pairs("resultList", measures, "fieldsset", s.map("villageFields"));
		});
		// One village record as the detail screen's items: a heading, one row a field, its pictures.
		s.main("village/FpcsDetail/getFpcsDetail", req -> {
			Map<String, Object> record = StubServer.first(s.list("villageRecords"), "fpxmVillageKey", req.param("fpxmPKey"));
			Map<String, Object> dict = StubServer.first(s.list("fpcsDict"), "PK_PROJECT_ID", req.param("projectId"));
			if (record == null || dict == null) {
				throw new StubServer.Fail("001", "记录不存在");
			}
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			FamilyEndpoints.item(items, "1", dict.get("PROJECT_NAME"), record.get("dataYear") + "年第" + record.get("dataNum") + "季度");
			for (Map<String, Object> field : (List<Map<String, Object>>) s.map("villageFields").get(dict.get("PK_PROJECT_ID"))) {
				FamilyEndpoints.item(items, "2", field.get("fieldMean"), MeasureEndpoints.shown(field, StubServer.str(record.get(field.get("listName")))));
			}
			List<String> urls = new ArrayList<String>();
			for (Object photo : (List<Object>) record.getOrDefault("photos", new ArrayList<Object>())) {
				urls.add(req.url("files/" + photo));
			}
			if (!urls.isEmpty()) {
				FamilyEndpoints.item(items, "4", "", null);
				FamilyEndpoints.item(items, "5", "现场照片", urls);
			}
			return items;
		});
	}

	/** The village rows of the area tree under an area (the area itself included). */
	private static List<Map<String, Object>> villages(StubServer s, String areaCode) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : s.list("areas")) {
			if (!StubServer.str(row.get("AREA_CODE")).endsWith("000") && AnalysisEndpoints.under(row.get("AREA_CODE"), StubServer.str(areaCode))) {
				found.add(row);
			}
		}
		return found;
	}

	/** The seed "villages" row of a village, or an empty one. */
	private static Map<String, Object> info(StubServer s, Map<String, Object> village) {
		Map<String, Object> info = StubServer.first(s.list("villages"), "AREA_CODE", village.get("AREA_CODE"));
		return info == null ? new LinkedHashMap<String, Object>() : info;
	}

	private static Map<String, Object> figure(String code, String name, Object value, String unit) {
		return pairs("DictValue", code, "DictName", name, "basicValue", StubServer.str(value), "DictUnit", unit);
	}

	/** A map of the given keys and values, in order. */
	static Map<String, Object> pairs(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put((String) kv[i], kv[i + 1]);
		}
		return map;
	}
}
