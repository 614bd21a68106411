/*
 * Stand-in server (see StubServer): exit indicators (扶贫成效, fpcx), the precision index (精准指数, fpzs)
 * and the deletion of an acceptance photo. Seed "fpcxRules" holds the ranking date, the rule text and the
 * indicators {code, name, weight, target, description, field}: a household's actual value is its own field
 * when the indicator names one, else its entry in "fpcxActuals" {FAMILY_ID, code: value}, "000" or none
 * meaning not recorded; code "01", the income, has fpcxPass.passingIncome as its target and is met at or
 * above it, the pass score is fpcxPass.passingScore. Every score, rate and rank is computed from the
 * households of the area asked for: type P counts those 贫困, type Y those 预脱贫.
 */
package stubserver;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FpcxEndpoints {

	/** Scope types of the rank detail: 4 province, 3 city, 2 county, 1 town, by their code length. */
	private static final String[] SCOPES = {"4", "3", "2", "1"};
	private static final int[] LENGTHS = {2, 4, 6, 9, 12};

	@SuppressWarnings("unchecked")
	public static void register(final StubServer s) {
		// The home figures of the area for P and Y, and the rule text (URL-encoded).
		s.main("family/fpcx/get-area-fpcx", req -> VillageEndpoints.pairs("mapData", summary(s, req.param("areaCode"), "P"),
				"premapData", summary(s, req.param("areaCode"), "Y"), "ruleDecMap", VillageEndpoints.pairs("ruleDec", rule(s))));
		// The child areas, ranked by their average score; dbfs is the pass score.
		s.main("family/fpcx/get-area-list", req -> VillageEndpoints.pairs("dbfs", String.valueOf(passingScore(s)),
				"fpcxList", ranked(s, children(s, req.param("areaCode")), "ZHZBDF", req.param("poorType"))));
		// The area's households of one type with their indicator scores, by householder name, paged.
		s.main("family/fpcx/get-family-list", req -> {
			String state = "Y".equals(req.param("poorStatus")) ? "预脱贫" : "贫困";
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> h : AnalysisEndpoints.households(s, req.param("areaCode"), "")) {
				if (state.equals(h.get("NP_STATE")) && StubServer.str(h.get("PERSON_NAME")).contains(StubServer.str(req.param("houseHolder")))) {
					List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
					for (Map<String, Object> item : indicators(s, h)) {
						items.add(VillageEndpoints.pairs("name", item.get("fpcxName"), "score", String.valueOf(item.get("fpcxScole"))));
					}
					int total = total(s, h);
					rows.add(VillageEndpoints.pairs("familyOwner", h.get("PERSON_NAME"), "familyAddress", h.get("ADDRESS"),
							"familyFpcxIndex", String.valueOf(total), "familyFpcxResult", total >= passingScore(s) ? "达标" : "未达标",
							"items", items, "otherItems", h));
				}
			}
			return VillageEndpoints.pairs("items", StubServer.page(rows, req.param("pageNo"), req.param("pageSize")));
		});
		// A household's indicators, its rank among its village's households and its acceptance photo.
		s.main("family/fpcx/get-family-fpcx", req -> {
			Map<String, Object> h = HouseholdEndpoints.household(s, req.param("familyId"));
			List<Map<String, Object>> village = StubServer.find(s.list("households"), "AREA_CODE", h.get("AREA_CODE"));
			int total = total(s, h);
			int rank = 1;
			for (Map<String, Object> other : village) {
				rank += total(s, other) > total ? 1 : 0;
			}
			Map<String, Object> photo = FileEndpoints.acceptancePhoto(s, h.get("PK_ID"));
			return VillageEndpoints.pairs("TOTALSCORE", total, "SCORE", passingScore(s), "totalNum", String.valueOf(village.size()),
					"rank", String.valueOf(rank), "time", StubServer.str(rules(s).get("time")),
					"photoUrl", photo == null ? null : VillageEndpoints.pairs("FILE_URL", photo.get("FILE_URL"), "RELATION_ID", photo.get("FILE_ID")),
					"ruleDec", rule(s), "zhib", indicators(s, h));
		});
		// Deletes an uploaded file of a record (bizId) and kind (bizType).
		s.main("file/info/delete", req -> {
			for (Map<String, Object> u : StubServer.find(s.list("uploads"), "FILE_ID", req.param("fileId"))) {
				if (u.get("BIZ_ID").equals(req.param("bizId")) && u.get("BIZ_CODE").equals(req.param("bizType"))) {
					s.list("uploads").remove(u);
					return null;
				}
			}
			throw new StubServer.Fail("001", "没有该文件");
		});
		// The area's rank among the areas of its level in the scope (type), and its indicators' averages.
		s.main("family/fpcx/get-area-detail", req -> {
			String area = req.param("areaCode");
			List<Map<String, Object>> homes = typed(AnalysisEndpoints.households(s, area, ""), req.param("pkzt"));
			List<Map<String, Object>> resValue = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> item : (List<Map<String, Object>>) rules(s).get("items")) {
				double sum = 0;
				for (Map<String, Object> h : homes) {
					sum += (Integer) StubServer.first(indicators(s, h), "fpcxCode", item.get("code")).get("fpcxScole");
				}
				double weight = ((Number) item.get("weight")).doubleValue();
				// Below 60% of the weight is weak (red), up to 90% fair (orange), above it good (green).
				resValue.add(VillageEndpoints.pairs("xm_Name", item.get("name"), "val", fmt(homes.isEmpty() ? 0 : sum / homes.size()),
						"weight", fmt(weight), "levellittle", fmt(weight * 0.6), "levelBig", fmt(weight * 0.9)));
			}
			return VillageEndpoints.pairs("zffxList", rankDetail(s, area, req.param("type"), "ZHZBDF", req.param("pkzt")),
					"myDetail", VillageEndpoints.pairs("resValue", resValue));
		});
		// The precision index of the area, its rank in the scope (type) and its deductions.
		s.main("analysis/ZsfxInfo/getZsfxDetail", req -> VillageEndpoints.pairs("zffxList", rankDetail(s, req.param("areaCode"), req.param("type"), "ZS", null),
				"myDetail", VillageEndpoints.pairs("resValue", deductions(s, req.param("areaCode")))));
		// The child areas ranked by their precision index.
		s.main("analysis/ZsfxInfo/getZsfxList", req -> ranked(s, children(s, req.param("areaCode")), "ZS", null));
	}

	// ---- areas ----

	/** 0 province, 1 city, 2 county, 3 town, 4 village: the level of a 12-digit area code. */
	static int level(String code) {
		for (int i = 0; i < 4; i++) {
			if (code.endsWith("000000000000".substring(LENGTHS[i]))) {
				return i;
			}
		}
		return 4;
	}

	/** The child areas of the area that have households. */
	static List<Map<String, Object>> children(StubServer s, String area) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : StubServer.find(s.list("areas"), "PARENT_AREA_CODE", area)) {
			if (!AnalysisEndpoints.households(s, StubServer.str(row.get("AREA_CODE")), "").isEmpty()) {
				found.add(row);
			}
		}
		return found;
	}

	// ---- indicators ----

	private static Map<String, Object> rules(StubServer s) {
		return s.map("fpcxRules");
	}

	private static int passingScore(StubServer s) {
		return Integer.parseInt(StubServer.str(s.map("fpcxPass").get("passingScore")));
	}

	private static String rule(StubServer s) throws Exception {
		return URLEncoder.encode(StubServer.str(rules(s).get("ruleDec")), "UTF-8");
	}

	/** The household's indicators as the app reads them: weight, target, actual and the score earned. */
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> indicators(StubServer s, Map<String, Object> h) {
		Map<String, Object> actuals = StubServer.first(s.list("fpcxActuals"), "FAMILY_ID", h.get("PK_ID"));
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> item : (List<Map<String, Object>>) rules(s).get("items")) {
			String code = StubServer.str(item.get("code"));
			String target = StubServer.str("01".equals(code) ? s.map("fpcxPass").get("passingIncome") : item.get("target"));
			Object value = item.get("field") != null ? h.get(item.get("field")) : actuals == null ? null : actuals.get(code);
			String actual = value == null ? "000" : StubServer.str(value);
			boolean met = !"000".equals(actual)
					&& ("01".equals(code) ? Double.parseDouble(actual) >= Double.parseDouble(target) : actual.equals(target));
			found.add(VillageEndpoints.pairs("fpcxCode", code, "fpcxName", item.get("name"), "fpcxWeight", item.get("weight"),
					"fpcxScole", met ? item.get("weight") : 0, "fpcxTargetName", target, "fpcxActual", actual,
					"fpcxDescription", item.get("description")));
		}
		return found;
	}

	static int total(StubServer s, Map<String, Object> h) {
		int total = 0;
		for (Map<String, Object> item : indicators(s, h)) {
			total += (Integer) item.get("fpcxScole");
		}
		return total;
	}

	/** The households of type P (贫困) or Y (预脱贫). */
	private static List<Map<String, Object>> typed(List<Map<String, Object>> homes, String type) {
		return StubServer.find(homes, "NP_STATE", "Y".equals(type) ? "预脱贫" : "贫困");
	}

	// ---- figures and ranks ----

	/** An area's figures: by key ZHZBDF its average score and pass counts for a type, by key ZS its index. */
	private static Map<String, Object> figures(StubServer s, Map<String, Object> area, String key, String type) {
		String code = StubServer.str(area.get("AREA_CODE"));
		Map<String, Object> row = VillageEndpoints.pairs("CCODE", code, "CNAME", area.get("AREA_NAME"));
		if ("ZS".equals(key)) {
			double index = 100;
			for (Map<String, Object> d : deductions(s, code)) {
				index -= Double.parseDouble(StubServer.str(d.get("val")));
			}
			row.put("ZS", fmt(index));
			return row;
		}
		List<Map<String, Object>> homes = typed(AnalysisEndpoints.households(s, code, ""), type);
		int sum = 0, passed = 0, passedMembers = 0, members = 0;
		for (Map<String, Object> h : homes) {
			int total = total(s, h);
			int n = h.get("MEMBER_NUM") == null ? 0 : ((Number) h.get("MEMBER_NUM")).intValue();
			sum += total;
			members += n;
			if (total >= passingScore(s)) {
				passed++;
				passedMembers += n;
			}
		}
		int count = homes.size();
		row.put("ZHZBDF", fmt(count == 0 ? 0 : (double) sum / count));
		row.put("DBHS", String.valueOf(passed));
		row.put("WDBHS", String.valueOf(count - passed));
		row.put("DBRS", String.valueOf(passedMembers));
		row.put("WDBRS", String.valueOf(members - passedMembers));
		row.put("DBL", fmt(count == 0 ? 0 : 100.0 * passed / count));
		row.put("WDBL", fmt(count == 0 ? 0 : 100.0 * (count - passed) / count));
		return row;
	}

	/** The areas' figures, best first, each with its RANK. */
	private static List<Map<String, Object>> ranked(StubServer s, List<Map<String, Object>> areas, final String key, String type) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> area : areas) {
			rows.add(figures(s, area, key, type));
		}
		Collections.sort(rows, (a, b) -> Double.compare(Double.parseDouble((String) b.get(key)), Double.parseDouble((String) a.get(key))));
		for (int i = 0; i < rows.size(); i++) {
			rows.get(i).put("RANK", String.valueOf(i + 1));
		}
		return rows;
	}

	/** The area's figures and rank among the areas of its parent that have households (on its own when it has none). */
	private static Map<String, Object> summary(StubServer s, String area, String type) {
		Map<String, Object> row = StubServer.first(s.list("areas"), "AREA_CODE", area);
		List<Map<String, Object>> peers = children(s, StubServer.str(row.get("PARENT_AREA_CODE")));
		Map<String, Object> mine = StubServer.first(ranked(s, peers.contains(row) ? peers : Collections.singletonList(row), "ZHZBDF", type), "CCODE", area);
		return VillageEndpoints.pairs("dbl", mine.get("DBL"), "wdbl", mine.get("WDBL"), "rank", mine.get("RANK"), "zhzbdf", mine.get("ZHZBDF"));
	}

	/** first, last, average and the area's own (myOder) figure among the areas of its level under the scope. */
	private static Map<String, Object> rankDetail(StubServer s, String area, String scope, String key, String type) {
		int i = Arrays.asList(SCOPES).indexOf(scope);
		String prefix = area.substring(0, i < 0 ? 0 : LENGTHS[i]);
		List<Map<String, Object>> peers = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : s.list("areas")) {
			String code = StubServer.str(row.get("AREA_CODE"));
			if (code.equals(area) || (code.startsWith(prefix) && level(code) == level(area) && !AnalysisEndpoints.households(s, code, "").isEmpty())) {
				peers.add(row);
			}
		}
		List<Map<String, Object>> rows = ranked(s, peers, key, type);
		double sum = 0;
		for (Map<String, Object> row : rows) {
			sum += Double.parseDouble((String) row.get(key));
		}
		return VillageEndpoints.pairs("first", rows.get(0), "last", rows.get(rows.size() - 1),
				"average", VillageEndpoints.pairs(key, fmt(sum / rows.size())), "myOder", StubServer.first(rows, "CCODE", area));
	}

	/**
	 * The precision index's deductions for the area's households: 识别不精准 (a 贫困 household that meets the
	 * pass score), 退出不精准 (one that fell back into poverty, or left it below the pass score), 40 points
	 * each, and 信息不完整 (no ID card, telephone or bank account), 20 points, each by its share of households.
	 */
	private static List<Map<String, Object>> deductions(StubServer s, String area) {
		List<Map<String, Object>> homes = AnalysisEndpoints.households(s, area, "");
		int in = 0, out = 0, missing = 0;
		for (Map<String, Object> h : homes) {
			boolean poor = "贫困".equals(h.get("NP_STATE"));
			boolean passed = total(s, h) >= passingScore(s);
			in += poor && passed ? 1 : 0;
			out += "1".equals(h.get("REPOOR_STATE")) || (!poor && !passed) ? 1 : 0;
			missing += StubServer.str(h.get("CARD_ID")).isEmpty() || StubServer.str(h.get("TEL")).isEmpty()
					|| StubServer.str(h.get("BANK_ACCOUNT")).isEmpty() ? 1 : 0;
		}
		double n = Math.max(1, homes.size());
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		items.add(VillageEndpoints.pairs("xm_Name", "识别不精准", "val", fmt(40 * in / n)));
		items.add(VillageEndpoints.pairs("xm_Name", "退出不精准", "val", fmt(40 * out / n)));
		items.add(VillageEndpoints.pairs("xm_Name", "信息不完整", "val", fmt(20 * missing / n)));
		return items;
	}

	/** A number with two decimals. */
	static String fmt(double d) {
		return String.format(Locale.ROOT, "%.2f", d);
	}
}
