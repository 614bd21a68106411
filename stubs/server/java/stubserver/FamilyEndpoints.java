/*
 * Stand-in server (see StubServer): a household's own records — its members, the household record, its
 * income, help effect (帮扶成效), persons in charge, living conditions and one measure record's detail.
 * Seed: "familyParms"["001"] (the member and household dictionaries that HouseholdEndpoints' parm-list
 * serves: parmList, one {number: [{key, text}]} per dictionary), "members" (rows PK_ID, FAMILY_ID and the fields as member/save-member posts
 * them, dictionary fields as keys, plus POLITICS_STATUS, XYJR, DBYLBX, HELP_TYPE), "incomes" (FAMILY_ID,
 * YEAR, TITLE and the four incomes PAY_TOTAL, OPE_TOTAL, PRO_TOTAL, TRA_TOTAL), "helpEffects" (FAMILY_ID,
 * YEAR, DATA_NUM and items: category -> {source: amount}), "personsInCharge" (FAMILY_ID, userId of
 * "users"), "livingConditions" (FAMILY_ID and the AAE* values; "livingDicts" names the codes of AAE012
 * and AAE016), "measureRecords" (FPXM_KEY, FAMILY_ID, PK_PROJECT_ID, DATA_YEAR, DATA_NUM, the fields
 * that "fpcsFields" lists for the measure (see MeasureEndpoints), PHOTOS: file names under files/; a
 * housing record's photo sets are "uploads", see RecordEndpoints). The household record is the row of
 * "households" itself; its texts are shown with their dictionary keys.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FamilyEndpoints {

	/** member/save-member's fields. */
	private static final String[] MEMBER = {"memberName", "memeberSex", "credentialsType", "numberId", "relation", "nation",
			"isMarried", "education", "isStudent", "isHealth", "workAbility", "laborSituation", "laborTime", "isCms", "isPension",
			"addReasion"};
	/** The household's dictionary texts: reply key, dictionary, household field. */
	private static final String[][] HOUSE_DICTS = {{"OUTPOOR", "11", "NP_STATE"}, {"RECOGNITION", "12", "STANDARD"},
			{"FAOMILYTYPE", "13", "NATURE"}, {"MAINPOOR", "14", "REASON_TYPE"}};
	private static final String[] INCOMES = {"PAY_TOTAL", "OPE_TOTAL", "PRO_TOTAL", "TRA_TOTAL"};
	private static final String[] EFFECTS = {"工资性收入", "经营性收入", "财产性收入", "转移性收入"};

	@SuppressWarnings("unchecked")
	public static void register(final StubServer s) {
		// A household's members, a page of rows {PK_ID, NAME, REL, SEX}.
		s.main("member/info/member-list", req -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> m : StubServer.find(s.list("members"), "FAMILY_ID", req.param("familyId"))) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("PK_ID", StubServer.str(m.get("PK_ID")));
				row.put("NAME", StubServer.str(m.get("memberName")));
				row.put("REL", text(s, "15", m.get("relation")));
				row.put("SEX", text(s, "2", m.get("memeberSex")));
				rows.add(row);
			}
			return StubServer.page(rows, req.param("pageNo"), req.param("pageSize"));
		});
		// One member: the names the view shows and, for the form, each dictionary's key and text.
		s.main("member/info/member-detail", req -> {
			Map<String, Object> m = member(s, req.param("memberId"));
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("NAME", m.get("memberName"));
			d.put("SEX", text(s, "2", m.get("memeberSex")));
			d.put("RELATION", text(s, "15", m.get("relation")));
			d.put("CARD_ID", m.get("numberId"));
			d.put("FAMILY_TYPE_NAME", text(s, "1", m.get("nation")));
			d.put("CULTURE_NAME", text(s, "3", m.get("education")));
			d.put("SCHOOL_TYPE_NAME", text(s, "4", m.get("isStudent")));
			d.put("HEALTH_TYPE", text(s, "5", m.get("isHealth")));
			d.put("WORK_TYPE", text(s, "6", m.get("workAbility")));
			d.put("IS_WORK", text(s, "7", m.get("laborSituation")));
			d.put("WORK_TIME", m.get("laborTime"));
			d.put("IS_VILLAGE_HEALTH", m.get("isCms"));
			d.put("IS_CITY_SAFE", m.get("isPension"));
			d.put("CHANGE_REASON", m.get("addReasion"));
			for (String key : new String[] {"POLITICS_STATUS", "XYJR", "DBYLBX", "HELP_TYPE"}) {
				d.put(key, m.get(key));
			}
			String id = StubServer.str(m.get("numberId"));
			d.put("age", id.length() == 18 ? String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(id.substring(6, 10))) : "");
			d.put("name", m.get("memberName"));
			d.put("card_id", m.get("numberId"));
			String[][] form = {{"sex", "2", "memeberSex"}, {"rel", "15", "relation"}, {"family_type", "1", "nation"},
					{"culture", "3", "education"}, {"school_type", "4", "isStudent"}, {"health_type", "5", "isHealth"},
					{"work_type", "7", "laborSituation"}, {"labor_type", "6", "workAbility"}};
			for (String[] f : form) {
				d.put(f[0], m.get(f[2]));
				d.put(f[0] + "_name", text(s, f[1], m.get(f[2])));
			}
			d.put("work_time", m.get("laborTime"));
			d.put("is_village_health", m.get("isCms"));
			d.put("is_city_safe", m.get("isPension"));
			List<Object> data = new ArrayList<Object>();
			data.add(d);
			return data;
		});
		// Adds a member to the household (no memberId) or replaces an existing member's fields.
		s.main("member/save-member", req -> {
			Map<String, Object> m;
			if (StubServer.str(req.param("memberId")).isEmpty()) {
				HouseholdEndpoints.household(s, req.param("familyId"));
				int next = 40001;
				for (Map<String, Object> o : s.list("members")) {
					next = Math.max(next, Integer.parseInt(StubServer.str(o.get("PK_ID"))) + 1);
				}
				m = new LinkedHashMap<String, Object>();
				m.put("PK_ID", String.valueOf(next));
				m.put("FAMILY_ID", req.param("familyId"));
				s.list("members").add(m);
			} else {
				m = member(s, req.param("memberId"));
			}
			for (String key : MEMBER) {
				m.put(key, StubServer.str(req.param(key)));
			}
			return null;
		});
		// Removes a member: state "0" when it was there.
		s.main("member/delete", req -> {
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("state", s.list("members").remove(StubServer.first(s.list("members"), "PK_ID", req.param("memberId"))) ? "0" : "1");
			return data;
		});
		// The household record, each dictionary field as its text (…VAL) and key.
		s.main("family/familySearch", req -> {
			Map<String, Object> h = HouseholdEndpoints.household(s, req.param("familyId"));
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			String[][] plain = {{"ADDRESS", "ADDRESS"}, {"HOUSEHOLDERNAME", "PERSON_NAME"}, {"CARDID", "CARD_ID"},
					{"FAMILYID", "FAMILY_NO"}, {"PHONE", "TEL"}, {"BANK", "BANK"}, {"BANKCARD", "BANK_ACCOUNT"}, {"OTHERPOOR", "OTHER_REASON"}};
			for (String[] f : plain) {
				d.put(f[0], StubServer.str(h.get(f[1])));
			}
			for (String[] f : HOUSE_DICTS) {
				d.put(f[0], key(s, f[1], h.get(f[2])));
				d.put(("FAOMILYTYPE".equals(f[0]) ? "FAMILYTYPE" : f[0]) + "VAL", StubServer.str(h.get(f[2])));
			}
			return d;
		});
		// Stores the household record; the dictionary fields come as keys.
		s.main("family/save-family", req -> {
			Map<String, Object> h = HouseholdEndpoints.household(s, req.param("familyId"));
			String[][] plain = {{"familyArea", "ADDRESS"}, {"familyMaster", "PERSON_NAME"}, {"numberId", "CARD_ID"},
					{"familyPhone", "TEL"}, {"bank", "BANK"}, {"bankAccount", "BANK_ACCOUNT"}, {"familyPoorOtherRea", "OTHER_REASON"},
					{"familyFlag", "NP_STATE", "11"}, {"standerd", "STANDARD", "12"}, {"poorProperty", "NATURE", "13"},
					{"mainPoorReason", "REASON_TYPE", "14"}};
			for (String[] f : plain) {
				h.put(f[1], f.length > 2 ? text(s, f[2], req.param(f[0])) : StubServer.str(req.param(f[0])));
			}
			return null;
		});
		// The income surveys of a year: each income, their total and the total per member.
		s.main("family/income/get-list", req -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> in : StubServer.find(s.list("incomes"), "FAMILY_ID", req.param("familyId"))) {
				if (StubServer.str(in.get("YEAR")).equals(req.param("year"))) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("TITLE", in.get("TITLE"));
					double total = 0;
					for (String key : INCOMES) {
						total += amount(in.get(key));
						row.put(key, FpcxEndpoints.fmt(amount(in.get(key))));
					}
					row.put("ALL_TOTAL", FpcxEndpoints.fmt(total));
					row.put("ALL_MEAN", FpcxEndpoints.fmt(total / members(s, req.param("familyId"))));
					rows.add(row);
				}
			}
			return rows;
		});
		// The quarters of a year (the latest when none is sent), each category's sum, and the year's totals.
		s.main("family/helpeffect/get-list", req -> {
			String year = StubServer.str(req.param("year"));
			List<Map<String, Object>> effects = StubServer.find(s.list("helpEffects"), "FAMILY_ID", req.param("familyId"));
			for (Map<String, Object> e : effects) {
				year = StubServer.str(e.get("YEAR")).compareTo(year) > 0 && StubServer.str(req.param("year")).isEmpty() ? StubServer.str(e.get("YEAR")) : year;
			}
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			double all = 0;
			for (Map<String, Object> e : StubServer.find(effects, "YEAR", year)) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("familyId", e.get("FAMILY_ID"));
				row.put("datanum", e.get("DATA_NUM"));
				row.put("datayear", e.get("YEAR"));
				String[] keys = {"gzxsrzh", "jyxsrzh", "ccxsrzh", "zyxsrzh"};
				double sum = 0;
				for (int i = 0; i < EFFECTS.length; i++) {
					double part = 0;
					for (Object v : sources(e, EFFECTS[i]).values()) {
						part += amount(v);
					}
					row.put(keys[i], FpcxEndpoints.fmt(part));
					sum += part;
				}
				row.put("zhj", FpcxEndpoints.fmt(sum));
				all += sum;
				rows.add(row);
			}
			Map<String, Object> total = new LinkedHashMap<String, Object>();
			if (!rows.isEmpty()) {
				total.put("year", year);
				total.put("total", FpcxEndpoints.fmt(all));
				total.put("average", FpcxEndpoints.fmt(all / members(s, req.param("familyId"))));
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("listMap", rows);
			data.put("totalMap", total);
			return data;
		});
		// One quarter: per category a title, its sources and their sum.
		s.main("family/helpeffect/get-detail", req -> {
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> e : StubServer.find(StubServer.find(s.list("helpEffects"), "FAMILY_ID", req.param("familyId")), "YEAR", req.param("year"))) {
				if (StubServer.str(e.get("DATA_NUM")).equals(req.param("dataNum"))) {
					for (String category : EFFECTS) {
						item(items, "1", category, null);
						double sum = 0;
						for (Map.Entry<String, Object> v : sources(e, category).entrySet()) {
							item(items, "2", v.getKey(), FpcxEndpoints.fmt(amount(v.getValue())));
							sum += amount(v.getValue());
						}
						item(items, "2", "合计", FpcxEndpoints.fmt(sum));
					}
				}
			}
			return items;
		});
		// The household's persons in charge, one group of rows each, from their user records.
		s.main("family/info/get-bfzrr-list", req -> {
			List<Object> groups = new ArrayList<Object>();
			for (Map<String, Object> p : StubServer.find(s.list("personsInCharge"), "FAMILY_ID", req.param("familyId"))) {
				Map<String, Object> u = StubServer.first(s.list("users"), "userId", p.get("userId"));
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				item(rows, "2", "帮扶责任人", u.get("userName"));
				item(rows, "2", "帮扶单位", u.get("orgName"));
				item(rows, "2", "职务", u.get("userRole"));
				item(rows, "2", "联系电话", u.get("userPhone"));
				groups.add(rows);
			}
			return groups;
		});
		// Living conditions, with the names of the road and fuel codes, the member count and the net income per member.
		s.main("family/info/life-condition", req -> {
			Map<String, Object> c = StubServer.first(s.list("livingConditions"), "FAMILY_ID", req.param("familyId"));
			List<Object> data = new ArrayList<Object>();
			if (c != null) {
				int n = members(s, req.param("familyId"));
				Map<String, Object> values = new LinkedHashMap<String, Object>(c);
				values.put("AAE019", FpcxEndpoints.fmt(amount(c.get("AAE962")) / n));
				Map<String, Object> entry = new LinkedHashMap<String, Object>();
				entry.put("data", values);
				entry.put("aae012_dict", s.map("livingDicts").get("AAE012"));
				entry.put("aae016_dict", s.map("livingDicts").get("AAE016"));
				entry.put("memberNum", String.valueOf(n));
				data.add(entry);
			}
			return data;
		});
		// One measure record: its measure, household, period, the named fields and the photos.
		s.main("family/FpcsDetail/getFpcsDetail", req -> {
			Map<String, Object> r = StubServer.first(s.list("measureRecords"), "FPXM_KEY", req.param("fpxmPKey"));
			if (r == null || !StubServer.str(r.get("PK_PROJECT_ID")).equals(req.param("projectId"))) {
				throw new StubServer.Fail("001", "没有该措施记录");
			}
			Map<String, Object> project = StubServer.first(s.list("fpcsDict"), "PK_PROJECT_ID", r.get("PK_PROJECT_ID"));
			Map<String, Object> h = HouseholdEndpoints.household(s, r.get("FAMILY_ID"));
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			item(items, "1", project == null ? "" : project.get("PROJECT_NAME"), null);
			item(items, "2", "户主姓名", h.get("PERSON_NAME"));
			item(items, "2", "年度", r.get("DATA_YEAR"));
			item(items, "2", "季度", r.get("DATA_NUM"));
			List<Map<String, Object>> fields = new ArrayList<Map<String, Object>>();
			for (Map.Entry<String, String> f : MeasureEndpoints.shown(s, r).entrySet()) {
				item(fields, "2", f.getKey(), f.getValue());
			}
			item(items, "3", "措施内容", fields);
			item(items, "4", "", null);
			List<String> photos = RecordEndpoints.photos(s, r);
			if (r.get("PHOTOS") != null) {
				for (Object name : (List<Object>) r.get("PHOTOS")) {
					photos.add(req.url("files/" + name));
				}
			}
			item(items, "5", "现场照片", photos);
			return items;
		});
	}

	private static Map<String, Object> member(StubServer s, Object id) {
		Map<String, Object> m = StubServer.first(s.list("members"), "PK_ID", id);
		if (m == null) {
			throw new StubServer.Fail("001", "没有该成员");
		}
		return m;
	}

	/** The number of the household's members, at least 1. */
	private static int members(StubServer s, Object familyId) {
		return Math.max(1, StubServer.find(s.list("members"), "FAMILY_ID", familyId).size());
	}

	/** Dictionary number's entries {key, text}. */
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> dict(StubServer s, String number) {
		for (Map<String, Object> d : (List<Map<String, Object>>) ((Map<String, Object>) s.map("familyParms").get("001")).get("parmList")) {
			if (d.containsKey(number)) {
				return (List<Map<String, Object>>) d.get(number);
			}
		}
		return new ArrayList<Map<String, Object>>();
	}

	/** The text of a dictionary key; a key it doesn't hold stays as it is. */
	static String text(StubServer s, String number, Object key) {
		Map<String, Object> e = StubServer.first(dict(s, number), "key", key);
		return StubServer.str(e == null ? key : e.get("text"));
	}

	/** The key of a dictionary text; a text it doesn't hold stays as it is. */
	private static String key(StubServer s, String number, Object text) {
		Map<String, Object> e = StubServer.first(dict(s, number), "text", text);
		return StubServer.str(e == null ? text : e.get("key"));
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> sources(Map<String, Object> effect, String category) {
		Map<String, Object> items = (Map<String, Object>) ((Map<String, Object>) effect.get("items")).get(category);
		return items == null ? new LinkedHashMap<String, Object>() : items;
	}

	private static double amount(Object v) {
		return StubServer.str(v).isEmpty() ? 0 : Double.parseDouble(StubServer.str(v));
	}

	/** Adds a detail row {itemType, itemName, itemValue}; a list value stays a list, any other becomes text. */
	static void item(List<Map<String, Object>> items, String type, Object name, Object value) {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("itemType", type);
		item.put("itemName", StubServer.str(name));
		item.put("itemValue", value instanceof List ? value : StubServer.str(value));
		items.add(item);
	}
}
