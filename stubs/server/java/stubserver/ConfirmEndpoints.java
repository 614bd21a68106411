/*
 * Stand-in server (see StubServer): measure confirmation (措施确认) of 卫生扶贫 records. A household's
 * measure records are the seed list "measureRecords", one row per record with FPXM_KEY (record id),
 * FAMILY_ID (the PK_ID of a row of "households"), PK_PROJECT_ID (the measure, as in "fpcsDict"),
 * DATA_YEAR and DATA_NUM (year and quarter). A 卫生扶贫 row adds HZXM (patient), JBMC (illness),
 * NHTGHJE (the amount paid at the raised rate) and its confirmation: CONFIRM_STATE ("0" or absent: open,
 * "1" passed, "2" rejected), MYD (satisfaction 1-3), HJCD (relief 1-3), NotPass_Reason, POSTIONX,
 * POSTIONY, CONFIRM_USER, CONFIRM_TIME. A household whose records are all decided counts as confirmed.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConfirmEndpoints {

	static final String WSFP = "ff8080814e2fdbbb014e3048d507000a";
	private static final String PATH = "mywork/dataconfirm/familyfpcs/familyfpcsonwsfp/";
	private static final String MYD = "患者对报销比例提高后的满意度", HJCD = "患者认为对家庭经济紧张状况的缓解程度";
	private static final String[] MYD_NAMES = {"很满意", "满意", "不满意"}, HJCD_NAMES = {"很有帮助", "一般", "无帮助"};

	@SuppressWarnings("unchecked")
	public static void register(final StubServer s) {
		// The households of an area with 卫生扶贫 records, open (confirmState "0") or all decided ("1").
		s.main(PATH + "get-family-list", req -> {
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> h : s.list("households")) {
				List<Map<String, Object>> records = records(s, h.get("PK_ID"));
				if (records.isEmpty() || !inArea(StubServer.str(h.get("AREA_CODE")), StubServer.str(req.param("areaCode")))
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
			item(items, "户主姓名", h == null ? "" : h.get("PERSON_NAME"));
			item(items, "家庭住址", h == null ? "" : h.get("ADDRESS"));
			item(items, "患者姓名", r.get("HZXM"));
			item(items, "疾病名称", r.get("JBMC"));
			item(items, "年份", r.get("DATA_YEAR"));
			item(items, "季度", r.get("DATA_NUM"));
			item(items, "大病报销金额", StubServer.str(r.get("NHTGHJE")) + "元");
			String state = state(r);
			List<Map<String, Object>> qrqk = new ArrayList<Map<String, Object>>();
			if ("1".equals(state)) {
				item(qrqk, MYD, name(MYD_NAMES, r.get("MYD")));
				item(qrqk, HJCD, name(HJCD_NAMES, r.get("HJCD")));
			} else if ("2".equals(state)) {
				item(qrqk, "未通过原因", r.get("NotPass_Reason"));
			}
			if (!"0".equals(state)) {
				item(qrqk, "确认人", r.get("CONFIRM_USER"));
				item(qrqk, "确认时间", r.get("CONFIRM_TIME"));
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
			r.put("CONFIRM_TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			data.put("state", "1");
			data.put("message", "保存成功");
			return data;
		});
	}

	/** The household's 卫生扶贫 records. */
	private static List<Map<String, Object>> records(StubServer s, Object familyId) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : StubServer.find(s.list("measureRecords"), "FAMILY_ID", familyId)) {
			if (WSFP.equals(r.get("PK_PROJECT_ID"))) {
				found.add(r);
			}
		}
		return found;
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

	/** The name of a code 1-3. */
	private static String name(String[] names, Object code) {
		return names[Integer.parseInt(StubServer.str(code)) - 1];
	}

	private static void item(List<Map<String, Object>> items, String name, Object value) {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("itemType", "2");
		item.put("itemName", name);
		item.put("itemValue", StubServer.str(value));
		items.add(item);
	}

	/** Whether a 12-digit area code lies under the area (province 2, city 4, county 6, town 9 digits). */
	private static boolean inArea(String code, String area) {
		for (int len : new int[] {2, 4, 6, 9}) {
			if (area.length() == 12 && area.substring(len).matches("0+")) {
				return code.startsWith(area.substring(0, len));
			}
		}
		return code.equals(area);
	}
}
