/*
 * Stand-in server (see StubServer): the add-record screens of a household's measures. Seed data:
 * - "fpcsDictVals": measure id -> the pick lists of its add screen, {list name: {code: text}}.
 * - "members" (the household's members: FAMILY_ID, memberName, memeberSex "1"/"2", numberId, relation,
 *   a code of "familyParms"["001"] list "15") give each screen its familyMembers {AAD001 name, AAD002 sex
 *   男/女, AAD003 ID number, AAD004 relation, AAD016 age in the data year of "yearQuarter"}.
 * - "livingConditions" (FAMILY_ID, AAE013 the house area) gives the relocation screen its aae013.
 * A save stores the record in "measureRecords" (see MeasureEndpoints) under the household and measure
 * with the period of "yearQuarter", the reporter and the fields of dataInfo as sent. A 卫生扶贫 record also
 * gets the patient, illness and serious-illness amount, and a 教育扶贫 record the student, the type of
 * education (as text) and the aid amount, under the names that its "fpcsFields" and ConfirmEndpoints read.
 * The housing photos are the "uploads" of a photo set (BIZ_ID, see FileEndpoints).
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecordEndpoints {

	private static final String EDUCATION = "ff8080814e2fd41b014e30457de54a2a";

	@SuppressWarnings("unchecked")
	public static void register(final StubServer s) {
		// The pick lists of a measure's add screen, with the household's members.
		s.main("fpxm-project/get-dict-vals", req -> {
			Map<String, Object> lists = (Map<String, Object>) s.map("fpcsDictVals").get(req.param("proId"));
			if (lists == null) {
				throw new StubServer.Fail("001", "未找到该措施");
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>(lists);
			String year = StubServer.str(s.map("yearQuarter").get("YEAR"));
			List<Map<String, Object>> members = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> m : StubServer.find(s.list("members"), "FAMILY_ID", req.param("bussId"))) {
				String id = StubServer.str(m.get("numberId"));
				String born = id.length() >= 10 && id.substring(6, 10).matches("\\d+") ? id.substring(6, 10) : year;
				members.add(VillageEndpoints.pairs("AAD001", m.get("memberName"), "AAD002", "2".equals(m.get("memeberSex")) ? "女" : "男",
						"AAD003", id, "AAD004", FamilyEndpoints.text(s, "15", m.get("relation")), "AAD016", String.valueOf(Integer.parseInt(year) - Integer.parseInt(born))));
			}
			data.put("familyMembers", members);
			Map<String, Object> living = StubServer.first(s.list("livingConditions"), "FAMILY_ID", req.param("bussId"));
			data.put("aae013", living == null ? "" : StubServer.str(living.get("AAE013")));
			return data;
		});
		// Stores a new record (blank id) or the changes of one, under the household and measure.
		s.main("fpxm-project/save-fpxm-project", req -> {
			HouseholdEndpoints.household(s, req.param("bussId"));
			if (StubServer.first(s.list("fpcsDict"), "PK_PROJECT_ID", req.param("projectId")) == null) {
				throw new StubServer.Fail("001", "未找到该措施");
			}
			Map<String, Object> fields;
			try {
				fields = StubServer.JSON.readValue(req.param("dataInfo"), LinkedHashMap.class);
			} catch (Exception e) {
				throw new StubServer.Fail("001", "数据格式不正确");
			}
			Map<String, Object> r;
			if (StubServer.str(req.param("id")).isEmpty()) {
				r = new LinkedHashMap<String, Object>();
				r.put("FPXM_KEY", String.valueOf(60001 + s.list("measureRecords").size()));
				r.put("FAMILY_ID", req.param("bussId"));
				r.put("PK_PROJECT_ID", req.param("projectId"));
				r.put("DATA_YEAR", StubServer.str(s.map("yearQuarter").get("YEAR")));
				r.put("DATA_NUM", StubServer.str(s.map("yearQuarter").get("JD")));
				s.list("measureRecords").add(r);
			} else {
				r = StubServer.first(s.list("measureRecords"), "FPXM_KEY", req.param("id"));
				if (r == null || !StubServer.str(r.get("FAMILY_ID")).equals(req.param("bussId"))) {
					throw new StubServer.Fail("001", "记录不存在");
				}
			}
			r.put("REPORT_USER", StubServer.str(req.param("reportUser")));
			r.put("REPORT_PHONE", StubServer.str(req.param("reportPhone")));
			r.put("REPORT_TIME", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			for (Map.Entry<String, Object> f : fields.entrySet()) {
				r.put(f.getKey(), StubServer.str(f.getValue()));
			}
			if (ConfirmEndpoints.WSFP.equals(req.param("projectId"))) {
				r.put("HZXM", StubServer.str(fields.get("huanZheXM")));
				r.put("JBMC", StubServer.str(fields.get("jiBingMC")));
				r.put("NHTGHJE", StubServer.str(fields.get("daBingBXBXJE")));
			}
			if (EDUCATION.equals(req.param("projectId"))) {
				Map<String, Object> types = (Map<String, Object>) ((Map<String, Object>) s.map("fpcsDictVals").get(EDUCATION)).get("jiaoYuLX");
				r.put("XSXM", StubServer.str(fields.get("patientName")));
				r.put("JYLX", StubServer.str(types.get(fields.get("jiaoYuLX"))));
				// Only the chosen type's section is sent, so one amount at most.
				r.put("ZZJE", StubServer.str(fields.get("faFangZXJJE")) + StubServer.str(fields.get("nianDuZXDKJE")) + StubServer.str(fields.get("nianDuZXDKJEPTBK")));
			}
			return VillageEndpoints.pairs("id", r.get("FPXM_KEY"));
		});
		// The photos of a photo set.
		s.main("fpxm-project/get-files-show", req -> {
			List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> u : StubServer.find(s.list("uploads"), "BIZ_ID", StubServer.str(req.param("bizId")))) {
				files.add(VillageEndpoints.pairs("fileUrl", u.get("FILE_URL"), "relationId", u.get("FILE_ID")));
			}
			return files;
		});
		// Deletes one photo.
		s.main("fpxm-project/delete-file", req -> {
			Map<String, Object> u = StubServer.first(s.list("uploads"), "FILE_ID", req.param("relationId"));
			if (u == null) {
				throw new StubServer.Fail("001", "图片不存在");
			}
			s.list("uploads").remove(u);
			return null;
		});
	}

	/** The addresses of a housing record's photos, before and after the renovation. */
	static List<String> photos(StubServer s, Map<String, Object> record) {
		List<String> urls = new ArrayList<String>();
		for (String set : new String[] {"zhuFangZP", "gaizaohzfzp"}) {
			for (Map<String, Object> u : StubServer.find(s.list("uploads"), "BIZ_ID", record.get(set))) {
				if (!StubServer.str(record.get(set)).isEmpty()) {
					urls.add(StubServer.str(u.get("FILE_URL")));
				}
			}
		}
		return urls;
	}
}
