/*
 * Stand-in server (see StubServer): version check, the two log-ins, the login log and the reporting
 * period. Seed: "clientInfo", "users" (password kept as its MD5 hex, so that a changed password can be
 * stored), "roles" (role name -> right codes), "rights" (rows {value, name, group}), "signIns" (rows with
 * USER_ID), "logs" (rows with userId), "yearQuarter"; the login logs are kept in "loginLogs"; the figures
 * of the old home screen come from AnalysisEndpoints.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SysEndpoints {

	private static final String[] LEVELS = {"province", "city", "county", "country", "village"};

	@SuppressWarnings("unchecked")
	public static void register(final StubServer s) {
		// The current client version; Setting/IndividualCenter read clientInfoDes beside data.
		s.lxx("clientInfo/clientnew", req -> {
			Map<String, Object> info = s.map("clientInfo");
			Map<String, Object> data = new LinkedHashMap<String, Object>(info);
			data.remove("clientFile");
			data.put("clientDownloadUrl", req.url("files/" + info.get("clientFile")));
			return new StubServer.Reply(data).with("clientInfoDes", info.get("clientInfoDes"));
		});
		// Main log-in: the user's mobile rights.
		s.main("loginService/userLogin", req -> {
			Map<String, Object> user = login(s, req);
			Map<String, Object> rights = new LinkedHashMap<String, Object>();
			List<?> codes = (List<?>) s.map("roles").get(user.get("userRole"));
			for (Map<String, Object> right : s.list("rights")) {
				if (!rights.containsKey(right.get("group"))) {
					rights.put(StubServer.str(right.get("group")), new ArrayList<Object>());
				}
				if (codes != null && codes.contains(right.get("value"))) {
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("value", right.get("value"));
					item.put("name", right.get("name"));
					((List<Object>) rights.get(right.get("group"))).add(item);
				}
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("MobileRights", rights);
			data.put("measureInfo", new LinkedHashMap<String, Object>());
			data.put("userRights", userRights(s, user));
			return data;
		});
		// Lxx log-in: the user, org, area, levels and the home screen's figures.
		s.lxx("lxxLoginService/userLogin", req -> {
			Map<String, Object> user = login(s, req);
			List<Map<String, Object>> chain = AreaEndpoints.chain(s, user.get("areaCode"));
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			for (String key : new String[] {"userId", "userName", "userRole", "userPhone"}) {
				data.put(key, user.get(key));
			}
			data.put("userIcon", req.url("files/" + user.get("userIcon")));
			data.put("Org", VillageEndpoints.pairs("orgId", user.get("orgId"), "orgName", user.get("orgName")));
			data.put("AreaCode", VillageEndpoints.pairs("areaCode", user.get("areaCode"), "areaName", chain.get(chain.size() - 1).get("AREA_NAME")));
			data.put("userRights", userRights(s, user));
			if (user.get("tblDaPeopleInfo") != null) {
				data.put("tblDaPeopleInfo", user.get("tblDaPeopleInfo"));
			}
			if (user.get("wteam") != null) {
				Map<String, Object> team = new LinkedHashMap<String, Object>((Map<String, Object>) user.get("wteam"));
				String areaName = "";
				for (int i = 2; i < chain.size(); i++) {
					areaName += chain.get(i).get("AREA_NAME");
				}
				team.put("AREA_NAME", areaName);
				data.put("WTEAM_DATA", team);
			}
			if ("4".equals(user.get("orgType"))) {
				data.put("SIGN_DATA", figures(s, s.list("signIns"), "USER_ID", user));
				data.put("LOG_DATA", figures(s, s.list("logs"), "userId", user));
			}
			data.put("statistical", AnalysisEndpoints.statistical(s, StubServer.str(user.get("areaCode")), ""));
			return data;
		});
		// The login log of a silent re-login.
		s.main("base/system/saveLog", req -> {
			s.list("loginLogs").add(StubServer.JSON.readValue(req.param("logJson"), LinkedHashMap.class));
			return null;
		});
		// The current reporting year and quarter.
		s.main("base/system/config/get-year-quarter", req -> s.map("yearQuarter"));
	}

	/** The user of the posted userName and password, or a failure. */
	static Map<String, Object> login(StubServer s, Req req) throws Exception {
		Map<String, Object> user = StubServer.first(s.list("users"), "account", req.param("userName"));
		if (user == null || !StubServer.md5(StubServer.str(req.param("password"))).equalsIgnoreCase(StubServer.str(user.get("password")))) {
			throw new StubServer.Fail("001", "用户名或密码错误");
		}
		return user;
	}

	/** The area codes of the user's levels (province down to the user's own area) and the org type. */
	private static Map<String, Object> userRights(StubServer s, Map<String, Object> user) {
		List<Map<String, Object>> chain = AreaEndpoints.chain(s, user.get("areaCode"));
		Map<String, Object> rights = new LinkedHashMap<String, Object>();
		for (int i = 0; i < LEVELS.length; i++) {
			rights.put(LEVELS[i], i < chain.size() ? chain.get(i).get("AREA_CODE") : "");
		}
		rights.put("power", user.get("orgType"));
		return rights;
	}

	/** The user's number of rows in the list, and the rank of that number among all users. */
	private static Map<String, Object> figures(StubServer s, List<Map<String, Object>> rows, String field, Map<String, Object> user) {
		int total = StubServer.find(rows, field, user.get("userId")).size();
		int rank = 1;
		for (Map<String, Object> other : s.list("users")) {
			if (StubServer.find(rows, field, other.get("userId")).size() > total) {
				rank++;
			}
		}
		return VillageEndpoints.pairs("NUM_TOTAL", String.valueOf(total), "NUM_RANK", String.valueOf(rank));
	}
}
