/*
 * Stand-in server (see StubServer): the home figures and the analysis charts, counted from the seed
 * households ("households") of the asked area, with the seed "wgyp" (the five routes out of poverty,
 * 五个一批, each with the household POOR_TYPEs it covers) and "areaIndicators" (rows {AREA_CODE, YEAR,
 * INCOME, XKZS}: an area's yearly per-capita net income and 小康 index, which no household holds).
 */
package stubserver;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AnalysisEndpoints {

	private static final String POOR = "贫困", PRE = "预脱贫", OUT = "脱贫";
	private static final String[] CHARTS = {"贫困人口趋势", "人", "贫困人口分布", "人", "农民人均纯收入", "元", "小康指数", "", "贫困村分布", "个"};

	public static void register(final StubServer s) {
		// The old home screen's figures for the deepest area given (village here is a town code).
		s.main("statistical/home", req -> {
			String area = "";
			for (String level : new String[] {"city", "county", "village"}) {
				area = StubServer.str(req.param(level)).isEmpty() ? area : req.param(level);
			}
			return statistical(s, area, StubServer.str(req.param("year")));
		});
		// 致贫原因: the area's households by main and by other reason.
		s.main("analysis/fpdx/get-reason", req -> {
			List<Object[]> rows = new ArrayList<Object[]>();
			for (Map<String, Object> h : households(s, req.param("areaCode"), "")) {
				rows.add(new Object[] {h.get("REASON_TYPE"), "主要致贫原因", 1});
				if (!StubServer.str(h.get("OTHER_REASON")).isEmpty()) {
					rows.add(new Object[] {h.get("OTHER_REASON"), "其他致贫原因", 1});
				}
			}
			return chart("致贫原因", "户", rows);
		});
		// 五个一批: the area's poor (P) or pre-poor (Y) households by route, as shares of them all.
		s.main("analysis/fpdx/get-wgyp", req -> {
			List<Map<String, Object>> found = StubServer.find(households(s, req.param("areaCode"), ""), "NP_STATE",
					"Y".equals(req.param("type")) ? PRE : POOR);
			Map<String, Object> des = map("PKHS", found.size(), "PKRS", people(found));
			List<Object[]> rows = new ArrayList<Object[]>();
			for (Map<String, Object> route : s.list("wgyp")) {
				List<Map<String, Object>> in = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> h : found) {
					if (((List<?>) route.get("poorTypes")).contains(h.get("POOR_TYPE"))) {
						in.add(h);
					}
				}
				des.putAll(map(route.get("code") + "JYHS", in.size(), route.get("code") + "JYRS", people(in)));
				rows.add(new Object[] {route.get("name"), "五个一批", found.isEmpty() ? 0 : (double) in.size() / found.size()});
			}
			Map<String, Object> data = chart("五个一批", "占比", rows);
			data.put("des", des);
			return data;
		});
		// The old analysis pager's charts, over every household and indicator row.
		s.main("analysis/data", req -> {
			String id = StubServer.str(req.param("chartId"));
			List<Object[]> rows = new ArrayList<Object[]>();
			Set<Object> villages = new HashSet<Object>();
			for (Map<String, Object> h : s.list("households")) {
				String county = name(s, h.get("AREA_CODE"), 2);
				if ("01".equals(id)) {
					rows.add(new Object[] {h.get("YEAR") + "年", h.get("NP_STATE"), h.get("MEMBER_NUM")});
				} else if ("02".equals(id)) {
					rows.add(new Object[] {county, h.get("NP_STATE"), h.get("MEMBER_NUM")});
				} else if ("05".equals(id) && POOR.equals(h.get("NP_STATE")) && villages.add(h.get("AREA_CODE"))) {
					rows.add(new Object[] {county, "贫困村", 1});
				}
			}
			for (Map<String, Object> row : s.list("areaIndicators")) {
				String area = StubServer.str(StubServer.first(s.list("areas"), "AREA_CODE", row.get("AREA_CODE")).get("AREA_NAME"));
				if ("03".equals(id)) {
					rows.add(new Object[] {area, row.get("YEAR") + "年", row.get("INCOME")});
				} else if ("04".equals(id)) {
					rows.add(new Object[] {row.get("YEAR") + "年", area, row.get("XKZS")});
				}
			}
			int i = id.matches("0[1-5]") ? Integer.parseInt(id) - 1 : -1;
			if (i < 0) {
				throw new StubServer.Fail("001", "没有该图表");
			}
			return chart(CHARTS[2 * i], CHARTS[2 * i + 1], rows);
		});
	}

	/** The home figures of the area's households (every household when the area is blank) registered by the year. */
	static Map<String, Object> statistical(StubServer s, String area, String year) {
		List<Map<String, Object>> all = households(s, area, year);
		List<Map<String, Object>> poor = StubServer.find(all, "NP_STATE", POOR), pre = StubServer.find(all, "NP_STATE", PRE);
		List<Map<String, Object>> out = StubServer.find(all, "NP_STATE", OUT), back = StubServer.find(all, "REPOOR_STATE", "1");
		double rate = people(all) == 0 ? 0 : 100.0 * people(poor) / people(all);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("count", map("deviation", new DecimalFormat("0.##").format(rate), "poorVillage", places(poor, 12),
				"poorFamily", poor.size(), "shakePlan", pre.size(), "outPoverty", out.size()));
		data.put("pre", map("county", places(pre, 6), "village", places(pre, 12), "people", people(pre)));
		data.put("poor", map("county", places(poor, 6), "family", poor.size(), "people", people(poor)));
		data.put("out", map("village", places(out, 12), "people", people(out)));
		data.put("back", map("family", back.size(), "people", people(back)));
		return data;
	}

	/** The households of the area registered by the year (any year when blank). */
	static List<Map<String, Object>> households(StubServer s, String area, String year) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> h : s.list("households")) {
			if (under(h.get("AREA_CODE"), StubServer.str(area))
					&& (year.isEmpty() || StubServer.str(h.get("YEAR")).compareTo(year) <= 0)) {
				found.add(h);
			}
		}
		return found;
	}

	/** Whether the code lies in the area: the area's code without trailing zeros, kept to whole levels. */
	static boolean under(Object code, String area) {
		int digits = area.replaceAll("0+$", "").length();
		for (int level : new int[] {0, 2, 4, 6, 9, 12}) {
			if (digits <= level) {
				return StubServer.str(code).startsWith(area.substring(0, level));
			}
		}
		return false;
	}

	/** The name of the code's area at that depth (0 province, 2 county). */
	private static String name(StubServer s, Object code, int depth) {
		List<Map<String, Object>> chain = AreaEndpoints.chain(s, code);
		return depth < chain.size() ? StubServer.str(chain.get(depth).get("AREA_NAME")) : "";
	}

	private static int people(List<Map<String, Object>> households) {
		int n = 0;
		for (Map<String, Object> h : households) {
			n += Integer.parseInt(StubServer.str(h.get("MEMBER_NUM")));
		}
		return n;
	}

	/** How many areas of that code length (6 county, 12 village) the households lie in. */
	private static int places(List<Map<String, Object>> households, int digits) {
		Set<String> codes = new HashSet<String>();
		for (Map<String, Object> h : households) {
			codes.add(StubServer.str(h.get("AREA_CODE")).substring(0, digits));
		}
		return codes.size();
	}

	/** A chart: x labels and series in order of first appearance; each value sums the rows {x, series, number}. */
	private static Map<String, Object> chart(String title, String unit, List<Object[]> rows) {
		List<String> xs = new ArrayList<String>();
		Map<String, Map<String, Double>> sums = new LinkedHashMap<String, Map<String, Double>>();
		for (Object[] row : rows) {
			String x = StubServer.str(row[0]);
			if (!xs.contains(x)) {
				xs.add(x);
			}
			if (!sums.containsKey(StubServer.str(row[1]))) {
				sums.put(StubServer.str(row[1]), new HashMap<String, Double>());
			}
			sums.get(StubServer.str(row[1])).merge(x, Double.parseDouble(StubServer.str(row[2])), Double::sum);
		}
		List<Map<String, Object>> series = new ArrayList<Map<String, Object>>();
		for (Map.Entry<String, Map<String, Double>> e : sums.entrySet()) {
			List<String> values = new ArrayList<String>();
			for (String x : xs) {
				double v = e.getValue().containsKey(x) ? e.getValue().get(x) : 0;
				values.add(v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v));
			}
			Map<String, Object> set = new LinkedHashMap<String, Object>();
			set.put("name", e.getKey());
			set.put("value", values);
			series.add(set);
		}
		Map<String, Object> data = map("unit", unit, "title", title);
		Map<String, Object> xValue = new LinkedHashMap<String, Object>();
		xValue.put("value", xs);
		data.put("xValue", xValue);
		data.put("data", series);
		return data;
	}

	/** A map of the keys and values given in turn, each value as a string. */
	private static Map<String, Object> map(Object... pairs) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(StubServer.str(pairs[i]), StubServer.str(pairs[i + 1]));
		}
		return map;
	}
}
