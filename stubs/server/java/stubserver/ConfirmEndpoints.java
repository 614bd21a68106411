/*
 * Stand-in server (see StubServer): measure confirmation (措施确认) of 卫生扶贫 records. A household's
 * measure records are the seed list "measureRecords", one row per record with FPXM_KEY (record id),
 * FAMILY_ID (the PK_ID of a row of "households"), PK_PROJECT_ID (the measure, as in "fpcsDict"),
 * DATA_YEAR and DATA_NUM (year and quarter). A 卫生扶贫 row adds HZXM (patient), JBMC (illness),
 * NHTGHJE (the amount paid at the raised rate) and its confirmation: CONFIRM_STATE ("0" or absent: open,
 * "1" passed, "2" rejected), MYD (satisfaction) and HJCD (relief), codes of the 卫生扶贫 pick lists of
 * "fpcsDictVals", NotPass_Reason, POSTIONX,
 * POSTIONY, CONFIRM_USER, CONFIRM_TIME. A household whose records are all decided counts as confirmed.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConfirmEndpoints {

	static final String WSFP = "ff8080814e2fdbbb014e3048d507000a";
	private static final String PATH = "mywork/dataconfirm/familyfpcs/familyfpcsonwsfp/";
	private static final String MYD = "患者对报销比例提高后的满意度", HJCD = "患者认为对家庭经济紧张状况的缓解程度";

	@SuppressWarnings("unchecked")
	public static void register(final StubServer s) {
		// The households of an area with 卫生扶贫 records, open (confirmState "0") or all decided ("1").
		s.main(PATH + "get-family-list", req -> {
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> h : s.list("households")) {
				List<Map<String, Object>> records = records(s, h.get("PK_ID"));
				if (records.isEmpty() || !AnalysisEndpoints.under(h.get("AREA_CODE"), StubServer.str(req.param("areaCode")))
						|| !StubServer.str(h.get("PERSON_NAME")).contains(StubServer.str(req.param("houseHolder")))) {
					continue;
				}
				boolean open = false;
				for (Map<String, Object> r : records) {
					open |= "0".equals(state(r));
				}
				if (open == "0".equals(req.param("confirmState"))) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					for (String key : new String[] {"PK_ID", "ADDRESS", "PERSON_NAME", "NATURE", "REASON_TYPE"}) {
						row.put(key, StubServer.str(h.get(key)));
					}
					found.add(row);
				}
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("items", StubServer.page(found, req.param("pageNo"), req.param("pageSize")));
			data.put("totalcount", found.size());
			return data;
		});
		// A household's records, decided (qdList) and open (wqdList).
		s.main(PATH + "get-data-list", req -> {
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("qdList", new ArrayList<Object>());
			data.put("wqdList", new ArrayList<Object>());
			for (Map<String, Object> r : records(s, req.param("familyId"))) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				for (String key : new String[] {"FPXM_KEY", "HZXM", "JBMC", "NHTGHJE", "DATA_YEAR", "DATA_NUM"}) {
					row.put(key, StubServer.str(r.get(key)));
				}
				row.put("CONFIRM_STATE", state(r));
				((List<Object>) data.get("0".equals(row.get("CONFIRM_STATE")) ? "wqdList" : "qdList")).add(row);
			}
			return data;
		});
		// One record: its items, the confirmation given (qrqk) and its state (qrzt).
		s.main(PATH + "get-data-detail", req -> {
			Map<String, Object> r = record(s, req.param("fpxmKey"));
			Map<String, Object> h = StubServer.first(s.list("households"), "PK_ID", r.get("FAMILY_ID"));
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			FamilyEndpoints.item(items, "2", "户主姓名", h == null ? "" : h.get("PERSON_NAME"));
			FamilyEndpoints.item(items, "2", "家庭住址", h == null ? "" : h.get("ADDRESS"));
			FamilyEndpoints.item(items, "2", "患者姓名", r.get("HZXM"));
			FamilyEndpoints.item(items, "2", "疾病名称", r.get("JBMC"));
			FamilyEndpoints.item(items, "2", "年份", r.get("DATA_YEAR"));
			FamilyEndpoints.item(items, "2", "季度", r.get("DATA_NUM"));
			FamilyEndpoints.item(items, "2", "大病报销金额", StubServer.str(r.get("NHTGHJE")) + "元");
			String state = state(r);
			List<Map<String, Object>> qrqk = new ArrayList<Map<String, Object>>();
			if ("1".equals(state)) {
				FamilyEndpoints.item(qrqk, "2", MYD, name(s, "huanZheDBXTGMYD", r.get("MYD")));
				FamilyEndpoints.item(qrqk, "2", HJCD, name(s, "huanZheRWDJTJJJZHJD", r.get("HJCD")));
			} else if ("2".equals(state)) {
				FamilyEndpoints.item(qrqk, "2", "未通过原因", r.get("NotPass_Reason"));
			}
			if (!"0".equals(state)) {
				FamilyEndpoints.item(qrqk, "2", "确认人", r.get("CONFIRM_USER"));
				FamilyEndpoints.item(qrqk, "2", "确认时间", r.get("CONFIRM_TIME"));
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("items", items);
			data.put("qrqk", qrqk);
			data.put("qrzt", state);
			return data;
		});
		// Passes ("1") or rejects ("2") an open record, with the answers, reason and position sent.
		s.main(PATH + "save-data", req -> {
			Map<String, Object> r = record(s, req.param("fpxmKey"));
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			if (!"0".equals(state(r))) {
				data.put("state", "0");
				data.put("message", "该记录已确认，不能重复确认");
				return data;
			}
			Map<String, Object> context = StubServer.JSON.readValue(req.param("contextJson"), LinkedHashMap.class);
			for (String key : new String[] {"MYD", "HJCD", "NotPass_Reason", "POSTIONX", "POSTIONY"}) {
				r.put(key, StubServer.str(context.get(key)));
			}
			Map<String, Object> user = StubServer.first(s.list("users"), "userId", req.param("userId"));
			r.put("CONFIRM_STATE", req.param("confirmStatus"));
			r.put("CONFIRM_USER", user == null ? "" : user.get("userName"));
			r.put("CONFIRM_TIME", LogEndpoints.now());
			data.put("state", "1");
			data.put("message", "保存成功");
			return data;
		});
	}

	/** The household's 卫生扶贫 records. */
	private static List<Map<String, Object>> records(StubServer s, Object familyId) {
		return StubServer.find(StubServer.find(s.list("measureRecords"), "FAMILY_ID", familyId), "PK_PROJECT_ID", WSFP);
	}

	private static Map<String, Object> record(StubServer s, String key) {
		Map<String, Object> r = StubServer.first(s.list("measureRecords"), "FPXM_KEY", key);
		if (r == null || !WSFP.equals(r.get("PK_PROJECT_ID"))) {
			throw new StubServer.Fail("001", "记录不存在");
		}
		return r;
	}

	private static String state(Map<String, Object> r) {
		return StubServer.str(r.get("CONFIRM_STATE")).isEmpty() ? "0" : StubServer.str(r.get("CONFIRM_STATE"));
	}

	/** The name of a code in a pick list of the 卫生扶贫 add screen ("fpcsDictVals"). */
	@SuppressWarnings("unchecked")
	private static String name(StubServer s, String list, Object code) {
		return StubServer.str(((Map<String, Object>) ((Map<String, Object>) s.map("fpcsDictVals").get(WSFP)).get(list)).get(StubServer.str(code)));
	}
}
