/*
 * Stand-in server (see StubServer): work logs (工作日志), their comments and uploads, and the log and
 * sign-in rankings. Seed list "logs" holds {pkLogId, userId, logType, atUser, atUserId, atOrgId,
 * atOrgName, logContent, reportTime, fileList [{fileUrl, bizType}], commentList [{userName,
 * commentContent, commentTime}]}, with fileUrl a path on this server; "orgs" holds the help groups a
 * log may name, {ORG_ID, ORG_NAME, PARENT_ID ("0" for a root), AREA_CODE}. Sign-ins are the
 * "signIns" that SignInEndpoints stores.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LogEndpoints {

	@SuppressWarnings("unchecked")
	public static void register(final StubServer s) {
		// The logs of every user under the user's area, newest first.
		s.lxx("tasklog/list", req -> {
			String area = StubServer.str(user(s, req.param("userId")).get("areaCode"));
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> log : s.list("logs")) {
				Map<String, Object> author = StubServer.first(s.list("users"), "userId", log.get("userId"));
				if (AnalysisEndpoints.under(author.get("areaCode"), area)) {
					rows.add(log);
				}
			}
			return pager(logRows(s, req, rows), req);
		});
		// One user's logs, newest first.
		s.lxx("tasklog/selflist", req -> pager(logRows(s, req, StubServer.find(s.list("logs"), "userId", req.param("userId"))), req));
		// One user's sign-ins, newest first, with the user's avatar.
		s.lxx("tasklog/signList", req -> {
			Map<String, Object> user = user(s, req.param("userId"));
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> sign : newest(StubServer.find(s.list("signIns"), "USER_ID", req.param("userId")), "CREATE_TIME")) {
				Map<String, Object> row = new LinkedHashMap<String, Object>(sign);
				row.put("FILE_URL", req.url("files/" + user.get("userIcon")));
				rows.add(row);
			}
			return pager(rows, req);
		});
		s.lxx("tasklog/logrank", req -> pager(rank(s, req, "logs", "userId"), req));
		s.lxx("tasklog/signrank", req -> pager(rank(s, req, "signIns", "USER_ID"), req));
		// The households under the user's area, and the help-group tree whose root covers that area.
		s.lxx("tasklog/poororg", req -> {
			String areaCode = StubServer.str(user(s, req.param("userId")).get("areaCode"));
			List<Map<String, Object>> poor = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> h : s.list("households")) {
				if (AnalysisEndpoints.under(h.get("AREA_CODE"), areaCode)) {
					poor.add(VillageEndpoints.pairs("AAA001", h.get("PK_ID"), "AAD001", h.get("PERSON_NAME")));
				}
			}
			List<Map<String, Object>> level = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> org : StubServer.find(s.list("orgs"), "PARENT_ID", "0")) {
				if (AnalysisEndpoints.under(areaCode, StubServer.str(org.get("AREA_CODE")))) {
					level.add(org);
				}
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("poorList", poor);
			for (int i = 0; i < 3; i++) {
				data.put("orgList" + i, level);
				List<Map<String, Object>> next = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> org : level) {
					next.addAll(StubServer.find(s.list("orgs"), "PARENT_ID", org.get("ORG_ID")));
				}
				level = next;
			}
			return data;
		});
		// A comment on a log; the reply holds the log's comments.
		s.lxx("tasklog/logcomment", req -> {
			Map<String, Object> log = StubServer.first(s.list("logs"), "pkLogId", req.param("logId"));
			if (log == null) {
				throw new StubServer.Fail("001", "评论失败，日志不存在");
			}
			if (StubServer.str(req.param("commentContent")).trim().isEmpty()) {
				throw new StubServer.Fail("001", "评论内容不能为空");
			}
			((List<Object>) log.get("commentList")).add(VillageEndpoints.pairs("userName", user(s, req.param("userId")).get("userName"),
					"commentContent", req.param("commentContent"), "commentTime", now()));
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("commentList", log.get("commentList"));
			return data;
		});
		// A new log, a multipart form with its files file0..fileN (fileType "2": a video).
		s.lxx("tasklog/upload", req -> {
			user(s, req.param("userId"));
			if (StubServer.str(req.param("logContent")).trim().isEmpty()) {
				throw new StubServer.Fail("001", "日志内容不能为空");
			}
			int id = 40001;
			for (Map<String, Object> log : s.list("logs")) {
				id = Math.max(id, Integer.parseInt(StubServer.str(log.get("pkLogId"))) + 1);
			}
			Map<String, Object> log = new LinkedHashMap<String, Object>();
			log.put("pkLogId", String.valueOf(id));
			for (String key : new String[] {"userId", "logType", "atUser", "atOrgId", "atOrgName", "logContent"}) {
				log.put(key, StubServer.str(req.param(key)));
			}
			// The app sends the chosen household's id as orgId.
			log.put("atUserId", StubServer.str(req.param("orgId")));
			log.put("reportTime", now());
			List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
			for (Req.Upload f : req.files()) {
				String path = s.putFile("log" + id + "_" + f.name + "_" + f.fileName, f.bytes);
				files.add(VillageEndpoints.pairs("fileUrl", path, "bizType", "2".equals(req.param("fileType")) ? "200" : "100"));
			}
			log.put("fileList", files);
			log.put("commentList", new ArrayList<Object>());
			s.list("logs").add(log);
			return new StubServer.Reply(null).with("resMsg", "日志发布成功");
		});
	}

	/** The user of that id, or a failure. */
	static Map<String, Object> user(StubServer s, String userId) {
		Map<String, Object> user = StubServer.first(s.list("users"), "userId", userId);
		if (user == null) {
			throw new StubServer.Fail("001", "用户不存在");
		}
		return user;
	}

	/** Logs as the app reads them, newest first: the author's name, avatar and org, full file URLs, the comment count. */
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> logRows(StubServer s, Req req, List<Map<String, Object>> logs) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> log : newest(logs, "reportTime")) {
			Map<String, Object> user = StubServer.first(s.list("users"), "userId", log.get("userId"));
			Map<String, Object> row = new LinkedHashMap<String, Object>(log);
			row.put("userName", user.get("userName"));
			row.put("userIcon", Collections.<String, Object>singletonMap("fileUrl", req.url("files/" + user.get("userIcon"))));
			row.put("sysOrg", Collections.<String, Object>singletonMap("orgName", user.get("orgName")));
			List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> f : (List<Map<String, Object>>) log.get("fileList")) {
				files.add(VillageEndpoints.pairs("fileUrl", req.url(StubServer.str(f.get("fileUrl"))), "bizType", f.get("bizType")));
			}
			row.put("fileList", files);
			row.put("commentNo", ((List<?>) log.get("commentList")).size());
			rows.add(row);
		}
		return rows;
	}

	/** The users under the area of the org's user, by their number of rows in the list, most first. */
	private static List<Map<String, Object>> rank(StubServer s, Req req, String list, String field) {
		String area = WorkEndpoints.orgArea(s, req.param("orgId"));
		List<Map<String, Object>> ranks = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> user : s.list("users")) {
			if (AnalysisEndpoints.under(user.get("areaCode"), area)) {
				ranks.add(VillageEndpoints.pairs("USER_ID", user.get("userId"), "USER_NAME", user.get("userName"), "ORG_NAME", user.get("orgName"),
						"NUM_TOTAL", String.valueOf(StubServer.find(s.list(list), field, user.get("userId")).size())));
			}
		}
		Collections.sort(ranks, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Integer.parseInt((String) b.get("NUM_TOTAL")) - Integer.parseInt((String) a.get("NUM_TOTAL"));
			}
		});
		return ranks;
	}

	/** The rows sorted by a time field, latest first. */
	static List<Map<String, Object>> newest(List<Map<String, Object>> rows, final String field) {
		List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(rows);
		Collections.sort(sorted, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return StubServer.str(b.get(field)).compareTo(StubServer.str(a.get(field)));
			}
		});
		return sorted;
	}

	/** data.pager: the page asked for; data is empty when the page has no rows. */
	private static Map<String, Object> pager(List<Map<String, Object>> rows, Req req) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		List<Map<String, Object>> page = StubServer.page(rows, req.param("pageNo"), req.param("pageSize"));
		if (!page.isEmpty()) {
			data.put("pager", page);
		}
		return data;
	}

	/** The time now, as the records keep it. */
	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
